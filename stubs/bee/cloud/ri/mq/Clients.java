// Stand-in for the framework's own message-queue clients; no queue server runs here.
package bee.cloud.ri.mq;

import bee.tool.Tool;

public class Clients {
	public static void init() {
		Tool.Log.info("MQ clients: none");
	}
}
