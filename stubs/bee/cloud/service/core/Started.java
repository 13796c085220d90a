// Stand-in for the framework's own service core: only the members this service base calls.
package bee.cloud.service.core;

/**
 * A bean run once the service has started.
 */
public interface Started {
	void go();
}
