/*
 * Builds and parses the byte frames used by the socket layer. The builders wrap a payload with
 * 4-byte length fields from DataTrans.numberToByte, or append a 2-byte CRC16. decryptMsg undoes
 * the length-plus-CRC layout and returns the payload only when the CRC matches. readMsg is the
 * bounds-checked slice used to read the 5-byte response code from a decoded payload.
 */
package com.dralero.ctsm.util;

import com.dralero.ctsm.socket.CRC16;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.DataTrans;

import java.io.UnsupportedEncodingException;

/**
 * 报文组装工具类
 *
 */
public class MessageUtil {
    public static final String CHAT_SET = "UTF-8";

    /**
     * 在数据后附加CRC16校验
     */
    public static byte[] organizeCommonMsg(byte[] data) {
        if (data == null)
            return null;
        try {
            // The result is the data followed by its two CRC bytes, so 6 data bytes give 8; the
            // CRC covers the data only.
            byte[] data_b = new byte[data.length + 2];
            System.arraycopy(data, 0, data_b, 0, data.length);
            byte[] crc16 = CRC16.cal_crc16(data, data.length);
            System.arraycopy(crc16, 0, data_b, data.length, 2);
            return data_b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static byte[] organizeKeepAliveCommonMsg(byte[] data) {
        if (data == null)
            return null;
        try {
            //拼接报文长度
            byte[] data_b = new byte[data.length + 4];
            // The frame is [length of data][data], then prefixed again by its own length: 10 data
            // bytes give [14][10][data], 18 bytes in all.
            System.arraycopy(DataTrans.numberToByte(data.length, 4), 0, data_b, 0, 4);
            System.arraycopy(data, 0, data_b, 4, data.length);
            byte[] data_c = new byte[data_b.length + 4];
            System.arraycopy(DataTrans.numberToByte(data_b.length, 4), 0, data_c, 0, 4);
            System.arraycopy(data_b, 0, data_c, 4, data_b.length);
            return data_c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 心跳信息拼装
     */
    public static byte[] organizeHeartbeatMsg() {
        // Four zero bytes, the same all-zero header that organizeVerifyMsg and organizeSigninMsg
        // place before their data.
        return new byte[4];
    }

    /**
     * 校验信息拼装
     */
    public static byte[] organizeVerifyMsg(byte[] data) {
        if (data == null)
            return null;
        try {
            //拼接报文长度
            byte verify_b[] = new byte[4];
            byte[] data_b = new byte[verify_b.length + data.length];
            System.arraycopy(verify_b, 0, data_b, 0, 4);
            System.arraycopy(data, 0, data_b, 4, data.length);
            byte[] data_c = new byte[data_b.length + 4];
            System.arraycopy(DataTrans.numberToByte(data_b.length, 4), 0, data_c, 0, 4);
            System.arraycopy(data_b, 0, data_c, 4, data_b.length);
            return data_c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 签到信息拼装
     */
    public static byte[] organizeSigninMsg(byte[] data) {
        if (data == null)
            return null;
        try {
            //拼接报文头
            byte[] signinHeart_b = new byte[4];
            byte[] data_b = new byte[signinHeart_b.length + data.length];
            System.arraycopy(signinHeart_b, 0, data_b, 0, 4);
            System.arraycopy(data, 0, data_b, 4, data.length);
            //拼接报文长度
            byte[] data_c = new byte[data_b.length + 4];
            System.arraycopy(DataTrans.numberToByte(data_b.length, 4), 0, data_c, 0, 4);
            System.arraycopy(data_b, 0, data_c, 4, data_b.length);
            return data_c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static byte[] wzCreateMsg(byte[] data) {
        if (data == null)
            return null;
        try {
            //拼接报文长度
            byte[] data_b = new byte[data.length + 4];
            System.arraycopy(DataTrans.numberToByte(data.length, 4), 0, data_b, 0, 4);
            System.arraycopy(data, 0, data_b, 4, data.length);
            byte[] data_c = new byte[data_b.length + 4];
            System.arraycopy(DataTrans.numberToByte(data_b.length, 4), 0, data_c, 0, 4);
            System.arraycopy(data_b, 0, data_c, 4, data_b.length);
            return data_c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 报文解析
     */
    public static byte[] decryptMsg(byte[] msg) {
        byte[] resopne = null;
        try {
            byte[] msg_length = new byte[4];//后续报文长度
            byte[] msg_decry_length = new byte[4];//明文长度
            // Expected layout is [following length][plaintext length][payload], 4 bytes each for
            // the lengths; the payload starts with the data and its 2-byte CRC. Input under 8
            // bytes makes this size negative, and a null msg throws; the catch then leaves null.
            byte[] msg_resopne = new byte[msg.length - 8];//除去报文头的字节

            System.arraycopy(msg, 0, msg_length, 0, 4);
            System.arraycopy(msg, 4, msg_decry_length, 0, 4);
            int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msg_length), 16);
            int msgDecryLength = Integer.parseInt(DataConverter.bytesToHexString(msg_decry_length), 16);
            Logger.logger("解密报文----------->" + "报文总长度：" + msg.length + ",后续报文长度:" + msgLength + ",明文长度:" +
                    msgDecryLength);
            // The declared following length is used only in this bound check.
            if (msg.length < msgLength) {
                Logger.logger("报文异常");
                return null;
            }
            // The plaintext length must cover at least the two CRC bytes and fit after the 8-byte
            // header; any payload bytes past it are ignored.
            if (msgDecryLength < 2 || msgDecryLength > msg.length - 8) {
                Logger.logger("报文异常");
                return null;
            }
            System.arraycopy(msg, 8, msg_resopne, 0, msg.length - 8);
            byte[] decry_msg_resopne = msg_resopne;
            byte[] msg_data = null;
            byte[] msg_crc = null;
            msg_data = new byte[msgDecryLength - 2];
            msg_crc = new byte[2];
            // Example: a 14-byte payload with plaintext length 12 gives 10 data bytes (payload
            // 0-9) and CRC bytes at payload 10-11; payload bytes 12-13 are dropped.
            System.arraycopy(decry_msg_resopne, 0, msg_data, 0, msgDecryLength - 2);
            System.arraycopy(decry_msg_resopne, msgDecryLength - 2, msg_crc, 0, 2);
            // The CRCs are compared as integers. A mismatch returns null, the same result as a
            // malformed frame.
            int responeCrc = Integer.parseInt(DataConverter.bytesToHexString(msg_crc), 16);
            int crc = Integer.parseInt(DataConverter.bytesToHexString(CRC16.cal_crc16(msg_data, msg_data.length)), 16);
            if (responeCrc != crc) {
                msg_data = null;
                Logger.logger("报文CRC出错,丢弃报文");
            } else {
                Logger.logger("报文CRC正确");
            }
            resopne = msg_data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resopne;
    }


    /**
     * 解析返回码
     */
    public static String parseResponeCode(byte[] msg) {

        String resopneCode = "";
        try {
            // Decodes the first 5 bytes as UTF-8 and returns "" for a shorter payload. A null
            // payload throws NullPointerException from readMsg, which this catch does not cover.
            byte[] respones_code_b = MessageUtil.readMsg(0, 5, msg);
            resopneCode = respones_code_b == null ? "" : new String(respones_code_b, "UTF-8");
            Logger.logger(resopneCode + ":" + resopneCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resopneCode;
    }

    public static String parseResponeCodeSimply(byte[] msg) {
        String repone = null;
        try {
            // Same slice as parseResponeCode, but returns null instead of "" when fewer than 5
            // bytes exist, and does not log.
            byte[] respones_code_b = MessageUtil.readMsg(0, 5, msg);
            repone = respones_code_b == null ? null : new String(respones_code_b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return repone;
    }


    public static byte[] readMsg(int startPosition, int readSize, byte[] msg) {
        byte[] repone = null;
        // Returns null for negative arguments or a range past the end, e.g. start 0 and size 5 on
        // a 4-byte array; msg must be non-null.
        if (startPosition < 0 || readSize < 0 || readSize + startPosition > msg.length) {
            return null;
        }
        repone = new byte[readSize];
        System.arraycopy(msg, startPosition, repone, 0, repone.length);
        return repone;
    }
}
