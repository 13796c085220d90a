// Stand-in for the framework's own service core: only the members this service base calls.
package bee.cloud.service.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Orders a start-up hook: values at or below 0 run before config, others after.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BInit {
	int value();
}
