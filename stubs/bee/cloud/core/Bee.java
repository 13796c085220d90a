// Stand-in for the framework's own core module: only the members this service base calls.
package bee.cloud.core;

public class Bee {
	private static boolean started = false;

	public static void started() {
		started = true;
	}
}
