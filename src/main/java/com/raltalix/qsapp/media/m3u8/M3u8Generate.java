/*
 * Writes an HLS playlist for segments as they are produced, keeping every segment name and
 * duration in memory and rewriting the whole file after construction, after each insert and after
 * end. TARGETDURATION is the larger of the configured target and the rounded-up longest segment.
 * The static helpers read such a file back: its segment lines in order, the sum of its EXTINF
 * durations, and whether it carries EXT-X-ENDLIST. insert and end are synchronized, so concurrent
 * producers cannot interleave a list update and a rewrite.
 */
package com.raltalix.qsapp.media.m3u8;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes an HLS playlist for segments as they are produced. The file is rewritten on every insert,
 * so it is always a valid (open) playlist; end() closes it with EXT-X-ENDLIST.
 */
public class M3u8Generate {

    private final File mFile;
    private final int mTargetDuration;
    /**
     * mNames and mDurations are parallel: index i of each describes the same segment.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<Double> mDurations = new ArrayList<>();
    private boolean mEnded;

    /**
     * Writes an empty open playlist at once, so the file exists before the first segment; an
     * IOException from write reaches the caller.
     */
    public M3u8Generate(File m3u8File, int targetDuration) throws IOException {
        mFile = m3u8File;
        mTargetDuration = targetDuration;
        write();
    }

    public synchronized void insert(String tsName, double duration) throws IOException {
        // Names are not checked for duplicates; each call adds one more entry.
        mNames.add(tsName);
        mDurations.add(duration);
        write();
    }

    public synchronized void end() throws IOException {
        mEnded = true;
        write();
    }

    private void write() throws IOException {
        // A target of 2 with segments of 1.5 and 2.4 gives max(2, 2, 3) = 3.
        int target = mTargetDuration;
        for (Double d : mDurations) {
            target = Math.max(target, (int) Math.ceil(d));
        }
        StringBuilder sb = new StringBuilder();
        // MEDIA-SEQUENCE stays 0 because segments are only appended, never removed.
        sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(target)
                .append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < mNames.size(); i++) {
            // Locale.US keeps the decimal point a dot in every locale: 2.4 becomes
            // "#EXTINF:2.400,".
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,\n", mDurations.get(i)))
                    .append(mNames.get(i)).append('\n');
        }
        if (mEnded) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        // FileOutputStream truncates the file, so each write replaces the whole playlist.
        FileOutputStream out = new FileOutputStream(mFile);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Segment names of a playlist file, in order, or null if it cannot be read.
     */
    public static List<String> readSegments(File m3u8File) {
        // Skipping blank and '#' lines leaves only segment URIs, in file order; a missing file
        // raises FileNotFoundException, an IOException, so the result is null.
        List<String> list = new ArrayList<>();
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(m3u8File));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }

    /**
     * Sum of the EXTINF durations of a playlist file, in seconds (0 if it cannot be read).
     */
    public static double totalDuration(File m3u8File) {
        double total = 0;
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(m3u8File));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#EXTINF:")) {
                        // substring(8) drops "#EXTINF:"; "2.400," parses to 2.4, and a line
                        // without a comma is parsed whole.
                        String v = line.substring(8);
                        int comma = v.indexOf(',');
                        total += Double.parseDouble(comma >= 0 ? v.substring(0, comma) : v);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return total;
        }
        return total;
    }

    /**
     * True when the playlist file is closed with EXT-X-ENDLIST.
     */
    public static boolean isEnded(File m3u8File) {
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(m3u8File));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // trim lets a line with trailing spaces or a carriage return still match; an
                    // unreadable file gives false.
                    if (line.trim().equals("#EXT-X-ENDLIST")) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
