// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.db.relation;

import bee.tool.Tool;

public class Tables {
	public static void init(Class<?> cls) {
		Tool.Log.info("Table {}", cls.getName());
	}
}
