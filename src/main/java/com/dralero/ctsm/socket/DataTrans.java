/*
 * Converts ints to and from big-endian byte arrays for the length and CRC fields.
 */
package com.dralero.ctsm.socket;

/**
 * 长度字段转换: numbers to and from big-endian byte arrays.
 */
public class DataTrans {

	public static byte[] numberToByte(int number, int length) {
		byte[] b = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			// Bytes above length are dropped: 300 with length 1 gives 0x2C, and 0x1234 with length
			// 2 gives 0x12, 0x34.
			b[i] = (byte) number;
			number >>= 8;
		}
		return b;
	}

	public static int byteToInt(byte[] b) {
		int n = 0;
		for (byte x : b) {
			// Masking with 0xFF stops negative bytes from sign-extending. Arrays longer than 4
			// keep only their last four bytes; e.g. 0x01, 0x00 gives 256.
			n = (n << 8) | (x & 0xFF);
		}
		return n;
	}
}
