package bee.cloud.service.base.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8: compiling a class marked @Encrypt deletes its stale class file from the working folder.
 */
class BeeEncryptProcessorTest {

	@Test
	void deletesTheClassFileOfAMarkedClass(@TempDir Path dir) throws Exception {
		Path marked = Path.of("Marked.class"), plain = Path.of("Plain.class");
		Files.write(marked, new byte[0]);
		Files.write(plain, new byte[0]);
		try {
			Files.writeString(dir.resolve("Marked.java"), "@bee.cloud.core.annotation.Encrypt public class Marked {}");
			Files.writeString(dir.resolve("Plain.java"), "public class Plain {}");
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", dir.toString(), dir.resolve("Marked.java").toString(), dir.resolve("Plain.java").toString()));
			assertFalse(Files.exists(marked));
			assertTrue(Files.exists(plain));
		} finally {
			Files.deleteIfExists(marked);
			Files.deleteIfExists(plain);
		}
	}
}
