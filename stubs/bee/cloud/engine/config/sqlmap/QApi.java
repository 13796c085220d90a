// Stand-in for the framework's own SQL-map engine: the API registry, only the members this service base calls.
package bee.cloud.engine.config.sqlmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bee.cloud.engine.config.HttpMethods;
import bee.tool.Tool;

public class QApi {
	private static final Map<String, HApi> apis = new HashMap<>();
	private static final List<QUri> quris = new ArrayList<>();

	/**
	 * The API of a path, found by its object URI: the path up to "/@", or the whole path.
	 */
	public static HApi getApi(String path) {
		return apis.get(toUri(path));
	}

	public static HApi putApi(String path) {
		return apis.computeIfAbsent(toUri(path), HApi::new);
	}

	public static void putQUri(QUri quri) {
		quris.add(quri);
		Tool.Log.info("QUri {} {} {} {}", quri.method, quri.uri, quri.title, quri.params.keySet());
	}

	private static String toUri(String path) {
		int at = path.indexOf("/@");
		return at < 0 ? path : path.substring(0, at);
	}

	public static class HApi {
		private final String uri;
		private String describe;
		private final Map<String, HttpMethods.Param> params = new LinkedHashMap<>();

		HApi(String uri) {
			this.uri = uri;
			this.describe = uri;
		}

		public String getUri() { return uri; }

		public String getDescribe() { return describe; }

		public void setDescribe(String describe) { this.describe = describe; }

		public Map<String, HttpMethods.Param> getParams() { return params; }

		public String getObject() {
			return uri.substring(uri.lastIndexOf('/') + 1);
		}
	}

	public static class QUri {
		private final String method;
		private final String uri;
		private String obj;
		private String title;
		private String describe;
		private final Map<String, HttpMethods.Param> params = new LinkedHashMap<>();

		public QUri(String method, String uri) {
			this.method = method;
			this.uri = uri;
		}

		public void setObj(String obj) { this.obj = obj; }

		public String getTitle() { return title; }

		public void setTitle(String title) { this.title = title; }

		public void setDescribe(String describe) { this.describe = describe; }

		public void addParam(HttpMethods.Param param) {
			params.put(param.name, param);
		}
	}
}
