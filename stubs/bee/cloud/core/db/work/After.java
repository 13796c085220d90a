// Stand-in for the framework's own core module: only the members this service base calls.
package bee.cloud.core.db.work;

public interface After {
}
