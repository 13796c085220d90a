// Stand-in for the framework's own cache module: only the members this service base calls.
package bee.cloud.cache;

public class InitTableCache {
	/**
	 * Loads the cached tables (none here), then calls the listener.
	 */
	public static void init(TBCache.Listener listener) {
		listener.go();
	}
}
