/*
 * Encrypts and decrypts bytes with the XXTEA block cipher, with string wrappers that use UTF-8 and
 * Base64. Data goes from a byte array to a little-endian int array, through the rounds and back.
 * Encryption appends the plaintext length as an extra word, and decryption checks and strips it.
 * Keys are forced to 16 bytes by truncation or zero padding.
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA（Corrected Block TEA）加解密，密钥取UTF-8字节的前16字节（不足补0），结果用Base64传输；
 * 加密时把原文长度存在最后一个字里
 */
public class XXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static String encryptToBase64String(String data, String key) throws UnsupportedEncodingException {
		byte[] bytes = encrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
		// NO_WRAP keeps the output on one line; decoding with DEFAULT also accepts that form.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decryptBase64StringToString(String data, String key) throws UnsupportedEncodingException {
		byte[] bytes = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes("UTF-8"));
		// null here means the decrypted length word was out of range.
		return bytes == null ? null : new String(bytes, "UTF-8");
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixKey(key), false)), false);
	}

	/** 密文不对（长度字不合理）时为null */
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toByteArray(decrypt(toIntArray(data, false), toIntArray(fixKey(key), false)), true);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		// The round count shrinks as the data grows: 2 words get 6 + 52/2 = 32 rounds, and 20
		// words get 6 + 2 = 8.
		int p, q = 6 + 52 / (n + 1);
		int z = v[n], y, sum = 0, e;
		while (q-- > 0) {
			sum = sum + DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int p, q = 6 + 52 / (n + 1);
		// Decryption starts sum where encryption ended after q rounds and counts down to zero, so
		// both sides must use the same word count; int overflow wraps the same way in both.
		int z, y = v[0], sum = q * DELTA, e;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum = sum - DELTA;
		}
		return v;
	}

	private static byte[] fixKey(byte[] key) {
		if (key.length == 16) {
			return key;
		}
		byte[] fixed = new byte[16];
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	/** 小端序转成int数组；includeLength时在最后加一个字存字节数 */
	private static int[] toIntArray(byte[] data, boolean includeLength) {
		// Rounds up to whole words: 5 bytes give 2 words, plus 1 for the length, so 3.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			n -= 4;
			// The stored length must fit within the last data word: with 3 data words n is 12, so
			// the length must be 9 to 12.
			if (m < n - 3 || m > n) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
