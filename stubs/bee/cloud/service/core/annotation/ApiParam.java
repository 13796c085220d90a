// Stand-in for the framework's own service core: only the members this service base calls.
package bee.cloud.service.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {
	String name();

	String type() default "string";

	String title();

	String memo() default "";

	String dict() default "";

	int length() default 0;

	boolean share() default false;
}
