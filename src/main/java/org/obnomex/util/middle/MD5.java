/*
 * Returns the MD5 digest of a string's bytes, in the platform default charset, as lowercase hex;
 * the 16-byte digest always gives 32 characters.
 */
package org.obnomex.util.middle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Create Hex MD5 encoding for the passed string
	 */
	public static String encode(String stringToEncode) {

		// Null and empty input are rejected rather than hashed.
		if ((stringToEncode == null) || (stringToEncode.length() == 0)) {
			System.err.println("String is null or 0");
			throw new IllegalArgumentException("String is null or 0");
		}

		StringBuffer retVal = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(stringToEncode.getBytes());
			byte[] hash = md.digest();

			for (int i = 0; i < hash.length; i++) {

				// A byte below 16, such as 0x0a, gives only one hex digit, so a "0" is added in
				// front to keep two characters per byte.
				if ((0xFF & hash[i]) < 16) {
					retVal.append("0" + Integer.toHexString(0xFF & hash[i]));
				} else {
					retVal.append(Integer.toHexString(0xFF & hash[i]));
				}

			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException("No Such Algorithm");
		}

		return retVal.toString();

	}

}
