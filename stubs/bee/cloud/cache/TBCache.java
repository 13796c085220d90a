// Stand-in for the framework's own cache module: only the members this service base calls.
package bee.cloud.cache;

public class TBCache {
	public interface Listener {
		void go();
	}
}
