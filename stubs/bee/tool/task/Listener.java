// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool.task;

public interface Listener {
	void go(Object obj);
}
