package com.dralero.ctsm.socket;

/**
 * CRC16 校验 (CCITT, polynomial 0x1021), returned as two big-endian bytes.
 */
public class CRC16 {

	public static byte[] cal_crc16(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return DataTrans.numberToByte(crc & 0xFFFF, 2);
	}
}
