/*
 * Encrypts and decrypts strings with XXTEA under the shared static KEY, converting to and from
 * Base64 text. Any exception is swallowed, so a failure returns an empty string.
 */
package com.ralrovel.bluetableapp.tools;

/**
 * xxtea加解密工具方法
 */
public class XXTEATool {
    public static String KEY = "YOUR_XXTEA_KEY";

    // 加密算法
    public static String encryptString(String message) {
        String s = "";
        try {
           s = XXTEA.encryptToBase64String(message, KEY);
        } catch (Exception localException) {
        }
        return s;
    }

    // 解密算法
    public static String decryptString(String message) {
        String s = "";
        try {
          s = XXTEA.decryptBase64StringToString(message, KEY);
        } catch (Exception localException) {
        }
        return s;
    }
}
