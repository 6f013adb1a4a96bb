/*
 * Encrypts and decrypts UTF-8 text with AES under a key built into the class, creating a new
 * Cipher for every call.
 */
package so.shanku.utilslibrary.httputils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文以Base64（NO_WRAP）表示
 */
public class AESUtil {

	private static final String KEY = "FxShopApp2016Key";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key string's UTF-8 bytes are used directly as the AES key, so their count must be
		// 16, 24 or 32.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		// Throws if the text is not valid Base64 or if the padding check fails, for example on
		// data encrypted under another key.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)),
				"UTF-8");
	}
}
