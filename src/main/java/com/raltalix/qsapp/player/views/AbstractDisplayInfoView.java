/*
 * Adds per-item display rules to the timed overlay. After info.json is read, onReadConfigFinish
 * loads sort.json into mDisplayInfo and hands over to the subclass through
 * onReadDisplayInfoFinish. onDrawFrames orders the current boxes by each item's o value and
 * matches the child count to them. Each child is then placed in its pixel box: a BoxView child
 * receives the box and draws itself, and any other child is sized, moved, scaled and rotated.
 * Cached item data is decoded as bitmaps.
 */
package com.raltalix.qsapp.player.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltalix.qsapp.model.videoplay.ItemDisplayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Overlay of several items whose scale, rotation and stacking order come from sort.json (a map
 * from item key to ItemDisplayInfo), beside info.json.
 */
public abstract class AbstractDisplayInfoView<T> extends BaseDisplayView<T> {

    public static final String SORT_FILENAME = "sort.json";

    protected Map<String, ItemDisplayInfo> mDisplayInfo;

    public AbstractDisplayInfoView(Context context, String resFilePath, String folderName) {
        super(context, resFilePath, folderName);
    }

    @Override
    protected void onReadConfigFinish() {
        // A missing or unreadable sort.json is not an error. Items then use a default
        // ItemDisplayInfo, and the subclass is still told to continue.
        File sort = new File(mResDir, SORT_FILENAME);
        if (sort.exists()) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(sort), "UTF-8");
                try {
                    mDisplayInfo = new Gson().fromJson(reader, new TypeToken<Map<String, ItemDisplayInfo>>() {
                    }.getType());
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                logE("读取" + SORT_FILENAME + "失败:" + e.getMessage());
            }
        }
        onReadDisplayInfoFinish();
    }

    /** sort.json is read (or missing); move to state 2 when the view can draw. */
    protected abstract void onReadDisplayInfoFinish();

    protected abstract void onDrawFrameView(View frameView, VideoPlayFrameConfig config);

    @SuppressWarnings("unchecked")
    @Override
    protected T onCreateData(String filePath) {
        // A file that cannot be decoded gives null, which getDataFromCache does not keep, so it is
        // tried again on the next lookup.
        return (T) BitmapFactory.decodeFile(filePath);
    }

    /**
     * A child that fills the overlay and draws its item into the box itself.
     */
    public interface BoxView {
        void setBox(RectF box, float scale, float rotation);
    }

    protected static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Never returns null: an item with no key or no entry gets a fresh default info.
     */
    private ItemDisplayInfo infoOf(VideoPlayFrameConfig config) {
        ItemDisplayInfo info = isEmpty(mDisplayInfo) || config.key == null ? null : mDisplayInfo.get(config.key);
        return info == null ? new ItemDisplayInfo() : info;
    }

    @Override
    protected void onDrawFrames(List<VideoPlayFrameConfig> frames) {
        // lower o first, so higher o is drawn on top
        List<VideoPlayFrameConfig> sorted = new ArrayList<>(frames);
        // Sorting a copy leaves the caller's list unchanged. Example: o values 3, 1 and 2 come out
        // as 1, 2, 3, so the item with o 3 becomes the last child and is drawn on top.
        Collections.sort(sorted, new Comparator<VideoPlayFrameConfig>() {
            @Override
            public int compare(VideoPlayFrameConfig a, VideoPlayFrameConfig b) {
                return infoOf(a).o - infoOf(b).o;
            }
        });
        // Children are reused by position, so a child may show a different item than it did on the
        // last call.
        comparisonDisplayView(sorted.size());
        for (int i = 0; i < sorted.size(); i++) {
            View child = getChildAt(i);
            VideoPlayFrameConfig config = sorted.get(i);
            // An item with no key, or with zero width and height, keeps its child slot but is
            // hidden, so child order still follows the sorted order.
            if (TextUtils.isEmpty(config.key) || (config.w == 0 && config.h == 0)) {
                child.setVisibility(INVISIBLE);
                continue;
            }
            ItemDisplayInfo info = infoOf(config);
            // Fractions become pixels of the current view size. Example: x 0.1 and w 0.5 on a
            // 1080-wide view give left 108 and right 648.
            RectF box = new RectF(config.x * mScreenW, config.y * mScreenH,
                    (config.x + config.w) * mScreenW, (config.y + config.h) * mScreenH);
            if (child instanceof BoxView) {
                // the child fills this view and draws itself into the box
                ((BoxView) child).setBox(box, info.s, info.r);
            } else {
                // The cast needs the child to carry RelativeLayout params, as createChildView
                // gives. Scale and rotation use the view's pivot, which by default is its centre.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
                lp.width = (int) box.width();
                lp.height = (int) box.height();
                child.setLayoutParams(lp);
                child.setX(box.left);
                child.setY(box.top);
                child.setScaleX(info.s);
                child.setScaleY(info.s);
                child.setRotation(info.r);
            }
            child.setVisibility(VISIBLE);
            onDrawFrameView(child, config);
        }
        // The overlay is made visible here because onUpdateFrame hides it when a time has no
        // boxes.
        setVisibility(VISIBLE);
    }
}
