/*
 * Encrypts and decrypts UTF-8 text with AES using a key derived from a seed string. The seed seeds
 * a SHA1PRNG SecureRandom, which drives KeyGenerator to produce a 128-bit key. Decryption depends
 * on repeating that derivation from the same seed to get the encryption key. Ciphertext is Base64
 * with Android's DEFAULT flags, and both methods return null on any exception instead of throwing.
 */
package com.dralero.ctsm.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * 利用AES加密
     *
     * @return
     */
    public static String encrypt(String data, String seed) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            // 由种子派生128位密钥
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            // The seed is set before sr produces any output, which is what ties the generated key
            // to the seed.
            sr.setSeed(seed.getBytes(CHARSET));
            kgen.init(128, sr);

            byte[] raw = kgen.generateKey().getEncoded();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            // No mode or padding is named, so the provider defaults apply; decrypt uses the same
            // string so both sides match.
            Cipher cipher = Cipher.getInstance("AES");
            byte[] byteContent = data.getBytes(CHARSET);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] content = cipher.doFinal(byteContent);
            // DEFAULT flags insert line breaks into long output; decrypt decodes with the same
            // flags.
            return Base64.encodeToString(content, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, including a null data or seed, since the exception is caught
        // above.
        return null;
    }

    /**
     * 解密
     *
     * @param content
     * @return
     */

    public static String decrypt(String content, String seed) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            // 由种子派生128位密钥
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(seed.getBytes(CHARSET));
            kgen.init(128, sr);

            byte[] raw = kgen.generateKey().getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Content must be the Base64 text from encrypt; a different seed normally makes
            // doFinal throw, so the method returns null.
            byte[] byteContent = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(byteContent, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
