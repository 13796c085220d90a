// Stand-in for the framework's own config module: only the members this service base calls.
package bee.cloud.config.tool;

import bee.tool.Tool;

public class Dict {
	public static void init() {
		Tool.Log.info("Dictionary loaded");
	}
}
