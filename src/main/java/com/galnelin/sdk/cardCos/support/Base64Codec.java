/*
 * Converts between bytes and standard Base64 text with '=' padding, using two lookup tables that
 * the static block fills once on class load. encode works in 3-byte groups and pads the last
 * group. decode strips whitespace, reads 4-character groups and returns null instead of throwing
 * on bad input. Null input gives null from both, and empty input gives "" or an empty array.
 */
package com.galnelin.sdk.cardCos.support;

public final class Base64Codec {
	/**
	 * Maps an ASCII code to its 6-bit value, or to -1 for any character outside the alphabet, '='
	 * included.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];
	private static final char[] ENCODE_TABLE = new char[64];
	private static boolean isWhitespace(char ch) {
		return ch == 32 || ch == 13 || ch == 10 || ch == 9;
	}

	private static boolean isPadding(char ch) {
		return ch == 61;
	}

	/**
	 * The ch < 128 test keeps non-ASCII characters from indexing past the 128-entry table.
	 */
	private static boolean isBase64Char(char ch) {
		return ch < 128 && DECODE_TABLE[ch] != -1;
	}

	/**
	 * Compacts the array in place by moving non-whitespace characters to the front, and returns
	 * how many there are. Characters past that count are leftovers that callers must ignore.
	 */
	private static int removeWhitespace(char[] str) {
		if (str == null) {
			return 0;
		} else {
			int len = str.length;
			int resultIndex = 0;

			for (int index = 0; index < len; ++index) {
				if (!isWhitespace(str[index])) {
					str[resultIndex++] = str[index];
				}
			}

			return resultIndex;
		}
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		} else {
			// Output is 4 characters per started 24-bit group. For example, 4 bytes give 32 bits,
			// one full group and a remainder of 8, so 8 characters, the last two '='.
			int bits = data.length << 3;
			if (bits == 0) {
				return "";
			} else {
				int remainder = bits % 24;
				int chunks = bits / 24;
				char[] out = new char[(remainder != 0 ? chunks + 1 : chunks) << 2];

				int dataIndex = 0;
				int outIndex = 0;
				for (int chunk = 0; chunk < chunks; ++chunk) {
					byte byte1 = data[dataIndex++];
					byte byte2 = data[dataIndex++];
					byte byte3 = data[dataIndex++];
					byte byte2Lo4 = (byte) (byte2 & 15);
					byte byte1Lo2 = (byte) (byte1 & 3);
					// clear the sign bits brought in by the shift of a negative byte
					int shifted1 = byte1 >> 2;
					if ((byte1 & -128) != 0) {
						shifted1 ^= 192;
					}
					byte byte1Hi6 = (byte) shifted1;
					int shifted2 = byte2 >> 4;
					if ((byte2 & -128) != 0) {
						shifted2 ^= 240;
					}
					byte byte2Hi4 = (byte) shifted2;
					// The same sign correction applies to the top two bits: byte3 0xC0 (-64)
					// shifts to -1, XOR 252 gives -253, and the byte cast keeps 3.
					byte byte3Hi2 = (byte) ((byte3 & -128) == 0 ? byte3 >> 6 : byte3 >> 6 ^ 252);
					out[outIndex++] = ENCODE_TABLE[byte1Hi6];
					out[outIndex++] = ENCODE_TABLE[byte1Lo2 << 4 | byte2Hi4];
					out[outIndex++] = ENCODE_TABLE[byte2Lo4 << 2 | byte3Hi2];
					// The low six bits of the third byte need no correction because the mask drops
					// the sign.
					out[outIndex++] = ENCODE_TABLE[byte3 & 63];
				}

				// A remainder of 8 means one leftover byte, giving two characters and '=='; a
				// remainder of 16 means two leftover bytes, giving three characters and one '='.
				if (remainder == 8) {
					byte byte1 = data[dataIndex];
					byte byte1Lo2 = (byte) (byte1 & 3);
					int shifted1 = byte1 >> 2;
					byte byte1Hi6 = (byte) ((byte1 & -128) != 0 ? shifted1 ^ 192 : shifted1);
					out[outIndex++] = ENCODE_TABLE[byte1Hi6];
					out[outIndex++] = ENCODE_TABLE[byte1Lo2 << 4];
					out[outIndex++] = '=';
					out[outIndex] = '=';
				} else if (remainder == 16) {
					byte byte1 = data[dataIndex];
					byte byte2 = data[dataIndex + 1];
					byte byte2Lo4 = (byte) (byte2 & 15);
					byte byte1Lo2 = (byte) (byte1 & 3);
					int shifted1 = byte1 >> 2;
					byte byte1Hi6 = (byte) ((byte1 & -128) != 0 ? shifted1 ^ 192 : shifted1);
					int shifted2 = byte2 >> 4;
					byte byte2Hi4 = (byte) ((byte2 & -128) != 0 ? shifted2 ^ 240 : shifted2);
					out[outIndex++] = ENCODE_TABLE[byte1Hi6];
					out[outIndex++] = ENCODE_TABLE[byte2Hi4 | byte1Lo2 << 4];
					out[outIndex++] = ENCODE_TABLE[byte2Lo4 << 2];
					out[outIndex] = '=';
				}
				return new String(out);

			}
		}
	}

	public static byte[] decode(String encoded) {
		byte[] result = null;
		if (encoded == null) {
			return null;
		} else {
			char[] chars = encoded.toCharArray();
			// Length is checked after whitespace is removed, so line breaks inside the text are
			// allowed, but the count of other characters must be a multiple of 4.
			int characterCount = removeWhitespace(chars);
			if (characterCount % 4 != 0) {
				return null;
			} else {
				int chunkCount = characterCount / 4;
				if (chunkCount == 0) {
					return new byte[0];
				} else {
					byte[] output = new byte[chunkCount * 3];
					int inputIndex = 0;
					int outputIndex = 0;

					int byte1;
					int byte2;
					int byte3;
					byte byte4;
					// All groups but the last are full 4-character groups. byte1 serves as the
					// group counter and is later used to size the shortened output.
					for (byte1 = 0; byte1 < chunkCount - 1; ++byte1) {
						if (!isBase64Char(chars[inputIndex])) {
							return null;
						}

						if (!isBase64Char(chars[inputIndex + 1])) {
							return null;
						}

						if (!isBase64Char(chars[inputIndex + 2])) {
							return null;
						}

						if (!isBase64Char(chars[inputIndex + 3])) {
							return null;
						}

						byte2 = DECODE_TABLE[chars[inputIndex++]];
						byte3 = DECODE_TABLE[chars[inputIndex++]];
						byte4 = DECODE_TABLE[chars[inputIndex++]];
						byte byte4_2 = DECODE_TABLE[chars[inputIndex++]];
						// Four 6-bit values pack into three bytes: byte2<<2|byte3>>4, then
						// (byte3&15)<<4|byte4>>2, then byte4<<6|byte4_2. The byte cast drops any
						// bits shifted above eight.
						output[outputIndex++] = (byte) (byte2 << 2 | byte3 >> 4);
						output[outputIndex++] = (byte) ((byte3 & 15) << 4 | byte4 >> 2 & 15);
						output[outputIndex++] = (byte) (byte4 << 6 | byte4_2);
					}

					// The last group's first two characters must be in the alphabet; its last two
					// decide between 3, 1 or 2 output bytes.
					if (!isBase64Char(chars[inputIndex])) {
						return null;
					} else if (!isBase64Char(chars[inputIndex + 1])) {
						return null;
					} else {
						byte2 = DECODE_TABLE[chars[inputIndex++]];
						byte3 = DECODE_TABLE[chars[inputIndex++]];
						char ch3 = chars[inputIndex++];
						char ch4 = chars[inputIndex++];
						if (isBase64Char(ch3) && isBase64Char(ch4)) {
							byte4 = DECODE_TABLE[ch3];
							byte byte4_2 = DECODE_TABLE[ch4];
							output[outputIndex++] = (byte) (byte2 << 2 | byte3 >> 4);
							output[outputIndex++] = (byte) ((byte3 & 15) << 4 | byte4 >> 2 & 15);
							output[outputIndex++] = (byte) (byte4_2 | byte4 << 6);
							result = output;
						} else if (isPadding(ch3) && isPadding(ch4)) {
							if ((byte3 & 15) != 0) {
								return null;
							} else {
								byte tmp[] = new byte[byte1 * 3 + 1];
								System.arraycopy(output, 0, tmp, 0, byte1 * 3);
								tmp[outputIndex++] = (byte) (byte2 << 2 | byte3 >> 4);
								result = tmp;
							}
						} else if (!isPadding(ch3) && isPadding(ch4)) {
							byte4 = DECODE_TABLE[ch3];
							if ((byte4 & 3) != 0) {
								return null;
							} else {
								byte tmp[] = new byte[byte1 * 3 + 2];
								System.arraycopy(output, 0, tmp, 0, byte1 * 3);
								tmp[outputIndex++] = (byte) (byte2 << 2 | byte3 >> 4);
								tmp[outputIndex] = (byte) ((byte3 & 15) << 4 | byte4 >> 2 & 15);
								result = tmp;
							}
						}
						return result;
					}
				}
			}
		}
	}

	static {
		// Every entry starts at -1, so only the ranges filled below count as valid in
		// isBase64Char.
		int i;
		for (i = 0; i < 128; ++i) {
			DECODE_TABLE[i] = -1;
		}

		// A–Z map to 0–25, a–z to 26–51, digits to 52–61, '+' to 62 and '/' to 63; ENCODE_TABLE
		// below is the inverse mapping.
		for (i = 65; i <= 90; ++i) {
			DECODE_TABLE[i] = (byte) (i - 65);
		}

		for (i = 97; i <= 122; ++i) {
			DECODE_TABLE[i] = (byte) (26 + i - 97);
		}

		for (i = 48; i <= 57; ++i) {
			DECODE_TABLE[i] = (byte) (52 + i - 48);
		}

		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;
		for (i = 0; i <= 25; ++i) {
			ENCODE_TABLE[i] = (char) (65 + i);
		}

		for (i = 26; i <= 51; ++i) {
			ENCODE_TABLE[i] = (char) (97 + (i - 26));
		}

		for (i = 52; i <= 61; ++i) {
			ENCODE_TABLE[i] = (char) (48 + (i - 52));
		}

		ENCODE_TABLE[62] = 43;
		ENCODE_TABLE[63] = 47;
	}
}
