package com.ralrovel.platformapp.tools;

import java.security.MessageDigest;

/** MD5 signatures for the wallet requests. */
public class MD5 {

	/** The signature of a wallet request: the lower-case hex MD5 of the mobile number. */
	public static String sign(String mobile) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(mobile.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
