package com.ralrovel.bluetableapp.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/** XXTEA (Corrected Block TEA) for XXTEATool: UTF-8 text, a 16-byte key, the plain length kept in the last word, Base64 cipher text. */
public final class XXTEA {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int DELTA = 0x9E3779B9;

	private XXTEA() {
	}

	public static String encryptToBase64String(String data, String key) {
		byte[] bytes = data.getBytes(UTF_8);
		if (bytes.length > 0) {
			bytes = toByteArray(encrypt(toIntArray(bytes, true), toIntArray(fixKey(key), false)), false);
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Returns null when the decrypted length word does not fit, i.e. for a wrong key or broken data. */
	public static String decryptBase64StringToString(String data, String key) {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		if (bytes.length > 0) {
			bytes = toByteArray(decrypt(toIntArray(bytes, false), toIntArray(fixKey(key), false)), true);
		}
		return bytes == null ? null : new String(bytes, UTF_8);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int q = 6 + 52 / (n + 1);
		int sum = 0, z = v[n], y, p, e;
		while (q-- > 0) {
			sum += DELTA;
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
		int q = 6 + 52 / (n + 1);
		int sum = q * DELTA, y = v[0], z, p, e;
		while (q-- > 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
		return v;
	}

	private static byte[] fixKey(String key) {
		byte[] fixed = new byte[16];
		byte[] bytes = key.getBytes(UTF_8);
		System.arraycopy(bytes, 0, fixed, 0, Math.min(bytes.length, 16));
		return fixed;
	}

	/** Little-endian words; with includeLength the byte count is added as a last word. */
	private static int[] toIntArray(byte[] data, boolean includeLength) {
		int n = (data.length + 3) >>> 2;
		int[] result = new int[includeLength ? n + 1 : n];
		if (includeLength) {
			result[n] = data.length;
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
