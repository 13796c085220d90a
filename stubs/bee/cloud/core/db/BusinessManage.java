// Stand-in for the framework's own core module: only the members this service base calls.
package bee.cloud.core.db;

import bee.tool.Tool;

public class BusinessManage {
	private static BusinessManage current = null;

	/**
	 * The current business state; null until one exists.
	 */
	public static BusinessManage getBusinessManage() {
		return current;
	}

	public void clear() {
		Tool.Log.info("Business state cleared");
	}

	public static void clearAll() {
		if (current != null) { current.clear(); }
		current = null;
	}
}
