// Stand-in for the framework's own timer module: only the members this service base calls.
package bee.tool.timer;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

public abstract class Task implements Runnable {

	/**
	 * Schedules run() by the cron expression.
	 */
	public void start(String cron) {
		ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
		scheduler.initialize();
		scheduler.schedule(this, new CronTrigger(cron));
	}
}
