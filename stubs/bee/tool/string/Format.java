// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool.string;

public class Format {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean noEmpty(String value) {
		return !isEmpty(value);
	}
}
