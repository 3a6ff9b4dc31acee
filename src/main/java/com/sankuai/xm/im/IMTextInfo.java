/*
 * Serializable text message content with font settings and a cipher type; toString shows only the
 * text.
 */
package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * 文本消息内容
 */
public class IMTextInfo implements Serializable {
    public String text;
    public String fontName;
    public int fontSize;
    public boolean bold;
    public short cipher_type;

    @Override
    public String toString() {
        return "IMTextInfo{text=" + text + '}';
    }
}
