/*
 * Starts one service for the class, with hooks, a table, a work class, a timed task, a web filter
 * and a started bean declared inside it, and keeps all console output. The first test checks the
 * order in which the start steps print and the API they register. The second waits on the latches
 * that the task and the started bean count down.
 */
package sample.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bee.cloud.core.Quartz;
import bee.cloud.core.db.work.After;
import bee.cloud.engine.config.sqlmap.QApi;
import bee.cloud.engine.config.sqlmap.QEnum.Func;
import bee.cloud.engine.db.annotation.BWork;
import bee.cloud.engine.db.core.Table;
import bee.cloud.service.base.work.Work;
import bee.cloud.service.base.work.Work.WInit;
import bee.cloud.service.core.Started;
import bee.cloud.service.core.annotation.API;
import bee.cloud.service.core.annotation.ApiParam;
import bee.cloud.service.core.annotation.BInit;
import bee.tool.DEN;
import bee.tool.timer.Task;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The class scan and the service start, on one started service.
 */
@SpringBootApplication(scanBasePackages = {"bee", "sample.start"})
@ExtendWith(OutputCaptureExtension.class)
class StartTest {
	// Tick and Up each count one of these down, and the second test waits up to five seconds on
	// each.
	static final CountDownLatch ticked = new CountDownLatch(1);
	static final CountDownLatch started = new CountDownLatch(1);
	static ConfigurableApplicationContext context;
	static CapturedOutput output;
	static Filter filter;

	// Declared out of value order. The test expects them to print by value: -2, -1 and 0 before
	// the engine config, and 1 and 2 after the work classes.
	@BInit(2) public static class HookA implements WInit { public void go() { System.out.println("hook 2"); } }
	@BInit(-1) public static class HookB implements WInit { public void go() { System.out.println("hook -1"); } }
	@BInit(0) public static class HookC implements WInit { public void go() { System.out.println("hook 0"); } }
	@BInit(-2) public static class HookD implements WInit { public void go() { System.out.println("hook -2"); } }
	@BInit(1) public static class HookE implements WInit { public void go() { System.out.println("hook 1"); } }
	public static class NoHook implements WInit { public void go() { System.out.println("no hook"); } }

	public static class Account extends Table {}

	// Two paths that share the object URI /account, and two funcs. The test expects them as a get
	// line and a post line, each titled Accounts with the shared param owner.
	@BWork(path = {"/account", "/account/@list"}, func = {Func.QUERY, Func.INSERT})
	@API(title = "Accounts", memo = "All accounts", param = @ApiParam(name = "owner", title = "Owner", share = true))
	public static class AccountWork implements After {}

	@Component @Quartz("* * * * * *")
	public static class Tick extends Task { public void run() { ticked.countDown(); } }

	@Component @WebFilter
	public static class Guard implements Filter {
		/**
		 * Keeps the instance the context made, so the second test can compare it with the
		 * registered bean.
		 */
		public Guard() { filter = this; }
		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {}
	}

	@Component
	public static class Up implements Started { public void go() { started.countDown(); } }

	@BeforeAll
	static void start(CapturedOutput captured) throws Exception {
		output = captured;
		// Removes a key file left by an earlier run, so the last check of the first test sees the
		// file this start wrote.
		Files.deleteIfExists(Path.of("META-INF/scode.key"));
		Work.clazzs.add(StartTest.class);
		// NoHook implements WInit but has no BInit, and the test expects it never to run.
		Work.clazzs.add(NoHook.class);
		Work.pkgs.add("sample.start");
		Work.initWork();
		context = SpringApplication.run(StartTest.class);
		Work.init(context);
	}

	@Test
	void runsTheStepsInOrderAndMergesTheApiDocs() throws Exception {
		String[] steps = {"hook -2", "hook -1", "hook 0", "Engine config loaded", "Table sample.start.StartTest$Account",
			"QUri get /account's/@list Accounts [owner]", "QUri post /account/@list Accounts [owner]", "hook 1", "hook 2",
			"MQ clients", "StartTest$Tick", "API config loaded", "Dictionary loaded", "Application : sample", "Main class  : StartTest"};
		// Each step must first appear after the previous one. at starts at -1, so a step at index
		// 0 passes, and a missing step gives -1 and fails.
		int at = -1;
		for (String step : steps) {
			int next = output.getOut().indexOf(step);
			assertTrue(next > at, step);
			at = next;
		}
		assertFalse(output.getOut().contains("no hook"));
		// The look-up uses the part before /@, so this finds the one API that both AccountWork
		// paths share. Its description is expected as the URI, then <br>, then the memo.
		QApi.HApi api = QApi.getApi("/account/@list");
		assertEquals("/account<br>All accounts", api.getDescribe());
		assertEquals("Owner", api.getParams().get("owner").title);
		assertEquals(context.getBean(DEN.class).securityCode(), Files.readString(Path.of("META-INF/scode.key")));
	}

	@Test
	void startsTasksFiltersAndStartedBeans() throws Exception {
		assertTrue(ticked.await(5, TimeUnit.SECONDS));
		assertTrue(started.await(5, TimeUnit.SECONDS));
		String name = context.getBeanNamesForType(Guard.class)[0];
		// The filter is expected as a singleton with no bean definition, and as the very instance
		// that Guard's constructor stored.
		assertFalse(context.getBeanFactory().containsBeanDefinition(name));
		assertSame(filter, context.getBean(name));
		assertTrue(context.getBeanFactory().containsSingleton(name));
	}
}
