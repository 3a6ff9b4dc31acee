/*
 * Reads an LRC file line by line, turning tag lines into title, artist, album and offset and each
 * leading time stamp into a Sentence, then sorts the lines by time before reporting to the
 * handler. The offset is subtracted as each line is read, so only lines after the offset tag are
 * shifted. Without a handler the file is still parsed, but nothing is reported.
 */
package com.baidu.music.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed LRC lyric: the ti/ar/al/offset tags and the timed lines, sorted by time. init reads the
 * file and reports to the ParserHandler: onParsed with the result, or onError(2) when the file
 * cannot be read and onError(3) when it holds no timed line.
 */
public class Lyric {

    public interface ParserHandler {
        void onParsed(Lyric lyric);

        void onError(int code);
    }

    /**
     * One lyric line and the time it starts, in ms.
     */
    public static class Sentence {
        public final long mTime;
        public final String mContent;

        public Sentence(long time, String content) {
            mTime = time;
            mContent = content;
        }
    }

    /**
     * Minutes and seconds, with an optional fraction after a dot or a colon, as in [01:02.5] or
     * [01:02:50].
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /**
     * Only whole lines match, so a tag must stand alone on its trimmed line; other tags such as by
     * fall through and are dropped because they hold no leading time.
     */
    private static final Pattern TAG = Pattern.compile("^\\[(ti|ar|al|offset):(.*)\\]$");

    private final ParserHandler mHandler;
    private String mLyricPath;
    public String mTitle;
    public String mArtist;
    public String mAlbum;
    public long mOffset;
    public final List<Sentence> mSentences = new ArrayList<Sentence>();

    public Lyric(ParserHandler handler) {
        mHandler = handler;
    }

    public void setLyricPath(String path) {
        mLyricPath = path;
    }

    public void init(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first lets the anchored TAG pattern match lines that have leading or
                // trailing spaces.
                parseLine(line.trim());
            }
        } catch (IOException e) {
            if (mHandler != null) {
                // Lines read before the failure stay in mSentences, unsorted.
                mHandler.onError(2);
            }
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(mSentences, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Long.compare(a.mTime, b.mTime);
            }
        });
        if (mHandler != null) {
            if (mSentences.isEmpty()) {
                mHandler.onError(3);
            } else {
                mHandler.onParsed(this);
            }
        }
    }

    private void parseLine(String line) {
        Matcher tag = TAG.matcher(line);
        if (tag.matches()) {
            String value = tag.group(2).trim();
            switch (tag.group(1)) {
                case "ti":
                    mTitle = value;
                    break;
                case "ar":
                    mArtist = value;
                    break;
                case "al":
                    mAlbum = value;
                    break;
                default:
                    try {
                        mOffset = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        // An offset that is not a whole number counts as 0.
                        mOffset = 0;
                    }
            }
            return;
        }
        // A line may carry several times: "[00:10.00][01:20.00]text".
        Matcher time = TIME.matcher(line);
        List<Long> times = new ArrayList<Long>();
        int end = 0;
        // Only stamps at the start of the line and back to back are taken; a stamp later in the
        // text stops the loop and stays in the content, and a line with no leading stamp adds
        // nothing.
        while (time.find() && time.start() == end) {
            long ms = Long.parseLong(time.group(1)) * 60000 + Long.parseLong(time.group(2)) * 1000;
            String fraction = time.group(3);
            if (fraction != null) {
                // The fraction is padded to three digits and read as milliseconds: [01:02.5] gives
                // 60000 + 2000 + 500 = 62500, .25 gives 250 and .1234 gives 123.
                ms += Long.parseLong((fraction + "00").substring(0, 3));
            }
            // With an offset of 500 read earlier, 62500 is stored as 62000.
            times.add(ms - mOffset);
            end = time.end();
        }
        String content = line.substring(end).trim();
        for (Long t : times) {
            mSentences.add(new Sentence(t, content));
        }
    }
}
