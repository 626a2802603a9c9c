/*
 * Returns the 32-character upper-case hex MD5 digest of a string's UTF-8 bytes, with null hashed
 * as the empty string.
 */
package com.bradenia.jiting.jwzt.untils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要: the hex string (upper case) of the MD5 digest of a string's UTF-8 bytes.
 */
public class Md5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
			'F' };

	public String getMD5ofStr(String in) {
		if (in == null) {
			in = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(in.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each digest byte gives two hex digits, high nibble first; the mask drops the
				// sign bits the shift copies in, so 0xA3 gives 'A' then '3'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions come back unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
