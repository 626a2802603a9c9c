package com.bradenia.jiting.jwzt.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of an order or request string: SHA1withRSA over the content's UTF-8 bytes with a
 * PKCS#8 private key given in Base64, the signature returned in Base64 on one line.
 */
public class SignUtils {
	private static final String TAG = "SignUtils";
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @return the Base64 signature; "" when the content is null or the key is not a readable
	 *         PKCS#8 RSA key (nothing can be signed then, and the server refuses the request)
	 */
	public static String sign(String content, String privateKey) {
		// Either null gives "" without touching the key factory.
		if (content == null || privateKey == null) {
			return "";
		}
		try {
			// Base64.DEFAULT accepts a key that contains line breaks.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line, with no trailing newline.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w(TAG, "cannot sign: " + e);
			return "";
		}
	}
}
