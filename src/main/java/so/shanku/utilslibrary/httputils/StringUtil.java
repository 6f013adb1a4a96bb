/*
 * Converts text to uppercase hex of its UTF-8 bytes and back; GetDataUtil hex-encodes encrypted
 * payloads with str2HexStr.
 */
package so.shanku.utilslibrary.httputils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串与十六进制（UTF-8字节，大写）互转
 */
public class StringUtil {

	private static final String HEX = "0123456789ABCDEF";

	public static String str2HexStr(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : str.getBytes("UTF-8")) {
				// High nibble first, then low; masking undoes sign extension, so byte 0xE5
				// (negative as a Java byte) gives 14, which is E, and then 5.
				sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public static String hexStr2Str2(String hexStr) {
		// An odd trailing digit is dropped, and a pair that is not hex throws
		// NumberFormatException.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
