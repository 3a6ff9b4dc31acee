/*
 * Implements the RC4 stream cipher with state kept between calls. init resets the counters and
 * scrambles S from the key. encrypt then carries on the keystream from where the previous call
 * stopped, so decryption only matches if the bytes are fed in the same order from a freshly
 * initialised instance. Decrypting is the same operation as encrypting, because both XOR with the
 * keystream.
 */
package com.sankuai.xm.protobase.utils;

/**
 * RC4加密算法
 *
 */
public class RC4 {
    /* 输入状态向量 */
    private int S[] = new int[256];
    /* 中间向量 */
    private int T[] = new int[256];
    /* 密钥长度 */
    private int keylen;
    /* 上次结尾处的计算结果 */
    private int lasti = 0;
    /* 上次结尾出的计算结果 */
    private int lastj = 0;

    /* 初始化 */
    public void init(byte[] key) {
        int i = 0, j = 0, t = 0;

        // A key shorter than 1 byte or longer than 256 bytes leaves the previous state untouched.
        if (key.length < 1 || key.length > 256)
            return;

        keylen = key.length;
        lasti = 0;
        lastj = 0;

        for (i = 0; i < 256; i++) {
            S[i] = i;
            T[i] = (int) key[(i % keylen)];
        }

        for (i = 0; i < 256; i++) {
            j = (j + S[i] + T[i]) & 0xff;
            t = S[i];
            S[i] = S[j];
            S[j] = t;
        }
    }

    public byte[] encrypt(byte[] plaintext) {
        int i = 0, j = 0, t = 0;
        byte[] cipher = new byte[plaintext.length];

        i = lasti;
        j = lastj;

        for (int k = 0; k < plaintext.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + S[i]) & 0xff;
            t = S[i];
            S[i] = S[j];
            S[j] = t;

            t = (S[i] + (S[j])) & 0xff;
            cipher[k] = (byte) (S[t] ^ plaintext[k]);

        }
        lasti = i;
        lastj = j;
        return cipher;
    }

    public byte[] decrypt(byte[] ciphertext) {
        return encrypt(ciphertext);
    }
}
