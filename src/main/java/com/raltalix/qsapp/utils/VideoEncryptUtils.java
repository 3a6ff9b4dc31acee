/*
 * Scrambles and restores video files by XOR with a key built from a uid, so one routine serves
 * both ways: running it twice with the same uid gives back the original bytes. The key stream is
 * the UTF-8 text of an MD5 string of uid plus a fixed salt, and only the first 500 bytes of each
 * 1000-byte block are changed. encryptVideoASync does the work in an AsyncTask, optionally
 * grabbing a thumbnail first, and reports on the main thread; decryptVideoSync runs on the
 * caller's thread. Frame-to-image thumbnails and a file-name helper sit alongside.
 */
package com.raltalix.qsapp.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送视频前先用uid做异或运算去重复的影响
 */
public class VideoEncryptUtils {
    private static final String TAG = "VideoEncryptUtils";

    public final static boolean IS_VIDEO_ENCRYPT = true;
    /**
     * Appended to the uid before hashing; changing it leaves files scrambled with the old value
     * undecodable.
     */
    private final static String key = "VIDEO_KEY_SALT_PLACEHOLDER";
    public final static String THUMB = "/video/thumb/";

    //执行异或算法，加密用此算法
    public static void encryptVideoASync(final String uid, @NonNull final File infile, final boolean getThumb, @NonNull final VideoCallBack callback) {
        // On a missing file the method returns without calling the callback.
        if (infile == null || !infile.exists()) {
            L.e(TAG, "encryptVideoASync,invalid infile");
            return;
        }
        new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected void onPreExecute() {

            }


            @Override
            protected Map<String, String> doInBackground(Void... voids) {

                return buildResult(voids);
            }

            protected Map<String, String> buildResult(Void... voids) {
                Map<String, String> result = new HashMap<String, String>();
                // The frame is read before the in-place XOR, while the file is still a playable
                // video.
                if (getThumb) {
                    String thumb = getVideoThumb(infile.getAbsolutePath());
                    result.put("thumbURL", thumb);
                }
                boolean b = xorFileWithKey(uid, infile, null);
                // Stored as the text true or false and parsed back in handleResult on the main
                // thread.
                String encResult = b + "";
                result.put("encResult", encResult);
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                onProgress(values);
            }

            protected void onProgress(Void... values) {

            }


            @Override
            protected void onPostExecute(Map<String, String> stringStringMap) {
                handleResult(stringStringMap);
            }

            protected void handleResult(Map<String, String> result) {
                File tf = null;
                String thumbURL = result.get("thumbURL");
                boolean encResult = Boolean.parseBoolean(result.get("encResult"));
                if (!encResult) {
                    // Both branches pass the same files; only isSuccess differs.
                    tf = getThumb ? new File(thumbURL) : null;
                    callback.doCallBack(false, infile, tf);
                } else {
                    tf = getThumb ? new File(thumbURL) : null;
                    callback.doCallBack(true, infile, tf);
                }
            }

        }.execute();
    }


    //解密用此算法
    public static void decryptVideoSync(final String uid, @NonNull final File infile, @NonNull final VideoCallBack callback) {
        // XOR undoes itself, so decoding is the same in-place pass as encoding.
        boolean b = xorFileWithKey(uid, infile, null);
        if (b) {
            callback.doCallBack(true, infile, null);
        } else {
            callback.doCallBack(false, infile, null);
        }

    }


    //进行异或运算，得到新的文件
    private static boolean xorFileWithKey(String uid, File infile, File outfile) {
        // A null uid or a missing input returns false before anything is opened or written.
        if (uid == null || !infile.exists()) {
            return false;
        }
        if (outfile != null && !outfile.exists()) {
            try {
                outfile.createNewFile();
            } catch (Exception e) {
                L.e(TAG, "", e);
                return false;
            }
        }
        String k = uid + key;
        k = MD5Utils.getMD5String(k);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        boolean result = false;
        try {
            byte[] kByte = k.getBytes("utf8");
            byte[] intmp = new byte[64 * 1024];
            fis = new FileInputStream(infile);
            // With no output file the input is rewritten in place: each chunk is written back at
            // the offset it was read from, so the reader, already past that offset, only sees
            // untouched bytes.
            if (outfile == null) {
                raf = new RandomAccessFile(infile, "rw");
            } else {
                fos = new FileOutputStream(outfile);
            }
            long pos = 0;
            int n;
            while ((n = fis.read(intmp, 0, intmp.length)) > 0) {
                for (int i = 0; i < n; i++) {
                    // Offsets are absolute, so chunk size does not matter: offset 1499 gives 499
                    // and is XORed with kByte[1499 % kByte.length], while offset 1500 gives 500
                    // and is copied unchanged.
                    if ((pos + i) % 1000 < 500) {//每1000字节里只处理前500字节
                        intmp[i] = (byte) (intmp[i] ^ kByte[(int) ((pos + i) % kByte.length)]);
                    }
                }
                if (raf != null) {
                    raf.seek(pos);
                    raf.write(intmp, 0, n);
                } else {
                    fos.write(intmp, 0, n);
                }
                pos += n;
            }
            fis.close();
            if (raf != null) {
                raf.close();
            } else {
                fos.close();
            }
            result = true;
        } catch (Exception e) {
            L.e(TAG, "", e);
            result = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    L.e(TAG, "", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, "", e);
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    L.e(TAG, "", e);
                }
            }
        }
        return result;
    }


    public interface VideoCallBack {
        void doCallBack(boolean isSuccess, File videoFile, File thumbFile);
    }

    /**
     * Asks for the frame nearest 1 microsecond, which is the opening frame.
     */
    public static String getVideoThumb(String fileName) {
        return getVideoThumb(fileName, 1);
    }


    public static String getVideoThumb(String fileName, long timeUnit) {
        File videoFileName = new File(fileName);
        if (!videoFileName.exists()) {
            return "";
        }
        //视频文件->帧文件生成
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            //源文件路径
            retriever.setDataSource(fileName);
            // A negative time lets the retriever choose its own representative frame.
            if (timeUnit < 0) {
                //取默认帧
                bitmap = retriever.getFrameAtTime();
            } else {
                //取指定时间最近的帧
                bitmap = retriever.getFrameAtTime(timeUnit, MediaMetadataRetriever.OPTION_CLOSEST);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing file or a retriever error yields an empty path; the retriever is released
            // either way.
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //保存图片的路径
        String path = BitmapUtils.bitmap2File(bitmap);
        return path;
    }

    /**
     * Strips the directory by the platform separator, then the text from the last dot:
     * /a/b/clip.x.mp4 gives clip.x, and /a.b/c gives c because the dot sits in the stripped
     * directory.
     */
    public static String removeExtension(String s) {
        String separator = System.getProperty("file.separator");
        String filename;
        int lastSeparatorIndex = s.lastIndexOf(separator);
        filename = (lastSeparatorIndex == -1) ? s : s.substring(lastSeparatorIndex + 1);
        int extensionIndex = filename.lastIndexOf(".");
        return (extensionIndex == -1) ? filename : filename.substring(0, extensionIndex);
    }
}
