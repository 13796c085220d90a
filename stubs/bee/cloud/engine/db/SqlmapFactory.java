// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import bee.cloud.engine.config.sqlmap.QApi;
import bee.cloud.engine.db.annotation.BWork;

public class SqlmapFactory {
	private static final Map<String, Class<?>> works = new HashMap<>();

	/**
	 * Registers the BWork class under each of its paths, each with its API.
	 */
	public static void register(Class<?> cls) {
		for (String path : toPath(cls.getAnnotation(BWork.class))) {
			works.put(path, cls);
			QApi.putApi(path);
		}
	}

	public static Set<String> toPath(BWork bwork) {
		return new LinkedHashSet<>(Arrays.asList(bwork.path()));
	}
}
