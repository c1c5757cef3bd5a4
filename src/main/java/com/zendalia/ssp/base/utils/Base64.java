/*
 * Encodes and decodes standard-alphabet Base64 in-house. decode strips trailing whitespace and '='
 * padding, skips embedded whitespace, shifts 6-bit values into an int, emits three bytes per four
 * characters and finishes a partial group from the pad count; it returns null for any character
 * outside the alphabet. encode writes four characters per three input bytes, adds '\n' after every
 * 76 data characters and pads the last group with '='.
 */
package com.zendalia.ssp.base.utils;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码
 */
public final class Base64 {

	private Base64() {
	}

	/** 编码表 */
	private static final byte[] MAP = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '/' };

	/**
	 * 解码
	 * 
	 * @param raw
	 *            BASE64 数据
	 * @return 原始数据
	 */
	public static byte[] decode(byte[] raw) {
		return decode(raw, raw.length);
	}

	/**
	 * 解码
	 * 
	 * @param raw
	 *            BASE64 数据
	 * @param L
	 *            BASE64 数据长度
	 * @return 原始数据
	 */
	public static byte[] decode(byte raw[], int L) {
		// Upper bound on output size: every 4 characters give 3 bytes, so L=8 allows 6. Input
		// shorter than 4 characters returns an empty array without being inspected.
		int outLen = (L / 4 * 3);
		if (outLen == 0) {
			return new byte[0];
		}
		byte[] out = new byte[outLen];
		int pad = 0;
		// Walks back from the end; for "TWE=" pad becomes 1 and L drops to 3, so the main loop
		// sees only "TWE".
		do {
			byte c = raw[L - 1];
			if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
				L--;
			} else if (c == '=') {
				pad++;
				L--;
			} else {
				break;
			}
		} while (true);
		int bits = 0;
		int buffer = 0;
		int rawIndex = 0;
		for (int raw_i = 0; raw_i < L; raw_i++) {
			int c = raw[raw_i];
			if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
				continue;
			}
			if (c >= 'A' && c <= 'Z') {
				c -= 'A';
			} else if (c >= 'a' && c <= 'z') {
				// 'a' is 97 and 'G' is 71, so 'a'..'z' map to 26..51; the next branch adds 4 to
				// '0' (48) to map digits to 52..61.
				c -= 'G';
			} else if (c >= '0' && c <= '9') {
				c += 4;
			} else if (c == '+') {
				c = 62;
			} else if (c == '/') {
				c = 63;
			} else {
				return null; // 不是标准的BASE64
			}

			// Older values shift out to the left; only the low 24 bits are read, so the int never
			// needs clearing.
			buffer = (buffer << 6) | (byte) c;
			// bits counts accepted characters, so every fourth one completes 24 bits: "TWFu" gives
			// 19, 22, 5, 46, which yield bytes 0x4D 0x61 0x6E.
			if (bits % 4 == 3) {
				out[rawIndex++] = (byte) ((buffer & 0x00FF0000) >> 16);
				out[rawIndex++] = (byte) ((buffer & 0x0000FF00) >> 8);
				out[rawIndex++] = (byte) (buffer & 0x000000FF);
			}
			bits++;
		}
		if (pad > 0) {
			// Shifting in one zero sextet per '=' completes 24 bits; "TWE=" gives 19, 22, 4 plus a
			// zero, which yield 0x4D 0x61, and the third byte is dropped.
			buffer <<= (pad * 6);
			out[rawIndex++] = (byte) ((buffer & 0x00FF0000) >> 16);
			if (pad == 1) {
				out[rawIndex++] = (byte) ((buffer & 0x0000FF00) >> 8);
			}
		}
		// 重新整理数组
		byte[] result = new byte[rawIndex];
		// Copies out only the bytes written, because outLen overcounts when there is padding or
		// whitespace.
		System.arraycopy(out, 0, result, 0, rawIndex);
		return result;
	}

	private static final int CHAR_NUM = 76;

	/**
	 * 编码
	 * 
	 * @param raw
	 *            原始数据
	 * @return BASE64 编码后的字符串
	 * @throws UnsupportedEncodingException
	 *             编码异常
	 */
	public static String encode(byte[] raw) throws UnsupportedEncodingException {
		return encode(raw, null);
	}

	/**
	 * 编码
	 * 
	 * @param raw
	 *            原始数据
	 * @param charsetName
	 *            字符集，为 null 时使用 UTF-8
	 * @return BASE64 编码后的字符串
	 * @throws UnsupportedEncodingException
	 *             编码异常
	 */
	public static String encode(byte[] raw, String charsetName) throws UnsupportedEncodingException {
		int L = raw.length * 4 / 3;
		// raw.length*4/3 plus one slot per 76 characters for newlines plus 3 for rounding and
		// padding; for 5 bytes that is 6+0+3=9 slots for 8 characters.
		byte[] out = new byte[L + (L / CHAR_NUM + 3)];
		// 完整三字节组的长度
		int fullLen = raw.length - raw.length % 3;
		int outIndex = 0;
		int lineBreaks = 0;
		for (int index = 0; index < fullLen; index += 3) {
			out[outIndex++] = MAP[(raw[index] & 0xFF) >> 2];
			out[outIndex++] = MAP[((raw[index] & 3) << 4) | ((raw[index + 1] & 0xFF) >> 4)];
			out[outIndex++] = MAP[((raw[index + 1] & 0x0F) << 2) | ((raw[index + 2] & 0xFF) >> 6)];
			out[outIndex++] = MAP[raw[index + 2] & 0x3F];
			// 每 76 个字符换行
			if ((outIndex - lineBreaks) % CHAR_NUM == 0 && outIndex != 0) {
				out[outIndex] = (byte) '\n';
				lineBreaks++;
				outIndex++;
			}
		}
		int rest = raw.length % 3;
		if (rest == 1) {
			out[outIndex++] = MAP[(raw[fullLen] & 0xFF) >> 2];
			out[outIndex++] = MAP[(raw[fullLen] & 3) << 4];
			out[outIndex++] = (byte) '=';
			out[outIndex++] = (byte) '=';
		} else if (rest == 2) {
			out[outIndex++] = MAP[(raw[fullLen] & 0xFF) >> 2];
			out[outIndex++] = MAP[((raw[fullLen] & 3) << 4) | ((raw[fullLen + 1] & 0xFF) >> 4)];
			out[outIndex++] = MAP[(raw[fullLen + 1] & 0x0F) << 2];
			out[outIndex++] = (byte) '=';
		}
		// The output is pure ASCII, so the chosen charset only needs to be ASCII-compatible; null
		// falls back to UTF-8.
		if (charsetName != null) {
			return new String(out, 0, outIndex, charsetName);
		}
		return new String(out, 0, outIndex, "UTF-8");
	}

}
