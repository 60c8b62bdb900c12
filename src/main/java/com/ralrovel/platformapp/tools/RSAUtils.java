package com.ralrovel.platformapp.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with keys given as base64 big integers. No padding (what Cipher "RSA" is on Android), so a
 * value always encrypts the same way; text goes in blocks of the key length - 11 bytes, and the
 * cipher text is the upper-case hex of the encrypted blocks one after another.
 */
public class RSAUtils {
	private static final String TRANSFORMATION = "RSA/ECB/NoPadding";

	/** The public key, or null when the numbers can't be read. */
	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(toBigInteger(modulus), toBigInteger(exponent));
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The private key, or null when the numbers can't be read. */
	public static RSAPrivateKey getPrivateKey(String modulus, String exponent) {
		try {
			RSAPrivateKeySpec spec = new RSAPrivateKeySpec(toBigInteger(modulus), toBigInteger(exponent));
			return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		int blockSize = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
		byte[] bytes = data.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder();
		for (int off = 0; off < bytes.length; off += blockSize) {
			int len = Math.min(blockSize, bytes.length - off);
			byte[] block = cipher.doFinal(bytes, off, len);
			for (byte b : block) {
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	public static String decryptByPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		int keyLen = (privateKey.getModulus().bitLength() + 7) / 8;
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < bytes.length; off += keyLen) {
			byte[] block = cipher.doFinal(bytes, off, Math.min(keyLen, bytes.length - off));
			// without padding the block comes back with the leading zero bytes of the number
			int start = 0;
			while (start < block.length && block[start] == 0) {
				start++;
			}
			out.write(block, start, block.length - start);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static BigInteger toBigInteger(String base64) {
		// android.util.Base64 skips some characters outside the alphabet; a key must not contain any
		if (!base64.matches("[A-Za-z0-9+/]+={0,2}")) {
			throw new IllegalArgumentException("not a base64 number");
		}
		return new BigInteger(1, Base64.decode(base64, Base64.DEFAULT));
	}
}
