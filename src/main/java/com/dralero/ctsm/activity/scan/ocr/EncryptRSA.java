/*
 * Static RSA helpers that wrap raw encoded key bytes into key objects and run single-shot RSA
 * operations with PKCS#1 v1.5 padding. Public keys are read as X.509 SubjectPublicKeyInfo bytes
 * and private keys as PKCS#8 bytes, and each call builds its own KeyFactory and Cipher, so the
 * methods share no state. getPrivateKey Base64-decodes an embedded string into the byte form that
 * decryptByPrivateKey takes as its key. loadPublicKeyFromFile instead reads a certificate file and
 * returns the public key from it.
 */
package com.dralero.ctsm.activity.scan.ocr;

import android.util.Base64;

import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptRSA {

    /**
     * RSA算法
     */
    public static final String RSA = "RSA";

    /**
     * JCA transformation for RSA; ECB here means one block per doFinal, and PKCS1 padding takes at
     * least 11 bytes of each block, which is the source of the limit below.
     */
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Used only to derive DEFAULT_BUFFERSIZE; generateRSAKeyPair takes its own length.
     */
    public static final int DEFAULT_KEY_SIZE = 1024;
    // 单次加密不能超过 key的长度 11字节的 如果以1024位的密钥进行加密，1024/8-11=117
    public static final int DEFAULT_BUFFERSIZE = (DEFAULT_KEY_SIZE / 8) - 11;
    // 各个参数拼接成字符串的分隔符
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

    /**
     * Absolute path on the device file system; CertificateFactory accepts either DER or
     * PEM-armoured X.509 data there.
     */
    public static final String FILE_NAME = "/libs/rsa/rsa_public_key.pem";


    // 获取密钥对 公私钥
    public static KeyPair generateRSAKeyPair(int keyLength) {
        try {
            // Returns null only when no provider offers RSA, so callers must check for null; an
            // unsupported keyLength throws the unchecked InvalidParameterException from initialize
            // instead.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
            kpg.initialize(keyLength);
            return kpg.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return
     * @throws Exception
     * @Method: getPrivateKey
     * @Description: 获取私钥
     */
    public static byte[] getPrivateKey() throws Exception {
        String sp = "PRIVATE_KEY_PLACEHOLDER";

        // Base64.DEFAULT tolerates line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        byte[] encode = Base64.decode(sp, Base64.DEFAULT);
        return encode;
    }

    /**
     * @param data
     * @param publicKeyByte
     * @return
     * @throws Exception
     * @Method: encryptByPublicKey
     * @Description: 使用公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKeyByte) throws Exception {
        // 得到公钥对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = kf.generatePublic(x509KeySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        // The whole input goes through a single doFinal, so with a 1024-bit key it must be at most
        // DEFAULT_BUFFERSIZE (117) bytes, or doFinal throws; longer data has to be split by the
        // caller. The output is one 128-byte block.
        return cp.doFinal(data);
    }

    /**
     * @param data
     * @param publicKeyByte
     * @return
     * @throws Exception
     * @Method: decryptByPublicKey
     * @Description: 使用公钥解密
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] publicKeyByte) throws Exception {
        // 得到公钥对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = kf.generatePublic(x509KeySpec);
        // 解密数据
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        // Recovers data that was encrypted with the matching private key; the input must be
        // exactly one key-sized block.
        cp.init(Cipher.DECRYPT_MODE, keyPublic);
        return cp.doFinal(data);
    }

    /**
     * @param data
     * @param privateKeyByte
     * @return
     * @throws Exception
     * @Method: decryptByPrivateKey
     * @Description: 使用私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKeyByte) throws Exception {
        // 构造私钥对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyByte);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PrivateKey keyPrivate = kf.generatePrivate(pkcs8KeySpec);
        // 使用私钥解密
        Cipher c = Cipher.getInstance(ECB_PKCS1_PADDING);
        c.init(Cipher.DECRYPT_MODE, keyPrivate);
        // Expects exactly one key-sized block, for example 128 bytes for a 1024-bit key; a wrong
        // key or corrupted padding makes doFinal throw.
        return c.doFinal(data);
    }

    public static PublicKey loadPublicKeyFromFile() throws Exception {
        CertificateFactory ft = CertificateFactory.getInstance("X.509");
        // try-with-resources closes the stream even when certificate parsing throws.
        try (FileInputStream in = new FileInputStream(FILE_NAME)) {
            X509Certificate turkcell = (X509Certificate) ft.generateCertificate(in);
            return turkcell.getPublicKey();
        }
    }
}
