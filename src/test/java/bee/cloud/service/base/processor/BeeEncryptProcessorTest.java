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
 * Compiling a class marked @Encrypt deletes its stale class file from the class output folder.
 */
class BeeEncryptProcessorTest {

	@Test
	void deletesTheClassFileOfAMarkedClass(@TempDir Path dir) throws Exception {
		Path marked = dir.resolve("pkg/Marked.class"), plain = dir.resolve("pkg/Plain.class");
		Files.createDirectories(marked.getParent());
		Files.write(marked, new byte[0]);
		Files.write(plain, new byte[0]);
		Files.writeString(dir.resolve("Marked.java"), "package pkg; @bee.cloud.core.annotation.Encrypt public class Marked {}");
		Files.writeString(dir.resolve("Plain.java"), "package pkg; public class Plain {}");
		// Processing only, so javac writes no new class file after the processor has run.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:only", "-cp", System.getProperty("java.class.path"),
			"-d", dir.toString(), dir.resolve("Marked.java").toString(), dir.resolve("Plain.java").toString()));
		assertFalse(Files.exists(marked));
		assertTrue(Files.exists(plain));
	}
}
