/*
 * Base of the timed overlays. start checks the resource directory, reads info.json on an IO thread
 * and fills mConfig by numeric key on the main thread, then calls onReadConfigFinish. From then
 * on, updateFrame picks the config entry for a play time and onDrawFrames lays out one child per
 * box. Decoded resources are cached by path until release, which also cancels a pending read,
 * resets to state 0 and removes all children. Box fractions scale by mScreenW and mScreenH, which
 * start at the display size and follow the view size once it is laid out.
 */
package com.raltalix.qsapp.player.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Overlay drawn over a playing video from a resource directory: info.json maps a play time in ms
 * (or KEY_SINGLE for all times) to the boxes shown from then on; x, y, w, h are fractions of the
 * view. States: -1 failed, 0 idle, 1 reading, 2 ready (updateFrame draws only then).
 */
public abstract class BaseDisplayView<T> extends RelativeLayout {

    public static final long KEY_SINGLE = -1L;
    public static final String INFO_FILENAME = "info.json";

    private static final String TAG = "DisplayView";

    protected File mResDir;
    protected int mScreenW;
    protected int mScreenH;
    /**
     * Sorted by time, so updateFrame can find the latest entry at or before a time with floorKey.
     */
    protected final TreeMap<Long, List<VideoPlayFrameConfig>> mConfig = new TreeMap<>();
    protected final Map<String, T> mCacheMap = new HashMap<>();
    protected volatile int mCurrentState;
    private Disposable mReadSub;

    /**
     * @param folderName sub directory of resFilePath holding the resources; resFilePath itself is
     *                   used when there is no such directory
     */
    public BaseDisplayView(Context context, String resFilePath, String folderName) {
        super(context);
        // A null path becomes an empty path, which onCheckFile rejects because it is not a
        // directory.
        File dir = new File(resFilePath == null ? "" : resFilePath);
        if (!TextUtils.isEmpty(folderName) && new File(dir, folderName).isDirectory()) {
            dir = new File(dir, folderName);
        }
        mResDir = dir;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenW = dm.widthPixels;
        mScreenH = dm.heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes from a view not yet laid out are ignored, so the display-size defaults stay
        // in use.
        if (w > 0 && h > 0) {
            mScreenW = w;
            mScreenH = h;
        }
    }

    /**
     * Reads the resources; the view draws once they are ready.
     */
    public void start() {
        // State 1 is set before the check, so a failed check can overwrite it with -1.
        setCurrentState(1);
        if (!onCheckFile()) {
            return;
        }
        mReadSub = Observable.just(new File(mResDir, INFO_FILENAME)).map(new Function<File, Map<String, List<VideoPlayFrameConfig>>>() {
            @Override
            public Map<String, List<VideoPlayFrameConfig>> apply(File file) throws Exception {
                Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    Map<String, List<VideoPlayFrameConfig>> map = new Gson().fromJson(reader,
                            new TypeToken<Map<String, List<VideoPlayFrameConfig>>>() {
                            }.getType());
                    // Gson gives null for an empty file, so a blank info.json yields an empty map
                    // and nothing to show.
                    return map == null ? new HashMap<String, List<VideoPlayFrameConfig>>() : map;
                } finally {
                    reader.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, List<VideoPlayFrameConfig>>>() {
            @Override
            public void accept(Map<String, List<VideoPlayFrameConfig>> map) throws Exception {
                mConfig.clear();
                for (Map.Entry<String, List<VideoPlayFrameConfig>> e : map.entrySet()) {
                    try {
                        // Keys that are not whole numbers are dropped silently, so KEY_SINGLE must
                        // be written as "-1".
                        mConfig.put(Long.parseLong(e.getKey()), e.getValue());
                    } catch (NumberFormatException ignored) {
                    }
                }
                // In any state other than 1, for example 0 after release, the parsed map is kept
                // but the subclass is not called.
                if (mCurrentState == 1) {
                    onReadConfigFinish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logE("读取" + INFO_FILENAME + "失败:" + throwable.getMessage());
                setCurrentState(-1);
            }
        });
    }

    /** Whether the resource directory and its info.json are there; sets state -1 otherwise. */
    protected boolean onCheckFile() {
        boolean ok = mResDir != null && mResDir.isDirectory() && new File(mResDir, INFO_FILENAME).exists();
        if (!ok) {
            setCurrentState(-1);
            logE("资源文件不存在:" + mResDir);
        }
        return ok;
    }

    /** info.json is read; move to state 2 when the view can draw. */
    protected abstract void onReadConfigFinish();

    protected abstract void onDrawFrames(List<VideoPlayFrameConfig> frames);

    protected abstract T onCreateData(String filePath);

    protected void setCurrentState(int state) {
        mCurrentState = state;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Shows the boxes for the play time (ms): the entry at or before it.
     */
    public void updateFrame(long timeMs) {
        if (mCurrentState != 2) {
            return;
        }
        // A KEY_SINGLE entry wins over every timed entry; otherwise floorKey picks the latest time
        // at or before timeMs. Example: entries 0 and 2000 with time 1500 give 0. A time before
        // the first entry gives no key, so timeMs itself is passed on.
        Long key = mConfig.containsKey(KEY_SINGLE) ? Long.valueOf(KEY_SINGLE) : mConfig.floorKey(timeMs);
        onUpdateFrame(key == null ? timeMs : key);
    }

    protected void onUpdateFrame(long timer) {
        // KEY_SINGLE is looked up first, so a call with any time still draws the boxes shown at
        // all times when that entry exists.
        List<VideoPlayFrameConfig> list = mConfig.get(KEY_SINGLE);
        if (list == null) {
            list = mConfig.get(timer);
        }
        if (list == null || list.isEmpty()) {
            setVisibility(INVISIBLE);
            return;
        }
        onDrawFrames(list);
    }

    protected T getDataFromCache(String filePath) {
        if (filePath == null) {
            return null;
        }
        // Loads on the first request and keeps only non-null results.
        T data = mCacheMap.get(filePath);
        if (data == null) {
            data = onCreateData(filePath);
            if (data != null) {
                mCacheMap.put(filePath, data);
            }
        }
        return data;
    }

    /** One child view per box: adds or removes children to match. */
    protected void comparisonDisplayView(int size) {
        // Children are added or removed only at the end, so the first ones keep their identity.
        while (getChildCount() < size) {
            addView(createChildView());
        }
        while (getChildCount() > size) {
            removeViewAt(getChildCount() - 1);
        }
    }

    /**
     * The default child carries RelativeLayout params, which the cast in AbstractDisplayInfoView
     * relies on.
     */
    protected View createChildView() {
        DisplayImageView view = new DisplayImageView(getContext());
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected void logE(String msg) {
        L.e(TAG, "[" + mResDir + "] " + msg);
    }

    public void release() {
        onRelease();
    }

    protected void onRelease() {
        // Disposing drops a pending info.json result. mConfig is not cleared, and a later
        // successful read replaces it.
        if (mReadSub != null && !mReadSub.isDisposed()) {
            mReadSub.dispose();
        }
        setCurrentState(0);
        removeAllViews();
        mCacheMap.clear();
        setVisibility(INVISIBLE);
    }
}
