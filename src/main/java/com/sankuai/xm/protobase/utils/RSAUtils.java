/*
 * Turns Base64 X.509 public key text into an RSA PublicKey and encrypts bytes with it under PKCS#1
 * v1.5 padding; encryptData logs any failure and returns null.
 */
package com.sankuai.xm.protobase.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具: 用服务器公钥加密交换的 RC4 秘钥
 */
public class RSAUtils {

    /** Base64 编码的 X.509 公钥 */
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        // The MIME decoder skips line breaks and other non-Base64 characters, so PEM-style wrapped
        // key text still decodes.
        byte[] der = java.util.Base64.getMimeDecoder().decode(publicKey);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            com.sankuai.xm.protobase.ProtoLog.error("RSAUtils.encryptData, ex=" + e);
            return null;
        }
    }
}
