/*
 * Turns filled TS buffers into numbered segment files under cacheDir/key. Each written segment is
 * appended to the key's m3u8 playlist, stored as a TsRecord in the database and, when allowed,
 * handed to the upload manager. finish() closes the playlist and inserts one extra record whose
 * index is one past the last segment.
 */
package com.raltalix.qsapp.media.codec;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.media.MediaUtils;
import com.raltalix.qsapp.media.TSFileBuffer;
import com.raltalix.qsapp.media.m3u8.M3u8Generate;
import com.raltalix.qsapp.model.TsRecord;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TsFileGenerate {


    private final String M3U8_POSTFIX = ".m3u8";

    private String mKey;
    private int mIndex;
    private M3u8Generate mGenerate;
    private File mCacheDir;
    private HlsUploadManager mManager;
    private final boolean mAllowUpload;

    /**
     * Any failure creating the directory or the playlist generator is rethrown as MediaException.
     */
    public TsFileGenerate(String key, int targetDuration, boolean allowUpload) throws MediaException {
        mIndex = 0;
        mKey = key;
        mManager = HlsUploadManager.getInstance();
        mAllowUpload = allowUpload;
        try {
            mCacheDir = new File(mManager.getCacheDir(), key);
            MediaUtils.makeDir(mCacheDir);

            File m3u8File = new File(mCacheDir, key + M3U8_POSTFIX);
            mGenerate = new M3u8Generate(m3u8File, targetDuration);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MediaException("初始化 TsFileGenerate 对象异常", e);
        }
    }

    public File writeData(TSFileBuffer tsFileBuffer) throws IOException, MediaException {
        File tsFile = null;
        // A null or empty buffer writes nothing, leaves mIndex unchanged and returns null.
        if (tsFileBuffer.data != null && tsFileBuffer.size > 0) {

            // Incremented before naming, so segments are numbered from 1.
            mIndex += 1;
            tsFile = writeTsFile(tsFileBuffer.data, tsFileBuffer.getDuration());

            // 10485760 bytes is 10 MiB. The oversized file is already written and the index
            // already advanced when this is reported and thrown, so it never reaches the playlist
            // or database.
            if (tsFile.length() >= 10485760L) {
                MediaException exception = new MediaException("合成单个Ts文件大小超过10485760B, filesize=" + tsFile.length() + ", BufferInfo=" + tsFileBuffer.toString());
                CrashReport.postCatchedException(exception);
                throw exception;
            }

            //插入m3u8
            mGenerate.insert(tsFile.getName(), tsFileBuffer.getDuration());

            //存入数据库
            TsRecord tsRecord = new TsRecord(mKey, tsFileBuffer.getDuration(), mIndex);
            // The record carries the same index used in the segment's file name.
            DbManager2.getInstance().insertTsRecord(tsRecord);

            //上报上传
            if(mAllowUpload){
                mManager.notifyUploadTs(tsRecord);
            }
        }
        return tsFile;
    }

    private File writeTsFile(byte[] data, double duration) throws IOException {
        // FileOutputStream truncates any existing file of the same name.
        File tsFile = new File(mCacheDir, MediaUtils.generateTsName(mKey, mIndex));
        FileOutputStream fileOutputStream = new FileOutputStream(tsFile);
        try {
            fileOutputStream.write(data);

            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
        return tsFile;
    }

    public int getIndex() {
        return mIndex;
    }

    public void finish() throws IOException {
        mGenerate.end();

        //插入一条记录表示视频编码完成
        DbManager2.getInstance().insertTsRecord(new TsRecord(mKey, this.getIndex() + 1));
    }
}
