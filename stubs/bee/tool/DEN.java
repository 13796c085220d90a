// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.springframework.stereotype.Component;

@Component
public class DEN {

	/**
	 * This machine's code: Base64 of the first 16 bytes of SHA-256 of the host name.
	 */
	public String securityCode() {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256")
				.digest(InetAddress.getLocalHost().getHostName().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(Arrays.copyOf(hash, 16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public ENC.Body toBody(String text) {
		return new ENC.Body(text, "AES", securityCode());
	}
}
