// Stand-in for the framework's own SQL-map engine: only the members this service base calls.
package bee.cloud.engine.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import bee.cloud.engine.config.sqlmap.QEnum;

/**
 * Marks a class that works on the given SQL-map paths.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BWork {
	String[] path();

	QEnum.Func[] func() default QEnum.Func.QUERY;
}
