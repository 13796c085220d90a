// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool.ooc;

public abstract class Bean {
	public static Bean bean;

	public abstract <T> T getBean(Class<T> clazz, Object... objects);
}
