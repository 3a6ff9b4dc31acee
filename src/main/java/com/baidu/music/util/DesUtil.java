/*
 * Encrypts a text with DES and writes the bytes as lower-case hex, and decrypt reverses this. Both
 * directions share one key, which is generated the first time it is needed and then kept for the
 * life of the process. A string can therefore only be decrypted in the same process that encrypted
 * it.
 */
package com.baidu.music.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Hides song ids handed to the app in lists: DES with a key made for this process, hex encoded.
 * decrypt(encrypt(id)) gives id back.
 */
public class DesUtil {

    /**
     * Null until the first call to key(). After that it holds the single key used by both
     * directions.
     */
    private static SecretKey sKey;

    /**
     * Synchronized so that two first calls at the same time cannot each create a different key.
     */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (sKey == null) {
            sKey = KeyGenerator.getInstance("DES").generateKey();
        }
        return sKey;
    }

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            // The "& 0xff" turns a signed byte into 0..255, so byte -1 becomes "ff" rather than a
            // negative value. Each byte always gives two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String hex) throws Exception {
        // Two hex characters make one byte, so "0aff" gives {10, -1}. With an odd length, the last
        // character is ignored.
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(in), "UTF-8");
    }
}
