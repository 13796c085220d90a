/*
 * Starts one service for the whole class and keeps it in context for every test. Two classes are
 * compiled at run time into a temporary folder and loaded through a BCLoader. The tests then check
 * config look-up, decryption of $ values and bean access through Work.
 */
package sample.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import bee.cloud.config.Bootstrap;
import bee.cloud.service.base.work.Work;
import bee.tool.BCLoader;
import bee.tool.DEN;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Config look-up, beans of a BCLoader and bean access, on one started service.
 */
@SpringBootApplication(scanBasePackages = {"bee", "sample.service"})
class ServiceTest {
	static ConfigurableApplicationContext context;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		// Two classes of one simple name, reachable only through the BCLoader.
		Path first = dir.resolve("loaded/Plugin.java"), second = dir.resolve("loaded/more/Plugin.java");
		Files.createDirectories(second.getParent());
		Files.writeString(first, "package loaded; @org.springframework.stereotype.Component public class Plugin {}");
		Files.writeString(second, "package loaded.more; @org.springframework.stereotype.Component public class Plugin {}");
		// javac gets the test class path so the Component annotation resolves; under Spring's
		// default naming, both classes named Plugin would get the bean name plugin.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-cp", System.getProperty("java.class.path"), "-d", dir.toString(), first.toString(), second.toString()));
		// The temporary folder is not on the class path, so these classes can be reached only
		// through this loader, which is set before initWork and the start.
		Thread.currentThread().setContextClassLoader(new BCLoader(new URL[] {dir.toUri().toURL()}, ServiceTest.class.getClassLoader()));

		Work.clazzs.add(ServiceTest.class);
		Work.pkgs.add("sample.service");
		// loaded is not in scanBasePackages, so Spring's own scan doesn't find the Plugin classes;
		// the test expects them to come in through Work's package list.
		Work.pkgs.add("loaded");
		Work.initWork();
		context = SpringApplication.run(ServiceTest.class);
		Work.init(context);
	}

	@Test
	void looksUpConfig() throws Exception {
		Bootstrap config = context.getBean(Bootstrap.class);
		assertEquals("bee", config.get("sample.name"));
		// A ${...} key resolves as a placeholder, and the default after the colon is used when the
		// key is missing. A default passed by the caller is expected to win over that one.
		assertEquals("sample", config.get("${spring.application.name}"));
		assertEquals("fallback", config.get("${sample.missing:fallback}"));
		assertEquals("caller", config.get("${sample.missing:fallback}", "caller"));

		Cipher cipher = Cipher.getInstance("AES");
		byte[] key = Base64.getDecoder().decode(context.getBean(DEN.class).securityCode());
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// The value is AES-encrypted with the machine key from DEN and stored as $ plus Base64,
		// and get is expected to decrypt it. A $ value that doesn't decrypt is expected back
		// unchanged.
		System.setProperty("sample.secret", "$" + Base64.getEncoder().encodeToString(cipher.doFinal("secret".getBytes(UTF_8))));
		assertEquals("secret", config.get("sample.secret"));
		System.setProperty("sample.broken", "$abc=");
		assertEquals("$abc=", config.get("sample.broken"));
	}

	@Test
	void registersTheBCLoaderClasses() {
		assertInstanceOf(BCLoader.class, context.getBean("plugin").getClass().getClassLoader());
	}

	@Test
	void instancesBeans() {
		Work work = (Work) Work.self();
		// instance is expected to return the context's bean for DEN, a new object built from the
		// arguments for StringBuilder, and null for FlushConfig.
		assertSame(context.getBean(DEN.class), work.instance(DEN.class));
		assertSame(context.getBean("plugin"), work.getBean("plugin", Object.class));
		assertEquals("x", work.instance(StringBuilder.class, "x").toString());
		assertNull(work.instance(Work.FlushConfig.class));
	}
}
