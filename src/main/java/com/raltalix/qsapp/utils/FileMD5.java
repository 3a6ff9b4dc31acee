/*
 * Computes the MD5 digest of a file's contents by streaming it through MessageDigest in 1024-byte
 * chunks and formats the result as hex.
 */
package com.raltalix.qsapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileMD5 {
    /**
     * Returns 32 characters of lowercase hex (leading zeros kept), or null for non-files and read
     * errors.
     */
    public static String getFileMD5(File file) {
        String value = null;
        if (file.isFile()) {// 只对文件计算
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];// 缓冲空间大小
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");// 创建指定算法摘要对象
                in = new FileInputStream(file);// 创建文件字节输入流对象
                while ((len = in.read(buffer, 0, 1024)) != -1) {// 读取数据，保存到缓冲区
                    digest.update(buffer, 0, len);// 更新摘要的数据
                }
                // Closed here and again in finally; closing a FileInputStream a second time has no
                // effect.
                in.close();// 关闭输入流
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();// 关闭输入流
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Signum 1 reads the 16 digest bytes as a positive number, so a first byte of 0x80 or
            // above gives no minus sign.
            BigInteger bi = new BigInteger(1, digest.digest());// 获得摘要的数据，创建大数
            value = String.format("%032x", bi);// 把数据转换为16进制字符串
        }
        return value;
    }

}
