/*
 * Shows doodle images as a set of positioned image children, one per frame config, with each
 * picture taken from a PNG in the resource directory. onCheckFile extends the base check by
 * requiring the directory to hold at least two entries. onReadConfigFinish moves straight to state
 * 2, since no further file has to be read. onDrawFrames places and sizes every child from
 * fractional coordinates scaled by the screen size. onCreateData turns a PNG path into the Bitmap
 * type the base class is parameterised with.
 */
package com.raltalix.qsapp.player.views.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.player.views.BaseDisplayView;
import com.raltalix.qsapp.player.views.DisplayImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涂鸦 图片展示动画
 *
 */
public class DisplayDoodleView extends BaseDisplayView<Bitmap> {
    private Map<String, Bitmap> maps = new HashMap<>();

    public DisplayDoodleView(Context context, String resFilePath, String folderName) {
        super(context, resFilePath, folderName);
    }

    @Override
    protected boolean onCheckFile() {
        boolean isReady = super.onCheckFile();
        if (isReady) {
            // File.list returns null when the directory cannot be listed. The count includes every
            // entry, not only PNGs. Fewer than two entries fails the check with state -1 and an
            // error log.
            final String[] pictures = mResDir.list();
            if (pictures != null && pictures.length >= 2) {
                isReady = true;
            } else {
                isReady = false;
                setCurrentState(-1);
                logE("涂鸦文件资源不完整");
            }
        }
        return isReady;
    }

    @Override
    protected void onReadConfigFinish() {
        this.setCurrentState(2);
    }

    @Override
    protected void onDrawFrames(List<VideoPlayFrameConfig> frames) {
        final int size = frames.size();
        // The loop below casts getChildAt(i) to DisplayImageView for every index below size, so
        // after this call the first size children must be image views.
        comparisonDisplayView(size);
        for (int i = 0; i < size; i++) {
            final DisplayImageView imageView = (DisplayImageView) getChildAt(i);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            final VideoPlayFrameConfig config = frames.get(i);
            // A child is hidden when its key is empty or when both w and h are zero. A zero height
            // with a non-zero width still shows it.
            if (TextUtils.isEmpty(config.key)) {
                imageView.setVisibility(INVISIBLE);
            } else if (config.w != 0 || config.h != 0) {
                imageView.setVisibility(VISIBLE);
                final Bitmap bm = getDataFromCache(getFilePath(config.key));
                imageView.setImageBitmap(bm);

                // Config values are fractions of the screen. For example, x 0.25 with mScreenW
                // 1080 gives 270 px, and w 0.5 gives 540 px. The int casts below truncate any
                // fractional pixel.
                final float x = config.x * mScreenW;
                final float y = config.y * mScreenH;
                final float w = config.w * mScreenW;
                final float h = config.h * mScreenH;

                imageView.setX(x);
                imageView.setY(y);
                lp.width = (int) w;
                lp.height = (int) h;
                imageView.setLayoutParams(lp);
            } else {
                imageView.setVisibility(INVISIBLE);
            }
        }
        // The container itself is shown only after every child has been updated.
        setVisibility(VISIBLE);
    }


    private String getFilePath(String key) {
        // The key names the PNG without its extension, so key "a1" resolves to "<resDir>/a1.png".
        return mResDir.getAbsolutePath() + File.separator + key + ".png";
    }

    @Override
    protected Bitmap onCreateData(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
