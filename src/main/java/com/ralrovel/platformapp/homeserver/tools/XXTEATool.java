/*
 * Encrypts a string into Base64 text and decrypts such text back, both through XXTEA with the
 * shared static KEY; any exception is swallowed, and the caller then gets an empty string.
 */
package com.ralrovel.platformapp.homeserver.tools;

public class XXTEATool {
	
	
	public static String KEY = "YOUR_XXTEA_KEY";
	/**
	 * 加密
	 */
	public static String encryptString(String str) {
		String strEn = "";
		try {
			 strEn	=XXTEA.encryptToBase64String(str, KEY);
			
		} catch (Exception xxteae) {

		}
		return strEn;
	}

	/**
	 * 解密
	 */
	public static String decryptString(String str) {
		String strDe = "";
		try {
			 strDe	=XXTEA.decryptBase64StringToString(str, KEY);
		} catch (Exception xxteae) {

		}
		return strDe;
	}
}
