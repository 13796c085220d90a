// Stand-in for the framework's own licence holder. It holds no licence and never reports a valid one.
package bee.cloud.core;

import org.springframework.stereotype.Component;

@Component
public class AC {
	public String validInfo() {
		return "No valid licence is held";
	}
}
