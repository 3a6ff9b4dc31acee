package com.baidu.music.image.component;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded cache of files in one directory. Each key holds valueCount values, stored as
 * "key.0", "key.1", ... An edit writes ".tmp" files that commit renames into place. Once the
 * total size passes maxSize the least recently used entries are deleted. On open the entries
 * found in the directory are ordered by their last change. appVersion is kept for callers;
 * entries are not tied to it.
 */
public final class DiskLruCache {

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, 0.75f, true);
    private final List<String> mEditing = new ArrayList<String>();
    private long mSize;
    private boolean mClosed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".tmp")) {
                f.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            if (dot > 0 && name.endsWith(".0")) {
                String key = name.substring(0, dot);
                long length = cache.entryLength(key);
                if (length >= 0) {
                    cache.mEntries.put(key, length);
                    cache.mSize += length;
                }
            }
        }
        cache.trimToSize();
        return cache;
    }

    private File valueFile(String key, int index) {
        return new File(mDirectory, key + "." + index);
    }

    /**
     * The total length of the key's values, or -1 when one of them is missing.
     */
    private long entryLength(String key) {
        long length = 0;
        for (int i = 0; i < mValueCount; i++) {
            File f = valueFile(key, i);
            if (!f.isFile()) {
                return -1;
            }
            length += f.length();
        }
        return length;
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * The stored values of key, or null when there are none.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        if (mEntries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[mValueCount];
        try {
            for (int i = 0; i < mValueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            remove(key);
            return null;
        }
        return new Snapshot(ins);
    }

    /**
     * An editor for key, or null while another edit of it is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (mEditing.contains(key)) {
            return null;
        }
        mEditing.add(key);
        return new Editor(key);
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.mKey;
        mEditing.remove(key);
        if (success) {
            for (int i = 0; i < mValueCount; i++) {
                if (!editor.mWritten[i]) {
                    success = false;
                }
            }
        }
        for (int i = 0; i < mValueCount; i++) {
            File tmp = new File(mDirectory, key + "." + i + ".tmp");
            if (success) {
                File target = valueFile(key, i);
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot rename " + tmp);
                }
            } else {
                tmp.delete();
            }
        }
        if (success) {
            Long old = mEntries.put(key, entryLength(key));
            mSize += mEntries.get(key) - (old == null ? 0 : old);
            trimToSize();
        }
    }

    private synchronized void remove(String key) {
        Long length = mEntries.remove(key);
        if (length != null) {
            mSize -= length;
        }
        for (int i = 0; i < mValueCount; i++) {
            valueFile(key, i).delete();
        }
    }

    private synchronized void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            mSize -= eldest.getValue();
            for (int i = 0; i < mValueCount; i++) {
                valueFile(eldest.getKey(), i).delete();
            }
        }
    }

    /**
     * Values are written straight to their files, so there is nothing to flush beyond the size
     * limit.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public synchronized void close() throws IOException {
        mClosed = true;
        mEditing.clear();
    }

    /**
     * Closes the cache and deletes every entry.
     */
    public synchronized void delete() throws IOException {
        close();
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        mEntries.clear();
        mSize = 0;
    }

    /**
     * The values of one entry, open for reading.
     */
    public final class Snapshot {
        private final InputStream[] mIns;

        private Snapshot(InputStream[] ins) {
            mIns = ins;
        }

        public InputStream getInputStream(int index) {
            return mIns[index];
        }
    }

    /**
     * Writes the values of one entry; commit makes them visible, abort drops them.
     */
    public final class Editor {
        private final String mKey;
        private final boolean[] mWritten = new boolean[mValueCount];

        private Editor(String key) {
            mKey = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            mWritten[index] = true;
            return new FileOutputStream(new File(mDirectory, mKey + "." + index + ".tmp"));
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
