// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.db.core;

public abstract class CBase {
}
