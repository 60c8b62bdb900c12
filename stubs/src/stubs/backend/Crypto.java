// Part of the stand-in backend (see Backend): recognises the values that the app encrypts with its RSA
// public keys. The stand-in can't decrypt them (it has no private key); since the app's RSAUtils
// encrypts without padding, one value always encrypts the same way, so a value is recognised by
// encrypting the stand-in's own candidates with the same key.
package stubs.backend;

import com.ralrovel.platformapp.tools.RSAUtils;

import java.security.interfaces.RSAPublicKey;

class Crypto {
	/** The two public moduli that the app's code writes out (its "A" and "B" keys). */
	static final String MOD_A = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
	static final String MOD_B = "ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu";

	static boolean isCipher(String value) {
		return value != null && value.length() > 0 && value.length() % 256 == 0 && value.matches("[0-9A-Fa-f]+");
	}

	static String encrypt(String plain, String modulus) {
		try {
			RSAPublicKey key = RSAUtils.getPublicKey(modulus, "AQAB");
			return RSAUtils.encryptByPublicKey(plain, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The candidate that the value stands for (plain, or encrypted with either key), else null; a candidate kept as
	 * received in cipher (a newly registered phone) also stands for the plain value that it encrypts.
	 */
	static String reveal(String value, Iterable<String> candidates) {
		for (String c : candidates) {
			if (c == null) {
				continue;
			}
			if (c.equals(value) || isCipher(value) && (value.equalsIgnoreCase(encrypt(c, MOD_A)) || value.equalsIgnoreCase(encrypt(c, MOD_B)))
					|| value != null && !isCipher(value) && isCipher(c) && (c.equalsIgnoreCase(encrypt(value, MOD_A)) || c.equalsIgnoreCase(encrypt(value, MOD_B)))) {
				return c;
			}
		}
		return null;
	}

	/** Whether the value stands for the given plain text. */
	static boolean is(String value, String plain) {
		return reveal(value, java.util.Collections.singletonList(plain)) != null;
	}
}
