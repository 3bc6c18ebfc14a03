/*
 * Symmetric text encryption helpers using AES/ECB/PKCS5Padding with Base64 text output.
 * String-keyed overloads pass the key through getKey, which fits any string to 16 characters,
 * while byte[]-keyed overloads use the given bytes unchanged, so their length must be a valid AES
 * key size. File and InputStream overloads read the whole source into memory, turn it into a
 * String with the platform charset and delegate to the String overloads; decrypt expects that
 * content to be Base64 text. getAssets opens an Android asset for use with the stream overloads.
 */
package com.dralero.ctsm.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密算法
 *
 *
 */
public class AES {
    /**
     * Every overload uses this transformation, so changing it stops existing ciphertext from
     * decrypting.
     */
    public static final String Algorithm = "AES/ECB/PKCS5Padding"; //定义加密算法

    // 确保jce被安装
    public AES() throws java.io.IOException {
        // The lookup only probes that the transformation is available; a failure is just printed
        // to stderr and the object is still constructed.
        try {
            Cipher c = Cipher.getInstance(Algorithm);
        } catch (Exception e) {
            System.err.println("Installing SunJCE provider.");
        }
    }

    /**
     * Null or empty keys fall back to a built-in default, longer keys are cut to 16 characters,
     * and shorter keys are padded by repeating their own start.
     */
    private static byte[] getKey(String keystr) {
        if (keystr == null || keystr.length() == 0) {
            keystr = "KEY_PLACEHOLDER_";

        }

        // 将密钥截断或循环补齐到16字节
        if (keystr.length() != 16) {
            if (keystr.length() > 16) {
                keystr = keystr.substring(0, 16);

            } else {
                while (keystr.length() < 16) {
                    int missing = 16 - keystr.length();
                    // Example "abcde": 11 missing exceeds 5, so it doubles to "abcdeabcde"; then 6
                    // missing fits, so its first 6 characters are appended, giving
                    // "abcdeabcdeabcdea".
                    if (missing > keystr.length()) {
                        keystr = keystr + keystr;

                    } else if (missing + keystr.length() <= 16) {
                        keystr = keystr + keystr.substring(0, missing);

                    } else {
                        keystr = keystr + keystr.substring(0, 16 - keystr.length());
                    }
                }
            }
        }
        return keystr.getBytes();
    }

    /**
     * 加密函数
     *
     * @param key
     * @param src
     * @return
     * @throws Exception
     */
    public static String encrypt(String key, String src) throws Exception {
        Cipher c1 = Cipher.getInstance(Algorithm);
        c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(key), "AES"));
        // Plaintext is encoded with the platform default charset, so the same platform charset
        // must be used when decrypting.
        byte[] bs = c1.doFinal(src.getBytes());
        return new BASE64Encoder().encode(bs);
    }

    /**
     * 加密函数
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    public static String encrypt(File src, String key) throws Exception {
        //读入文件
        RandomAccessFile f = new RandomAccessFile(src, "r");
        // The whole file is read into one array sized from the file length.
        byte[] data = new byte[(int) src.length()];
        f.read(data);
        f.close();
        return encrypt(key, new String(data));
    }

    /**
     * 加密函数
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    public static String encrypt(InputStream src, String key) throws Exception {
        //读入文件
        byte[] data = readAll(src);
        // The caller's stream is closed here, so it cannot be reused afterwards.
        src.close();
        return encrypt(key, new String(data));
    }

    /**
     * 解密函数
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    public static String decrypt(InputStream src, String key) throws Exception {
        //读入文件
        byte[] data = readAll(src);
        src.close();
        // The stream must hold Base64 ciphertext as produced by the encrypt overloads.
        return decrypt(key, new String(data));
    }

    /**
     * 加密函数
     *
     * @param key
     * @param datasource
     * @return
     * @throws Exception
     */
    public static String encrypt(byte[] key, String datasource) throws Exception {
        //生成密钥
        SecretKey deskey = new SecretKeySpec(key, "AES");
        //加密
        Cipher c = Cipher.getInstance(Algorithm);
        // The key bytes skip getKey, so ciphertext from the String-key overloads decrypts here
        // only if these bytes equal what getKey would return for that key.
        c.init(Cipher.ENCRYPT_MODE, deskey);
        byte[] src = datasource.getBytes();
        byte[] enc = c.doFinal(src);
        return new BASE64Encoder().encode(enc);
    }

    /**
     * 解密函数
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    public static String decrypt(File src, String key) throws Exception {
        //读入文件
        RandomAccessFile f = new RandomAccessFile(src, "r");
        byte[] data = new byte[(int) src.length()];
        f.read(data);
        f.close();
        // The file must contain Base64 text produced by an encrypt overload with the matching key.
        return decrypt(key, new String(data));
    }

    /**
     * 解密函数
     *
     * @param key
     * @param datasource
     * @return
     * @throws Exception
     */
    public static String decrypt(byte[] key, String datasource) throws Exception {
        //生成密钥
        SecretKey deskey = new SecretKeySpec(key, "AES");
        //解密
        Cipher c = Cipher.getInstance(Algorithm);
        // Same rule as the byte[] encrypt: the key array is used as given, with no padding or
        // truncation.
        c.init(Cipher.DECRYPT_MODE, deskey);
        return new String(c.doFinal(new BASE64Decoder().decodeBuffer(datasource)));
    }

    /**
     * 解密函数
     *
     * @param key
     * @param datasource
     * @return
     * @throws Exception
     */
    public static String decrypt(String key, String datasource) throws Exception {
        //解密
        Cipher c = Cipher.getInstance(Algorithm);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(key), "AES"));
        byte[] baDecode = new BASE64Decoder().decodeBuffer(datasource);
        // A wrong key or damaged input usually fails the padding check here and throws instead of
        // returning garbage.
        byte[] baSrc = c.doFinal(baDecode);
        return new String(baSrc);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the stream is left open for the caller to
     * close.
     */
    private static byte[] readAll(InputStream src) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = src.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Returns null when the asset cannot be opened, with the error only printed, so callers must
     * check before passing the stream on.
     */
    public static InputStream getAssets(Context c, String filename) {
        InputStream is = null;


        try {
            is = c.getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
