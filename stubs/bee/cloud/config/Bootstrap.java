// Stand-in for the framework's own config module: only the members this service base calls.
package bee.cloud.config;

public interface Bootstrap {
	String get(String key);

	String get(String key, String def);
}
