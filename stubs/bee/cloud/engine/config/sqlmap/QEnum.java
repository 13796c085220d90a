// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.config.sqlmap;

public class QEnum {

	public enum Func { QUERY, INSERT, UPDATE, DELETE }

	public enum HttpMethod {
		GET, POST, PUT, DELETE;

		/**
		 * QUERY gives GET, INSERT POST, UPDATE PUT and DELETE DELETE.
		 */
		public static HttpMethod funcOf(Func func) {
			return values()[func.ordinal()];
		}
	}
}
