/*
 * Converts image type names to and from indices into TYPES, the integers that are stored. Unknown
 * or null input maps to index 0.
 */
package com.sankuai.xm.im.util;

/**
 * 图片类型与数据库中保存的整数之间的转换
 */
public class ImageUtils {

    private static final String[] TYPES = {"jpg", "png", "gif", "webp", "bmp"};

    /** "image/png" 或 "png" 转为整数; 未知类型为 0 (jpg) */
    public static int imageTypeString2Int(String type) {
        if (type == null) return 0;
        String t = type.toLowerCase();
        int slash = t.lastIndexOf('/');
        // Example: "IMAGE/JPEG" lowercases to "image/jpeg", drops the prefix to become "jpeg", is
        // normalised to "jpg" and returns 0; "image/png" returns 1.
        if (slash >= 0) t = t.substring(slash + 1);
        if ("jpeg".equals(t)) t = "jpg";
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(t)) return i;
        }
        return 0;
    }

    public static String imageTypeInt2String(int type) {
        // Any index outside 0 to 4 falls back to "jpg".
        return type >= 0 && type < TYPES.length ? TYPES[type] : TYPES[0];
    }
}
