// Stand-in for the framework's own tool module: only the members this service base calls.
package bee.tool.string;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

	/**
	 * Decrypts the Base64 data d with cipher t and the Base64 key v; null when it fails.
	 */
	public static String decrypt(String d, String t, String v) {
		try {
			Cipher cipher = Cipher.getInstance(t);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(v), t));
			return new String(cipher.doFinal(Base64.getDecoder().decode(d)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
