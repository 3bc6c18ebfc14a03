/*
 * Provides DES and two-key triple-DES encryption over raw byte arrays, plus hex and padding
 * helpers that prepare keys and input. The triple-DES methods split a 16-byte key, given as 32 hex
 * characters or as raw bytes, into two 8-byte DES keys. They chain encryptMode and decryptMode in
 * encrypt-decrypt-encrypt order, or the reverse to decrypt. A cipher failure returns null, and
 * each later step returns null for null input, so a failure anywhere makes the whole chain return
 * null.
 */
package com.dralero.ctsm.network;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * description：一些加密工具类
 */

public class EncryptUtils {
    private static final String Algorithm = "DES";
    private static final String encode = "UTF-8";
    /**
     * Upper-case digit table, indexed by nibble value in bytesToHexString.
     */
    private static final byte hex[] = "0123456789ABCDEF".getBytes();

    /**
     * 异或运算
     *
     * @param src1
     * @param src2
     * @param byteLen
     * @return
     */
    public static byte[] xor(byte[] src1, byte[] src2, int byteLen) {
        // Both inputs must hold at least byteLen bytes; any extra bytes are ignored. Example: 0x0F
        // ^ 0xF0 gives 0xFF.
        byte dst[] = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            dst[i] = (byte) (src1[i] ^ src2[i]);
        }
        return dst;
    }

    /**
     * ECB with NoPadding: src length must be a multiple of 8 and keybyte must supply an 8-byte DES
     * key. Otherwise the exception is caught and null is returned.
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        if (src == null)
            return null;
        try {
            // 生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, Algorithm);
            // 加密
            Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        if (src == null)
            return null;
        try {
            // 生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, Algorithm);
            // 解密
            Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
            c1.init(Cipher.DECRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public static byte[] enTripleDES(String keyHex, byte[] src) {
        if (src == null)
            return null;
        // The first 16 hex characters form the first 8-byte key and the rest form the second, so a
        // 32-character keyHex yields two 8-byte keys.
        byte[] key = hexStringToByte(keyHex.substring(0, 16));
        byte[] key2 = hexStringToByte(keyHex.substring(16));
        byte[] tmp = encryptMode(key, src);
        tmp = decryptMode(key2, tmp);
        // Encrypting again with the first key completes E-D-E. If both halves are equal, the
        // result equals single DES under that key.
        tmp = encryptMode(key, tmp);

        return tmp;
    }

    /**
     * 中网版本的tDES加密
     *
     * @param keyByte
     * @param src
     * @return
     */
    public static byte[] enTripleDES(byte[] keyByte, byte[] src) {
        // keyByte needs at least 16 bytes, or System.arraycopy throws. There is no null check on
        // src here, but encryptMode returns null for it.
        byte[] key = new byte[8];
        byte[] key2 = new byte[8];
        System.arraycopy(keyByte, 0, key, 0, 8);
        System.arraycopy(keyByte, 8, key2, 0, 8);

        byte[] tmp = encryptMode(key, src);
        tmp = decryptMode(key2, tmp);
        tmp = encryptMode(key, tmp);

        return tmp;
    }

    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Combines two hex digits into one byte, high nibble first: '1A' gives 1<<4 | 10 = 26.
            // An odd trailing character is dropped because len rounds down.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Accepts either case: 'a' is not in the upper-case table, so the lower-case lookup returns
     * 10. A character in neither table gives -1.
     */
    private static byte toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        if (b == -1) {
            b = (byte) "0123456789abcdef".indexOf(c);
        }
        return b;
    }

    public static byte[] deTripleDES(String keyHex, byte[] src) {
        byte[] key = hexStringToByte(keyHex.substring(0, 16));
        byte[] key2 = hexStringToByte(keyHex.substring(16));
        // Reverses enTripleDES: decrypt with the first key, encrypt with the second, then decrypt
        // with the first.
        byte[] tmp = decryptMode(key, src);
        tmp = encryptMode(key2, tmp);
        tmp = decryptMode(key, tmp);

        return tmp;
    }

    /**
     * 中网版本的deTripleDES解密
     *
     * @param keyByte
     * @param src
     * @return
     */
    public static byte[] deTripleDES(byte[] keyByte, byte[] src) {

        byte[] key = new byte[8];
        byte[] key2 = new byte[8];
        System.arraycopy(keyByte, 0, key, 0, 8);
        System.arraycopy(keyByte, 8, key2, 0, 8);

        byte[] tmp = decryptMode(key, src);
        tmp = encryptMode(key2, tmp);
        tmp = decryptMode(key, tmp);

        return tmp;
    }

    // BCD转字符串
    public static String bcd2str(byte[] bytes) {
        char temp[] = "0123456789abcdef".toCharArray();
        byte buf[] = new byte[bytes.length * 2];
        // 把每一个byte 拆分成 2 个byte
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f after the shift strips sign extension. A negative byte such as
            // 0x9C therefore yields nibbles 9 and 12, not a negative index.
            buf[i * 2 + 0] = (byte) ((bytes[i] >> 4) & 0x0f);
            buf[i * 2 + 1] = (byte) (bytes[i] & 0x0f);
        }
        StringBuffer sb = new StringBuffer();
        // 每个半字节的值用0-f表示
        for (int t = 0; t < buf.length; t++) {
            sb.append(temp[buf[t]]);
        }
        return sb.toString().toUpperCase();
    }

    public static String getHexData(String DecimalValue) {
        // Splits the parsed number into a high and a low byte, each padded to two lower-case hex
        // digits: '300' gives '01' and '2c', so '012c'. Integer.valueOf throws on non-numeric
        // text.
        String high = Integer.toHexString(Integer.valueOf(DecimalValue) / 256);
        if (high.length() != 2) {
            high = "0" + high;
        }
        String low = Integer.toHexString(Integer.valueOf(DecimalValue) % 256);
        if (low.length() != 2) {
            low = "0" + low;
        }
        String res = high + low;
        return res;
    }

    public static String addSpaceRightToMod8Equal0(String str) {
        // Pads with spaces up to the next multiple of 8 characters; for example, 'abc' gets five
        // spaces. An empty or already aligned string comes back unchanged.
        if (str.length() % 8 != 0) {
            StringBuffer strBuffer = new StringBuffer(str);
            while (strBuffer.length() % 8 != 0) {
                strBuffer.append(" ");
            }
            str = strBuffer.toString();
        }
        return str;
    }

    public static String addSpaceRightToMod16Equal0(String str) {
        // Same rule with multiples of 16: a 20-character string gains 12 spaces.
        if (str.length() % 16 != 0) {
            StringBuffer strBuffer = new StringBuffer(str);
            while (strBuffer.length() % 16 != 0) {
                strBuffer.append(" ");
            }
            str = strBuffer.toString();
        }
        return str;

    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        byte[] buf = new byte[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            buf[2 * i] = hex[(bytes[i] >> 4) & 0x0f];
            buf[2 * i + 1] = hex[bytes[i] & 0x0f];
        }
        String s = new String(buf);
        return s;
    }



}
