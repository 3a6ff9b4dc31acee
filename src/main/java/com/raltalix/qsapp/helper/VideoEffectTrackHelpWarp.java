/*
 * Turns scrawl, GIF and gift edit requests into effect result paths on the app's thread pool and
 * hands each path back on the UI thread. build checks a result cache keyed by request equality. On
 * a miss, a pool task cuts a video frame at the player position when tracking is needed (cached by
 * video path and position), runs the matching doWork, caches a non-empty result and posts the
 * callback. Both caches belong to the single enum instance and are guarded by its synchronized
 * methods. Other methods pack or resolve play resources off the UI thread, and progress text goes
 * through a default log callback to an optional debug listener.
 */
package com.raltalix.qsapp.helper;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.GiftEditInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.hulu.track.TrackFrame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum VideoEffectTrackHelpWarp {
    INSTANCE;

    /**
     * Receives the built effect's path, which may be null or empty when building failed. On a
     * cache hit it is called at once on the caller's thread; otherwise it is called on the UI
     * thread.
     */
    public interface VideoEffectCallback {
        void onEffectFinished(String path);
    }

    public interface DebugLogCallback {
        void showEffectLog(String log);
    }

    /**
     * Receives the produced resource path together with the zipName the request was made with, so
     * a caller can match replies to requests.
     */
    public interface PlayResCallback {
        void onResPath(String resPath, String onlyKey);
    }

    private static final String TAG = "VideoEffectTrackHelpWarp";
    /**
     * Upper bound used by both caches: a map is cleared when an add finds more than this many
     * entries, so each can hold up to eleven entries before it is emptied.
     */
    private static final int MAX_CACHE_SIZE = 10;

    /**
     * The three public build entry points differ only in request type; the instanceof chain in
     * build picks the matching doWork.
     */
    public void buildTuYa(TuYaData aData, VideoEffectCallback callback) {
        build(aData, callback);
    }

    public void buildGif(GifData aData, VideoEffectCallback callback) {
        build(aData, callback);
    }

    public void buildGifts(GiftInfoData aData, VideoEffectCallback callback) {
        build(aData, callback);
    }

    /**
     * Finished results, keyed by BaseData equality. That equality covers video path, player
     * position and the subclass's own request fields, but not the frame fields or needTrack, so
     * filling in the frame later does not change an entry's hash.
     */
    private Map<BaseData, String> mCacheMap = new HashMap<>(MAX_CACHE_SIZE);

    /**
     * Extracted frames, keyed by video path and player position, so different effects at the same
     * spot reuse one frame cut.
     */
    private Map<FrameCacheKey, FrameCacheEntry> mFrameCacheMap = new HashMap<>(MAX_CACHE_SIZE);

    private void build(final BaseData data, final VideoEffectCallback callback) {
        String cachePath = checkEffectCache(data);
        // On a hit the callback runs synchronously on the calling thread, not posted to the UI
        // thread as it is on a miss.
        if (!TextUtils.isEmpty(cachePath)) {
            callback.onEffectFinished(cachePath);
            mDefLogCallback.showEffectLog("使用缓存");
        } else {
            HuLuApplication.poolExecute(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    // Must run before doWork, because tracking needs the framePath, frameTimeStamp
                    // and frame size that this call fills into data in place.
                    buildCurFrame(data);
                    long timeStart = System.currentTimeMillis();
                    if (data instanceof GifData) {
                        GifData gifData = (GifData) data;
                        L.e(TAG, "build Gif -->" + gifData.toString());
                        result = doWork(gifData);
                    } else if (data instanceof TuYaData) {
                        TuYaData tuYaData = (TuYaData) data;
                        L.e(TAG, "------>build 涂鸦开始 " + tuYaData.toString());
                        result = doWork(tuYaData);
                    } else if (data instanceof GiftInfoData) {
                        GiftInfoData giftInfoData = (GiftInfoData) data;
                        result = doWork(giftInfoData);
                    }
                    // Integer division, so a 1999 ms build logs as 1 second.
                    long timeOfSecond = (System.currentTimeMillis() - timeStart) / 1000;
                    L.e(TAG, "<----- build data 结束,总耗时=" + timeOfSecond + "秒");
                    // Stored before the callback is posted, so an equal request arriving after
                    // this point is served from the cache.
                    addEffectCache(data, result);
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables, and result is reassigned above.
                    final String retPath = result;
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEffectFinished(retPath);
                        }
                    });
                    String info = "sdk耗时为" + timeOfSecond + "秒";
                    mDefLogCallback.showEffectLog(info);
                }
            });
        }
    }

    private void buildCurFrame(BaseData data) {
        // Skipped when tracking is off or a frame path is already set; in that case the frame size
        // keeps whatever it holds, 720 by 1280 by default.
        if (data.needTrack && TextUtils.isEmpty(data.framePath)) {
            L.e(TAG, "buildCurFrame-->" + data.toString());
            FrameCacheKey indexKey = new FrameCacheKey(data.videoPath, data.playerCurPosition);
			FrameCacheEntry frameCache = checkFrameCache(indexKey);
			// A hit copies the earlier frame's path, size and timestamp into this request instead
			// of decoding the video again.
			if (frameCache != null) {
                L.e(TAG, "buildCurFrame 有缓存，直接使用");
                data.framePath = frameCache.framePath;
                data.videoFrameHeight = frameCache.frame.height;
                data.videoFrameWidth = frameCache.frame.width;
                data.frameTimeStamp = frameCache.frame.timeStamp;
                mDefLogCallback.showEffectLog("抽帧:使用缓存");
            } else {
                L.e(TAG, "buildCurFrame 没有缓存，开始抽帧");
                long timeStart = System.currentTimeMillis();
                String output = FileUtils.getVideoThumbFile().getAbsolutePath();
                // Writes the frame at the player position into the thumbnail file; a null return
                // means the cut failed.
                TrackFrame trackFrame = VideoEffectTrackHelp.cutFrameBySeek(data.videoPath, output, data.playerCurPosition);
                if (trackFrame != null) {
                    data.framePath = output;
                    data.videoFrameHeight = trackFrame.height;
                    data.videoFrameWidth = trackFrame.width;
                    data.frameTimeStamp = trackFrame.timeStamp;
                    addFrameCache(indexKey, new FrameCacheEntry(trackFrame, output));
                } else {
					// On failure framePath stays empty and nothing is cached, so the next request
					// at this position tries the cut again.
					L.e(TAG, "抽帧失败");
				}
				// Only the cut path is timed, so cache hits report no duration.
				long currSpend = System.currentTimeMillis() - timeStart;
				mDefLogCallback.showEffectLog("抽帧耗时-->" + currSpend + "ms");
			}
		}
	}

    private synchronized void addFrameCache(FrameCacheKey key, FrameCacheEntry value) {
        if (mFrameCacheMap.size() > MAX_CACHE_SIZE) mFrameCacheMap.clear();
        mFrameCacheMap.put(key, value);
    }

    private synchronized FrameCacheEntry checkFrameCache(FrameCacheKey key) {
        return mFrameCacheMap.get(key);
    }

    private synchronized void addEffectCache(BaseData data, String result) {
        // Null or empty results are not cached, so a failed build is attempted again on the next
        // equal request.
        if (!TextUtils.isEmpty(result)) {
            if (mCacheMap.size() > MAX_CACHE_SIZE) {
                mCacheMap.clear();
            }
            mCacheMap.put(data, result);
        }
    }

    private synchronized String checkEffectCache(BaseData data) {
        return mCacheMap.get(data);
    }


    /**
     * Scrawl requests always take the tracking path; needTrack is not read here, though it still
     * gates the frame cut in buildCurFrame.
     */
    private String doWork(TuYaData data) {
        VideoEffectTrackHelp helper = new VideoEffectTrackHelp();
        helper.setVideoFrameHeight(data.videoFrameHeight);
        helper.setVideoFrameWidth(data.videoFrameWidth);
        String result = null;
        // startTrack runs only when preparation succeeds; an empty result is turned into null, and
        // the helper is released afterwards in either case.
        if (helper.scrawlTrackPrepare(data.scrawlFilePath, data.scrawlFileWidth,
                data.scrawlFileHeight, data.framePath, data.frameTimeStamp)) {
            result = helper.startTrack(data.videoPath);
            if (TextUtils.isEmpty(result)) result = null;
        }
        helper.release();
        return result;
    }

    private String doWork(GifData data) {
        L.i(TAG, "dowork for gif,needTrack?" + data.needTrack);
        String result = null;
        VideoEffectTrackHelp helper = new VideoEffectTrackHelp();
        helper.setVideoFrameHeight(data.videoFrameHeight);
        helper.setVideoFrameWidth(data.videoFrameWidth);
        if (data.needTrack) {
            if (helper.gifTrackPrepare(data.posX, data.posY, data.matchWidth, data.matchHeight,
                    data.resPath, data.text, data.framePath, data.frameTimeStamp)) {
                result = helper.startTrack(data.videoPath);
                if (TextUtils.isEmpty(result)) result = null;
            }
        } else {
            // Without tracking, the effect is placed at the given position with no frame, and the
            // helper's return value is passed on as given, unlike the tracked branch, which turns
            // empty into null.
            result = helper.gifNoTrack(data.posX, data.posY, data.matchWidth, data.matchHeight,
                    data.resPath, data.text);
        }
        helper.release();
        return result;
    }

    private String doWork(GiftInfoData data) {
        String result = null;
        VideoEffectTrackHelp helper = new VideoEffectTrackHelp();
        helper.setVideoFrameHeight(data.videoFrameHeight);
        helper.setVideoFrameWidth(data.videoFrameWidth);
        if (data.needTrack) {
            // Follows the same pattern as the GIF case: tracked builds use the prepared frame, and
            // untracked ones go straight to giftNoTrack.
            if (helper.giftTrackPrepare(data.mGiftInfos, data.framePath, data.frameTimeStamp)) {
                result = helper.startTrack(data.videoPath);
                if (TextUtils.isEmpty(result)) result = null;
            }
        } else {
            result = helper.giftNoTrack(data.mGiftInfos);
        }
        helper.release();
        return result;
    }


    /**
     * Joins the parts with underscores; for example videoKey "v", fcId 7, cts 100 and a type whose
     * simpleName is "s" give "v_7_100_s".
     */
    public static String generateZIPResName(String videoKey, long fcId, long cts, VideoPlayType type) {
        String res = String.format("%s_%s_%s", videoKey, fcId, cts);
        res = res + "_" + type.simpleName;
        return res;
    }


    /**
     * Runs the compression on the pool and posts the resulting path back on the UI thread together
     * with zipName.
     */
    public void playResCompress(final String previewPath, final String zipName, final PlayResCallback callback) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                final String resPath = VideoEffectTrackHelp.genResCompressPath(previewPath, zipName);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResPath(resPath, zipName);
                    }
                });
            }
        });
    }


    /**
     * Follows the same flow as the path-based overload, but the resource is generated from the
     * offset points.
     */
    public void playResCompress(@NonNull final PointF[] offSets, final String zipName, final PlayResCallback callback) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                final String resPath = VideoEffectTrackHelp.genDeformResFile(offSets, zipName);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResPath(resPath, zipName);
                    }
                });
            }
        });
    }

    /**
     * Resolves the effect resource for previewPath and zipName on the pool and delivers it like
     * the compress overloads.
     */
    public void playUnZipRes(final String previewPath, final String zipName, final PlayResCallback callback) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                final String resPath = VideoEffectTrackHelp.getEffectResURI(previewPath, zipName);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResPath(resPath, zipName);
                    }
                });
            }
        });
    }


    // ---------------------------------------------------------------------------------------------
    //  For DEBUG
    // ---------------------------------------------------------------------------------------------
    private DebugLogCallback mDebugLogCallback;

    /**
     * Passing null stops forwarding, since the default callback checks this field on every log
     * call.
     */
    public void setDebugLogCallBack(DebugLogCallback debugCallback) {
        mDebugLogCallback = debugCallback;
    }

    /**
     * Every message is written to the log, and it reaches the debug listener, on the UI thread,
     * only when one is set; this lets pool threads report progress without touching the UI
     * directly.
     */
    private DebugLogCallback mDefLogCallback = new DebugLogCallback() {
        @Override
        public void showEffectLog(final String log) {
            L.e(TAG, "showEffectLog-->" + log);
            if (mDebugLogCallback != null)
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDebugLogCallback.showEffectLog(log);
                    }
                });
        }
    };

    // ---------------------------------------------------------------------------------------------
    //  For 缓存数据
    // ---------------------------------------------------------------------------------------------
    private static class BaseData {
        public BaseData(long playerCurPosition, String videoPath) {
            this.playerCurPosition = playerCurPosition;
            this.videoPath = videoPath;
        }

        long playerCurPosition;
        /**
         * Filled in by buildCurFrame rather than the constructor, along with framePath and the
         * frame size.
         */
        String frameTimeStamp;
        String videoPath;
        String framePath;

        /**
         * Defaults used when no frame is cut; a successful cut overwrites them with the frame's
         * real size.
         */
        public int videoFrameWidth = 720;
        public int videoFrameHeight = 1280;
        /**
         * True by default, so every request cuts a frame unless the caller turns this off before
         * build.
         */
        public boolean needTrack = true;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares getClass rather than using instanceof, so a TuYaData never equals a GifData
            // at the same path and position, and the two never share a cache entry.
            if (o == null || getClass() != o.getClass()) return false;

            BaseData data = (BaseData) o;

            if (playerCurPosition != data.playerCurPosition) return false;
            return videoPath != null ? videoPath.equals(data.videoPath) : data.videoPath == null;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit position into an int by xoring its two halves; a position of 5000
            // gives 5000, because its upper half is zero.
            int result = (int) (playerCurPosition ^ (playerCurPosition >>> 32));
            result = 31 * result + (videoPath != null ? videoPath.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "frameCurrentPosition=" + frameTimeStamp +
                    ", playerCurPosition=" + playerCurPosition +
                    ", videoPath='" + videoPath + '\'' +
                    ", videoFrameWidth=" + videoFrameWidth +
                    ", videoFrameHeight=" + videoFrameHeight +
                    '}';
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  For 涂鸦
    // ---------------------------------------------------------------------------------------------
    public static class TuYaData extends BaseData {

        String scrawlFilePath;
        int scrawlFileWidth;
        int scrawlFileHeight;


        public TuYaData(long playerCurPosition, String videoPath,
                        String scrawlFilePath, int scrawlFileWidth, int scrawlFileHeight) {
            super(playerCurPosition, videoPath);
            this.scrawlFilePath = scrawlFilePath;
            this.scrawlFileWidth = scrawlFileWidth;
            this.scrawlFileHeight = scrawlFileHeight;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Base fields are compared first, then the scrawl file path and its size.
            if (!super.equals(o)) return false;

            TuYaData tuYaData = (TuYaData) o;

            if (scrawlFileWidth != tuYaData.scrawlFileWidth) return false;
            if (scrawlFileHeight != tuYaData.scrawlFileHeight) return false;
            return scrawlFilePath != null ? scrawlFilePath.equals(tuYaData.scrawlFilePath) : tuYaData.scrawlFilePath == null;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (scrawlFilePath != null ? scrawlFilePath.hashCode() : 0);
            result = 31 * result + scrawlFileWidth;
            result = 31 * result + scrawlFileHeight;
            return result;
        }

        @Override
        public String toString() {
            return "TuYaData{" +
                    "BaseData=" + super.toString() +
                    "scrawlFilePath='" + scrawlFilePath + '\'' +
                    ", scrawlFileWidth=" + scrawlFileWidth +
                    ", scrawlFileHeight=" + scrawlFileHeight +
                    '}';
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  For 动图
    // ---------------------------------------------------------------------------------------------
    public static class GifData extends BaseData {

        float posX;
        float posY;
        float matchWidth;
        float matchHeight;
        String resPath;
        String text;

        public GifData(long playerCurPosition, String videoPath,
                       float posX, float posY,
                       float matchWidth, float matchHeight,
                       String resPath, String text) {
            super(playerCurPosition, videoPath);
            this.posX = posX;
            this.posY = posY;
            this.matchWidth = matchWidth;
            this.matchHeight = matchHeight;
            this.resPath = resPath;
            this.text = text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            GifData gifData = (GifData) o;

            if (Float.compare(gifData.posX, posX) != 0) return false;
            if (Float.compare(gifData.posY, posY) != 0) return false;
            if (Float.compare(gifData.matchWidth, matchWidth) != 0) return false;
            if (Float.compare(gifData.matchHeight, matchHeight) != 0) return false;
            if (resPath != null ? !resPath.equals(gifData.resPath) : gifData.resPath != null)
                return false;
            return text != null ? text.equals(gifData.text) : gifData.text == null;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            // Zero hashes to 0 and other values to their bit pattern. floatToIntBits gives every
            // NaN one pattern, matching Float.compare in equals, which treats NaN as equal to
            // itself. -0.0f also hashes to 0 while equals calls it different from 0.0f, which only
            // places unequal objects in one bucket.
            result = 31 * result + (posX != +0.0f ? Float.floatToIntBits(posX) : 0);
            result = 31 * result + (posY != +0.0f ? Float.floatToIntBits(posY) : 0);
            result = 31 * result + (matchWidth != +0.0f ? Float.floatToIntBits(matchWidth) : 0);
            result = 31 * result + (matchHeight != +0.0f ? Float.floatToIntBits(matchHeight) : 0);
            result = 31 * result + (resPath != null ? resPath.hashCode() : 0);
            result = 31 * result + (text != null ? text.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "GifData{" +
                    "BaseData=" + super.toString() +
                    "x=" + posX +
                    ", y=" + posY +
                    ", matchWidth=" + matchWidth +
                    ", matchHeight=" + matchHeight +
                    ", resPath='" + resPath + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  For 礼物
    // ---------------------------------------------------------------------------------------------
    public static class GiftInfoData extends BaseData {
        /**
         * Compared with List.equals, so two requests match only when their gift lists hold equal
         * elements in the same order.
         */
        private List<GiftEditInfo> mGiftInfos;

        public GiftInfoData(long playerCurPosition, String videoPath, List<GiftEditInfo> giftInfos) {
            super(playerCurPosition, videoPath);
            mGiftInfos = giftInfos;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            GiftInfoData that = (GiftInfoData) o;

            return mGiftInfos != null ? mGiftInfos.equals(that.mGiftInfos) : that.mGiftInfos == null;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (mGiftInfos != null ? mGiftInfos.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "GiftInfoData{" +
                    "mGiftInfos=" + Arrays.toString(mGiftInfos.toArray()) +
                    '}';
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  For TrackFrame
    // ---------------------------------------------------------------------------------------------
    private class FrameCacheKey {
        FrameCacheKey(String videoPath, long playerCurPosition) {
            this.videoPath = videoPath;
            this.playerCurPosition = playerCurPosition;
        }

        String videoPath;
        long playerCurPosition;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FrameCacheKey that = (FrameCacheKey) o;

            if (playerCurPosition != that.playerCurPosition) return false;
            return videoPath != null ? videoPath.equals(that.videoPath) : that.videoPath == null;

        }

        @Override
        public int hashCode() {
            int result = videoPath != null ? videoPath.hashCode() : 0;
            result = 31 * result + (int) (playerCurPosition ^ (playerCurPosition >>> 32));
            return result;
        }
    }

    /**
     * Pairs the cut frame's metadata with the file it was written to, so a cache hit can refill a
     * request without decoding the video.
     */
    class FrameCacheEntry {
        FrameCacheEntry(TrackFrame frame, String framePath) {
            this.frame = frame;
            this.framePath = framePath;
        }

        TrackFrame frame;
        String framePath;
    }




}
