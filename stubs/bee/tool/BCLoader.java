// Stand-in for the framework's own class loader: a plain URLClassLoader that decrypts nothing.
package bee.tool;

import java.net.URL;
import java.net.URLClassLoader;

public class BCLoader extends URLClassLoader {

	public BCLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
