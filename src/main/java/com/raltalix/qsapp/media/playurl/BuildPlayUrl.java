package com.raltalix.qsapp.media.playurl;

import com.raltalix.qsapp.model.TsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the playlist a player is given for one video key: the local playlist when every segment
 * is on this device, otherwise a playlist of the segment urls the server lists, written next to
 * the local files and extended while the server pages in more segments.
 */
public class BuildPlayUrl {

    public final String videoKey;
    private final File mPlayFile;
    private final List<TsData.TsIndex> mIndexes = new ArrayList<>();
    private boolean mEnded;
    private boolean mLocal;
    private long mLastNo;

    public BuildPlayUrl(String videoKey, File videoDir) {
        this.videoKey = videoKey;
        this.mPlayFile = new File(videoDir, videoKey + "_play.m3u8");
    }

    /**
     * Marks the result as the local playlist.
     */
    public String useLocal(File localM3u8) {
        mLocal = true;
        mEnded = true;
        return localM3u8.getAbsolutePath();
    }

    public boolean isLocal() {
        return mLocal;
    }

    public boolean isEnded() {
        return mEnded;
    }

    public long getLastNo() {
        return mLastNo;
    }

    /**
     * Adds one page of the server's segment list and rewrites the playlist file.
     */
    public String append(TsData data) throws IOException {
        if (data != null) {
            if (data.items != null) {
                for (TsData.TsIndex index : data.items) {
                    mIndexes.add(index);
                    mLastNo = Math.max(mLastNo, index.no);
                }
            }
            mEnded = data.isend;
        }
        int target = 1;
        for (TsData.TsIndex index : mIndexes) {
            target = Math.max(target, (int) Math.ceil(index.duration));
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(target).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (TsData.TsIndex index : mIndexes) {
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,\n", index.duration)).append(index.url).append('\n');
        }
        if (mEnded) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        mPlayFile.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(mPlayFile);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return mPlayFile.getAbsolutePath();
    }
}
