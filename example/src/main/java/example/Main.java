package example;

import bee.cloud.core.annotation.Encrypt;
import bee.cloud.service.base.work.Work;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts a service on the service base. Marked @Encrypt, so compiling it runs BeeEncryptProcessor.
 */
@Encrypt
@SpringBootApplication(scanBasePackages = {"bee", "example"})
public class Main {

	public static void main(String[] args) {
		Work.setStartTime(System.currentTimeMillis());
		Work.clazzs.add(Main.class);
		Work.pkgs.add(Main.class.getPackage().getName());
		Work.initWork();
		Work.init(SpringApplication.run(Main.class, args));
	}
}
