// Stand-in for the framework's own config module: only the members this service base calls.
package bee.cloud.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BConfig {
	private static final Properties settings = load();

	/**
	 * The framework's own setting from bee.properties on the class path; null when absent.
	 */
	public static String asText(String key) {
		return settings.getProperty(key);
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = BConfig.class.getClassLoader().getResourceAsStream("bee.properties")) {
			if (in != null) { properties.load(new InputStreamReader(in, StandardCharsets.UTF_8)); }
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return properties;
	}
}
