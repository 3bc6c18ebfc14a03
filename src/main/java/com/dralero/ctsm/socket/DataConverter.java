package com.dralero.ctsm.socket;

/**
 * 报文字段转换: fixed-width text slots and big-endian hex/int views of byte arrays.
 */
public class DataConverter {

	/** Pads str with spaces on the right up to length characters (null counts as empty). */
	public static String addSpaceRight(String str, int length) {
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static int byteToInt(byte[] b) {
		return DataTrans.byteToInt(b);
	}
}
