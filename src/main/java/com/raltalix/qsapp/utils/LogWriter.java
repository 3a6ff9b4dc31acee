/*
 * Appends timestamped lines to logs.txt in a chosen directory, writing from one background thread.
 * setLogPath must be called first: it makes the directory and opens an appending buffered writer.
 * Each writeLogToFile call queues a line, and the writer flushes and checks the file size at most
 * once every FLUSH_INTERVAL. Once the file reaches 1 MiB it is renamed to a timestamped ".bak", a
 * fresh logs.txt is opened, and only the newest BAK_FILE_COUNT backups are kept.
 */
package com.raltalix.qsapp.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogWriter {

    private static final String LOG_FILE_NAME = "logs.txt";
    private static final String BAK_EXT = ".bak";

    /**
     * Number of ".bak" files kept after a rotation; any older backups are deleted.
     */
    private static final int BAK_FILE_COUNT = 10;
    /**
     * Character buffer size of the BufferedWriter, so up to 32K chars can sit unflushed between
     * the periodic flushes.
     */
    private static final int BUFF_SIZE = 32 * 1024;
    /**
     * Milliseconds of elapsed realtime between flushes. The size check and any rotation happen
     * only on those same writes.
     */
    private static final long FLUSH_INTERVAL = 5000;

    /**
     * Limit in whole MiB, compared against the file length shifted right by 20.
     */
    private static final int MAX_FILE_SIZE = 1;


    /**
     * 日志的日期格式
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
        "yyyy:MM:dd HH:mm:ss:SSS");

    /**
     * Suffix added after "logs.txt" in backup names: month, day, hour 1 to 24, minutes and
     * seconds.
     */
    private static final SimpleDateFormat BAK_FILE_PART = new SimpleDateFormat("-MM-dd-kk-mm-ss");

    private File mLogFile;
    private String mLogDir;
    private String mLogFilePath;
    private BufferedWriter mWriter;
    private ExecutorService mExecutors;
    /**
     * Elapsed realtime of the last flush. Starting at 0 means the first write flushes at once,
     * since the device has been up longer than 5 s.
     */
    private long mLastMillis = 0;


    /**
     * One worker thread keeps lines in call order and confines writer access to that thread after
     * setup.
     */
    public LogWriter() {
        mExecutors = Executors.newSingleThreadExecutor();
    }

    /**
     * 设置日志目录并打开日志文件
     *
     * @param logDir 日志输出的路径
     * @throws IllegalArgumentException logDir空异常
     */
    public void setLogPath(String logDir) throws IllegalArgumentException {
        // Rejects a null or empty directory before any state is changed.
        if (TextUtils.isEmpty(logDir)) {
            throw new IllegalArgumentException("LogWriter.setLogPath logPath should not be nul or empty");
        }
        mLogDir = logDir;
        File destFile = new File(mLogDir);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        // Adds a separator only when one is missing, so "/a/logs" and "/a/logs/" both give
        // "/a/logs/logs.txt".
        mLogFilePath = mLogDir.endsWith(File.separator) ? mLogDir + LOG_FILE_NAME
                : mLogDir + File.separator + LOG_FILE_NAME;
        // The writer is opened on the caller's thread; later writes run on the executor.
        openWriter();
    }

    /**
     * 往日志文件里面写数据
     *
     * @throws IOException IO异常
     */
    public void writeLogToFile(final String msg) throws IOException {
        // The time is taken when the call is made, so queued lines keep their call time rather
        // than their write time.
        final long curMillis = System.currentTimeMillis();
        // IO errors inside the task are printed, not passed back to the caller.
        mExecutors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeLogLine(msg, curMillis);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 写文件
     *
     * @param data      写的数据
     * @param curMillis 现在的毫秒数
     * @throws IOException IO异常
     */
    private void writeLogLine(String data, long curMillis) throws IOException {
        // Each line has the form "timestamp message" followed by a newline.
        String timeString = DATE_TIME_FORMAT.format(curMillis);
        StringBuffer fullDataBuffer = new StringBuffer(timeString);
        fullDataBuffer.append(' ');
        fullDataBuffer.append(data);
        fullDataBuffer.append('\n');
        if (mWriter != null) {
            mWriter.write(fullDataBuffer.toString());

            long elapserdRealTime = SystemClock.elapsedRealtime();
            // The size is checked only after a flush, so text still in the buffer is not counted.
            if (elapserdRealTime - mLastMillis >= FLUSH_INTERVAL) {
                L.d("Simon", "writeLog curMillis - mLastMillis >= FLUSH_INTERVAL");
                mWriter.flush();
                mLastMillis = elapserdRealTime;
                long fileSize = mLogFile.length();
                // 右移20位，得到以M为单位的值
                long fileSizeM = fileSize >>> 20;
                L.d("Simon", "writeLog filesize: " + mLogFile.length() + "  M:" + fileSizeM);
                // For example, 1,572,864 bytes shifted right by 20 gives 1 and rotates the file,
                // while 1,048,575 bytes gives 0.
                if (fileSizeM >= MAX_FILE_SIZE) {
                    L.d("Simon", "writeLog fileSize > MAX_FILE_SIZE");
                    // The new backup is created first and then counted, so the kept set includes
                    // it.
                    rotateLogFile(curMillis);
                    deleteOldBakFiles();
                }
            }
        }
    }


    /**
     * 将正在写数据的文件先关闭，然后将其重新命名为备份文件，最后在创建一个日志文件
     *
     * @param curMillis 现在的毫秒数
     */
    private void rotateLogFile(long curMillis) {
        // Closing flushes the buffer, so the renamed backup holds every line written so far.
        closeWriter();

        // The backup path is the full log path plus the time suffix and ".bak".
        String timeStr = BAK_FILE_PART.format(curMillis);
        StringBuilder bakPath = new StringBuilder(mLogFilePath).append(timeStr).append(".bak");
        L.d("Simon", "asd new file：" + bakPath.toString());
        File newLogFile = new File(bakPath.toString());
        // The rename result is not checked. The writer is reopened on logs.txt either way.
        mLogFile.renameTo(newLogFile);
        // Creates a new empty logs.txt when the rename moved the old one away.
        openWriter();
    }

    /**
     * 将备份的日志都取出，然后按照时间排序，保留最近10个日志，其余的全部删除掉
     */
    private void deleteOldBakFiles() {
        // Backups live next to logs.txt, so the log directory is scanned.
        File dirFile = new File(mLogDir);

        if (!dirFile.exists()) {
            L.d("Simon", "deleteOldBakFiles !dirFile.exists()");
            return;
        }

        File[] files = dirFile.listFiles();

        if (files == null || files.length == 0) {
            L.d("Simon", "deleteOldBakFiles files == null || files.length == 0");
            return;
        }

        List<File> bakFileList = new ArrayList<File>();

        for (File f : files) {
            String name = f.getName();
            // Only names ending in ".bak" are counted, so logs.txt and any other file are never
            // deleted here.
            if (name.endsWith(BAK_EXT)) {
                bakFileList.add(f);
            }
        }

        // With 10 or fewer backups there is nothing to prune.
        if (bakFileList.size() <= BAK_FILE_COUNT) {
            L.d("Simon", "deleteOldBakFiles bakFileList.size() <= BAK_FILE_COUNT");
            return;
        }

        File[] bakFiles = new File[bakFileList.size()];
        for (int i = 0; i < bakFiles.length; i++) {
            bakFiles[i] = bakFileList.get(i);
        }
        // For example, with 12 backups, the two oldest after sorting are removed.
        deleteOldFiles(bakFiles, BAK_FILE_COUNT);
    }

    /**
     * 将读出的日志按照时间排序，从第preCount个下标开始，将剩余所有的日志都删除
     *
     * @param files    所有的备份日志
     * @param preCount 保留的数量
     */
    private void deleteOldFiles(File[] files, int preCount) {
        // Sorts newest first, so the entries to keep come first in the array.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                File f1 = (File) object1;
                File f2 = (File) object2;
                return compareNamesDesc(f1, f2);
            }

            private int compareNamesDesc(File f1, File f2) {
                String name1 = f1.getName();
                String name2 = f2.getName();

                // Descending modification time puts the newest first, because the names carry no
                // year and their hour runs 1 to 24. Equal times fall back to descending name order.
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                if (t1 != t2) {
                    return t2 > t1 ? 1 : -1;
                }
                return name2.compareTo(name1);
            }
        });

        // Every entry from index preCount to the end is deleted.
        for (int i = preCount; i < files.length; ++i) {
            File f = files[i];
            L.i("Simon", "deleteOldFiles f:" + f.getName());
            FileUtils.deleteFile(f);
        }
    }


    /**
     * Opens in append mode, so lines already in an existing logs.txt are kept.
     */
    private void openWriter() {
        mLogFile = new File(mLogFilePath);

        if (!mLogFile.exists()) {
            try {
                mLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter writer = null;
        try {
            // If opening fails, mWriter keeps its previous value, and writeLogLine writes nothing
            // while it is null.
            writer = new FileWriter(mLogFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The buffer size sets how much text can be lost if the process dies between flushes.
        if (writer != null) {
            mWriter = new BufferedWriter(writer, BUFF_SIZE);
        }
    }

    /**
     * Writes any buffered text to the file; IO errors are only printed.
     */
    private void flushWriter() {
        if (mWriter != null) {
            try {
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closing also flushes. mWriter keeps pointing at the closed writer until openWriter replaces
     * it.
     */
    private void closeWriter() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
