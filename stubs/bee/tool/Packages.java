// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.util.ClassUtils;

public class Packages {

	public interface Listener {
		void callback(Class<?> cls);
	}

	/**
	 * Hands every class of the package and its sub-packages, loaded but not initialised through the
	 * thread's context class loader, to the listener.
	 */
	public static void findClasses(Listener listener, String pkg) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
		CachingMetadataReaderFactory readers = new CachingMetadataReaderFactory(resolver);
		try {
			for (Resource resource : resolver.getResources("classpath*:" + pkg.replace('.', '/') + "/**/*.class")) {
				String name = readers.getMetadataReader(resource).getClassMetadata().getClassName();
				listener.callback(ClassUtils.forName(name, loader));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
