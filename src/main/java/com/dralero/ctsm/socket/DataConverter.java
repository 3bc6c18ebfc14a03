package com.dralero.ctsm.socket;

import java.nio.charset.StandardCharsets;

/**
 * 报文字段转换: fixed-width text slots and big-endian hex/int views of byte arrays.
 */
public class DataConverter {

	/**
	 * Pads str with spaces on the right up to length UTF-8 bytes (null counts as empty): the slots
	 * are byte offsets once the packet is encoded as UTF-8.
	 */
	public static String addSpaceRight(String str, int length) {
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		for (int n = sb.toString().getBytes(StandardCharsets.UTF_8).length; n < length; n++) {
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
