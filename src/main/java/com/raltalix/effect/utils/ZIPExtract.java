package com.raltalix.effect.utils;

import android.content.Context;
import android.os.Environment;

import com.raltalix.qsapp.LibApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Where downloaded resource zips are kept, and their packing and unpacking. A resource named by a
 * url is saved as &lt;download root&gt;/&lt;sub dir&gt;/&lt;last url segment&gt;, and unpacked beside it into
 * the same name without ".zip".
 */
public class ZIPExtract {

    /**
     * The download directory of a kind of resource, created when missing.
     */
    public static String downRootPath(String subPath) {
        Context context = LibApp.getAppContext();
        File base = null;
        if (context != null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                base = context.getExternalFilesDir("download");
            }
            if (base == null) {
                base = new File(context.getFilesDir(), "download");
            }
        } else {
            base = new File(System.getProperty("java.io.tmpdir"), "download");
        }
        File dir = new File(base, subPath == null ? "" : subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String nameOf(String url) {
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    /**
     * Path a url (or a resource id) is downloaded to.
     */
    public static String obtSaveString(String url, String subPath) {
        return downRootPath(subPath) + File.separator + nameOf(url);
    }

    public static File obtSaveFile(String url, String subPath) {
        return new File(obtSaveString(url, subPath));
    }

    /**
     * Directory a url's zip is unpacked into.
     */
    public static String getUnzipPath(String url, String subPath) {
        return getUnzipPath(obtSaveString(url, subPath));
    }

    /**
     * Directory a local zip is unpacked into: its path without ".zip".
     */
    public static String getUnzipPath(String zipPath) {
        if (zipPath.toLowerCase().endsWith(".zip")) {
            return zipPath.substring(0, zipPath.length() - 4);
        }
        return zipPath + "_unzip";
    }

    public static boolean unpackZip(String zipPath, File targetDir) {
        try {
            return unpackZip(new FileInputStream(zipPath), targetDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks a zip stream into the directory (entries may not leave it). The stream is closed.
     */
    public static boolean unpackZip(InputStream in, File targetDir) {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(in));
        try {
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                return false;
            }
            String root = targetDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    fos.close();
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                zis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Packs the files (by path, stored under their names) into one zip.
     */
    public static void zipFiles(List<String> files, String zipPath) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File f = new File(path);
                if (!f.isFile() || f.getAbsolutePath().equals(new File(zipPath).getAbsolutePath())) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(f.getName()));
                FileInputStream fis = new FileInputStream(f);
                try {
                    int n;
                    while ((n = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, n);
                    }
                } finally {
                    fis.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }
}
