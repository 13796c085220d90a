// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool;

public class ENC {

	/**
	 * Data d, cipher t and key v of an encrypted value.
	 */
	public static class Body {
		private final String d;
		private final String t;
		private final String v;

		public Body(String d, String t, String v) {
			this.d = d;
			this.t = t;
			this.v = v;
		}

		public String getD() { return d; }

		public String getT() { return t; }

		public String getV() { return v; }
	}
}
