// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import bee.tool.task.Listener;

public class Tool {

	public static Class<?> forClass(String name) {
		try {
			return Class.forName(name);
		} catch (Throwable e) {
			return null;
		}
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean noEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}

	public static class Format extends bee.tool.string.Format {
	}

	public static class Log {
		public static void info(String msg, Object... args) {
			System.out.println(format(msg, args));
		}

		public static void warn(String msg, Object... args) {
			System.err.println(format(msg, args));
		}

		// Callers write both "{}" and "%s" placeholders.
		private static String format(String msg, Object... args) {
			return String.format(msg.replace("{}", "%s"), args);
		}
	}

	public static class Value {
		/**
		 * The first non-empty value, else null.
		 */
		public static String toSingle(String... values) {
			for (String value : values) {
				if (Format.noEmpty(value)) { return value; }
			}
			return null;
		}
	}

	public static class FileOperate {
		public static StringBuffer readFile(InputStream is) {
			try (InputStream in = is) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return new StringBuffer(out.toString(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public static void write(String path, String text) {
			try {
				File file = new File(path);
				file.getAbsoluteFile().getParentFile().mkdirs();
				Files.writeString(file.toPath(), text);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Path {
		/**
		 * META-INF under the working folder, with a trailing separator.
		 */
		public static String getMetaPath() {
			return System.getProperty("user.dir") + File.separator + "META-INF" + File.separator;
		}
	}

	public static class BThread {
		public static void go(Listener listener) {
			new Thread(() -> listener.go(null)).start();
		}
	}
}
