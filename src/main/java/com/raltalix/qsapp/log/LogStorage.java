/*
 * Serializes each event with Gson and appends it, followed by a newline, to a fixed file, creating
 * missing parent directories first.
 */
package com.raltalix.qsapp.log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log events to one file, one JSON object per line.
 */
public class LogStorage {
    private final File mFile;
    private final Gson mGson = new Gson();

    public LogStorage(File file) {
        mFile = file;
    }

    public String getStorageFilePath() {
        return mFile.getAbsolutePath();
    }

    public void addEvent(FileLogEventModel event) {
        // The same lock the reader of this file takes; the whole append, directory creation
        // included, happens inside it.
        synchronized (LogSender.class) {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Opened in append mode, so earlier lines stay. On an IOException the stack trace is
            // printed and this event is lost.
            try (FileWriter writer = new FileWriter(mFile, true)) {
                writer.write(mGson.toJson(event));
                writer.write('\n');
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
