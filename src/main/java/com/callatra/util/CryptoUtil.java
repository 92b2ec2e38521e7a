/*
 * Encrypts and decrypts strings with a password. cipher derives the key and sets up the Cipher;
 * encrypt puts a fresh IV in front of the ciphertext, and decrypt splits it off again.
 */
package com.callatra.util;

import android.util.Base64;

import com.callatra.util.codec.Base64Encoder;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文本加解密：AES/CBC，密钥为口令的 MD5，密文为 Base64(随机 IV + 密文)
 */
public class CryptoUtil {

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on each call makes equal inputs encrypt differently; decrypt reads it
        // back from the first 16 bytes.
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64Encoder.encode(out);
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.DEFAULT);
        // Sixteen bytes or fewer cannot hold the IV plus at least one padded block, so such input
        // is refused before decrypting.
        if (in.length <= 16) {
            throw new IllegalArgumentException("密文不完整");
        }
        byte[] iv = new byte[16];
        System.arraycopy(in, 0, iv, 0, iv.length);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, 16, in.length - 16), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // MD5 gives a 16-byte key, which means AES-128.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
