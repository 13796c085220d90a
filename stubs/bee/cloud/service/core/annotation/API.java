// Stand-in for the framework's own service core: only the members this service base calls.
package bee.cloud.service.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface API {
	String title();

	String memo() default "";

	ApiParam[] param() default {};
}
