/*
 * Resolves a configuration value by key, checking the bee configuration first and the Spring
 * Environment second, and returns the default when neither yields a non-empty value. Values shaped
 * like "$...=" are decrypted through the DEN bean before being returned.
 */
package bee.cloud.service.base.config;

import bee.cloud.config.BConfig;
import bee.cloud.config.Bootstrap;
import bee.tool.DEN;
import bee.tool.ENC;
import bee.tool.Tool;
import bee.tool.ooc.Bean;
import bee.tool.string.Encrypt;
import bee.tool.string.Format;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component               // 自身实例名为“bootstrapConfig”
@ConfigurationProperties
public class BootstrapConfig implements Bootstrap {
	
	@Autowired
	private Environment environment;
	
	/**
	 * 通过key查找值，key可能是spring属性也可能是bee属性
	 */
	@Override
	public String get(String key) {
		return get(key, null);
	}
	
	/**
	 * 通过key查找值，key可能是spring属性也可能是bee属性
	 */
	@Override
	public String get(String key,String def) {
		//前后处理并获取spring key值
		key = key.trim();
		if ( key.startsWith("${") && key.endsWith("}") ) {
			key = key.substring(2, key.length()-1);
		}
		String[] arr = key.split(":");
		key = arr[0];
		// For "${db.url:x}" the key becomes "db.url", and "x" is used only when the caller's
		// default is null; any text after a second colon is dropped.
		def = def == null && arr.length > 1 ? arr[1] : def;


		//从bee读值
		String nval = BConfig.asText(key);
		if ( Format.noEmpty(nval) )
			return toValue(nval);
		
		//从spring读值
		nval = environment.getProperty(key);
		if ( Format.noEmpty(nval) )
			return toValue(nval);

		return def;
	}

	/**
	 * 对以“$”开头、以“=”结尾的信息进行解密
	 */
	private String toValue(String value) {
		if( Tool.Format.noEmpty(value) && value.startsWith("$") && value.endsWith("=") ) {
			String tmp = value.substring(1);
			DEN den = Bean.bean.getBean(DEN.class);
			ENC.Body body = den.toBody(tmp);
			tmp = Encrypt.decrypt(body.getD(), body.getT(), body.getV());
			// If decryption yields an empty result, the original encrypted text is returned
			// unchanged.
			value = Tool.Format.noEmpty(tmp) ? tmp : value;
		}
		return value;
	}
}
