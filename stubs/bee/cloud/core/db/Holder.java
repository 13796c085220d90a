// Stand-in for the framework's own core module: only the members this service base calls.
package bee.cloud.core.db;

import java.util.Map;

import bee.tool.ooc.Bean;

public abstract class Holder extends Bean {
	protected static Holder holder;

	public static void setHolder(Holder holder) {
		Holder.holder = holder;
		Bean.bean = holder;
	}

	public static Holder self() {
		return holder;
	}

	public static Object newInstance(Class<?> clazz, Object... objects) {
		return holder.instanceBean(clazz, objects);
	}

	public abstract <T> Map<String, T> getBeans(Class<T> clazz);

	@SuppressWarnings("rawtypes")
	public abstract Object instanceBean(Class clazz, Object... objects);
}
