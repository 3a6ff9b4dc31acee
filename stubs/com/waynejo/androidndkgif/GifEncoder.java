/*
 * Stand-in for com.waynejo.androidndkgif.GifEncoder (a GIF encoder whose work is done in native
 * code, not loadable here). This version writes the animated GIF89a in Java: each frame is mapped
 * to a fixed 256-colour palette (3 bits red, 3 green, 2 blue) and LZW-compressed.
 */
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {

    /** How the encoder trades memory for speed; all give the same file here. */
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private OutputStream mOut;
    private int mWidth;
    private int mHeight;

    public void init(int width, int height, String path, EncodingType type) throws IOException {
        mWidth = width;
        mHeight = height;
        mOut = new BufferedOutputStream(new FileOutputStream(path));
        mOut.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        mOut.write(0xF7); // global colour table, 8 bits, 256 entries
        mOut.write(0);
        mOut.write(0);
        for (int i = 0; i < 256; i++) {
            int r = (i >> 5) & 7;
            int g = (i >> 2) & 7;
            int b = i & 3;
            mOut.write(r * 255 / 7);
            mOut.write(g * 255 / 7);
            mOut.write(b * 255 / 3);
        }
        // loop forever
        mOut.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        mOut.write("NETSCAPE2.0".getBytes("US-ASCII"));
        mOut.write(new byte[]{3, 1, 0, 0, 0});
    }

    /**
     * @param delayMs how long the frame shows
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (mOut == null || bitmap == null) {
            return false;
        }
        try {
            Bitmap frame = bitmap;
            if (bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
                frame = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
            }
            int[] pixels = new int[mWidth * mHeight];
            frame.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            byte[] indexed = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = p & 0xFF;
                indexed[i] = (byte) (((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | ((b * 3 + 127) / 255));
            }
            // graphic control extension
            mOut.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(Math.max(0, delayMs / 10));
            mOut.write(0);
            mOut.write(0);
            // image descriptor
            mOut.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(mWidth);
            writeShort(mHeight);
            mOut.write(0);
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(0x3B);
            mOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOut = null;
    }

    private void writeShort(int v) throws IOException {
        mOut.write(v & 0xFF);
        mOut.write((v >> 8) & 0xFF);
    }

    /** LZW image data with 8-bit codes, in 255-byte sub-blocks. */
    private void writeLzw(byte[] data) throws IOException {
        final int minCodeSize = 8;
        final int clear = 1 << minCodeSize;
        final int eoi = clear + 1;
        mOut.write(minCodeSize);
        BlockWriter w = new BlockWriter(mOut);
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = eoi + 1;
        w.write(clear, codeSize);
        int prefix = data.length > 0 ? data[0] & 0xFF : -1;
        for (int i = 1; i < data.length; i++) {
            int c = data[i] & 0xFF;
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            w.write(prefix, codeSize);
            if (next < 4096) {
                table.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                w.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = eoi + 1;
            }
            prefix = c;
        }
        if (prefix >= 0) {
            w.write(prefix, codeSize);
        }
        w.write(eoi, codeSize);
        w.finish();
        mOut.write(0);
    }

    private static class BlockWriter {
        private final OutputStream mOut;
        private final byte[] mBlock = new byte[255];
        private int mLen;
        private int mBits;
        private int mBitCount;

        BlockWriter(OutputStream out) {
            mOut = out;
        }

        void write(int code, int size) throws IOException {
            mBits |= code << mBitCount;
            mBitCount += size;
            while (mBitCount >= 8) {
                put(mBits & 0xFF);
                mBits >>>= 8;
                mBitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            mBlock[mLen++] = (byte) b;
            if (mLen == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (mLen > 0) {
                mOut.write(mLen);
                mOut.write(mBlock, 0, mLen);
                mLen = 0;
            }
        }

        void finish() throws IOException {
            if (mBitCount > 0) {
                put(mBits & 0xFF);
                mBits = 0;
                mBitCount = 0;
            }
            flushBlock();
        }
    }
}
