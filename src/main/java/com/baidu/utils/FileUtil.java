package com.baidu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers of the music SDK.
 */
public class FileUtil {

    /**
     * True when dir exists as a directory or could be created.
     */
    public static boolean checkDir(String dir) {
        if (TextUtil.isEmpty(dir)) {
            return false;
        }
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean createNewDirectory(String dir) {
        return checkDir(dir);
    }

    public static long getDirLength(String dir) {
        File[] files = new File(dir).listFiles();
        long length = 0;
        if (files != null) {
            for (File f : files) {
                length += f.isDirectory() ? getDirLength(f.getPath()) : f.length();
            }
        }
        return length;
    }

    /**
     * Deletes the least recently modified files of dir until at least size bytes are freed;
     * returns how many files were deleted.
     */
    public static int removeOldFiles(String dir, long size) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = 0;
        long removed = 0;
        for (File f : files) {
            if (removed >= size) {
                break;
            }
            if (f.isFile()) {
                long length = f.length();
                if (f.delete()) {
                    removed += length;
                    count++;
                }
            }
        }
        return count;
    }

    public static void clearDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDir(f.getPath());
                }
                f.delete();
            }
        }
    }

    /**
     * Deletes each file of the list and its companion with the given extension ("a.mp3" and
     * "a.mp3.temp").
     */
    public static void clearFiles(List<String> files, String extension) {
        if (files == null) {
            return;
        }
        for (String path : files) {
            if (!TextUtil.isEmpty(path)) {
                deleteFile(path);
                deleteFile(path + "." + extension);
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }

    /**
     * The extension of a path or url with its dot (".lrc"), or "" when it has none.
     */
    public static String getExtension(String path) {
        if (TextUtil.isEmpty(path)) {
            return "";
        }
        int end = path.length();
        int q = path.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        String name = path.substring(0, end);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * Replaces the characters a file name cannot hold with "_".
     */
    public static String filterFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Writes the stream to path and closes it; returns path, or null when there is nothing to write.
     */
    public static String writeToFile(InputStream in, String path) throws IOException {
        if (in == null || TextUtil.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return path;
    }
}
