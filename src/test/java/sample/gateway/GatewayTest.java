/*
 * Starts one service in gateway mode and reads its console output to see which start steps it
 * skipped. Work's static class and package lists get this class before initWork, and the started
 * context goes to Work.init afterwards, the same order Main uses.
 */
package sample.gateway;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bee.cloud.core.db.work.After;
import bee.cloud.engine.config.sqlmap.QApi;
import bee.cloud.engine.db.annotation.BWork;
import bee.cloud.service.base.work.Work;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.server.ConfigurableWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;

/**
 * A gateway starts without the engine and prints the banner at once.
 */
@SpringBootApplication(scanBasePackages = {"bee", "sample.gateway"})
@ExtendWith(OutputCaptureExtension.class)
class GatewayTest {

	@BWork(path = "/gate")
	public static class GateWork implements After {}

	@Bean
	WebServerFactoryCustomizer<ConfigurableWebServerFactory> anyPort() {
		// Port 0 lets the embedded server bind any free port, so the test doesn't clash with a
		// service already on a fixed one.
		return factory -> factory.setPort(0);
	}

	@Test
	void startsWithoutTheEngine(CapturedOutput output) {
		Work.setGateway(true);
		Work.clazzs.add(GatewayTest.class);
		Work.pkgs.add("sample.gateway");
		Work.initWork();
		// No settings file, so server.port is unset; the server itself takes any free port.
		Work.init(SpringApplication.run(GatewayTest.class, "--spring.config.name=none"));
		assertTrue(output.getOut().contains("Main class  : GatewayTest"));
		// The banner is expected to read 8080 even though anyPort gives the server 0.
		assertTrue(output.getOut().contains("Port        : 8080"));
		// Init.init and Dict.init print these lines, and /gate is declared by GateWork, so their
		// absence and the null API show that the engine start was skipped.
		assertFalse(output.getOut().contains("Engine config loaded"));
		assertFalse(output.getOut().contains("Dictionary loaded"));
		assertNull(QApi.getApi("/gate"));
	}
}
