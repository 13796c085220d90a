// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.db;

import bee.tool.Tool;

public class Init {
	public static void init() {
		Tool.Log.info("Engine config loaded");
	}

	public static void initAPIConfig(String path) {
		Tool.Log.info("API config loaded");
	}
}
