/*
 * Runs this class's main in a child JVM, which starts the service and calls stop(). The test then
 * checks the child's log and exit value.
 */
package sample.stop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bee.cloud.service.base.work.Work;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A started service that calls stop() ends its JVM with 0.
 */
@SpringBootApplication(scanBasePackages = {"bee", "sample.stop"})
class StopTest {

	public static void main(String[] args) {
		Work.clazzs.add(StopTest.class);
		Work.pkgs.add("sample.stop");
		Work.initWork();
		Work.init(SpringApplication.run(StopTest.class, args));
		((Work) Work.self()).stop();
		// Printed only if stop() returns, so the test's check that this line is absent means
		// stop() is expected to end the JVM with 0.
		System.out.println("still running");
	}

	@Test
	void stopEndsTheService(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("child.log");
		// Uses the same Java and class path as the test, so the child finds this class and the
		// framework. Output and errors go to one log file.
		Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), StopTest.class.getName())
			.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		try {
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, child.exitValue());
			assertTrue(Files.readString(log).contains("Main class  : StopTest"));
			assertFalse(Files.readString(log).contains("still running"));
		} finally {
			// Kills the child if it is still running after a timeout or a failed assertion.
			child.destroyForcibly();
		}
	}
}
