// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.config;

public class HttpMethods {

	public static class Param {
		public final String name;
		public final String type;
		public String describe;
		public String title;
		public String dic;
		public int length;

		public Param(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}
}
