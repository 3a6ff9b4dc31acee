/*
 * Builds a one-shot frame animation from the PNG files in a gift's local folder, played in numeric
 * filename order. Construct it with a context, call loadAnimationDrawableBySD, then read getWith
 * and getHight. Those two return the first decoded frame's pixel size, or 0 if no frame was
 * decoded.
 */
package com.raltalix.qsapp.utils.frameanim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raltalix.qsapp.model.gift.GiftRecord;
import com.raltalix.qsapp.utils.GiftUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;

public class FrameGifAnimLoad {
    private Context mContext;
    private Point frameSize;
    private Resources res;

    public FrameGifAnimLoad(Context context) {
        super();
        this.mContext = context;
        res = mContext.getResources();
    }


    public AnimationDrawable loadAnimationDrawableBySD(GiftRecord bean, int frameDuration) {
        File file = new File(GiftUtils.getLocalPath(bean.url));
        return loadFrames(file, frameDuration);
    }

    public int getWith() {
        return frameSize == null ? 0 : frameSize.x;
    }
    public int getHight() {
        return frameSize == null ? 0 : frameSize.y;
    }

    private AnimationDrawable loadFrames(File f, int frameDuration) {
        AnimationDrawable frameAnim = new AnimationDrawable();
        String[] fs = f.list();
        Arrays.sort(fs,new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPrefix((String) lhs, (String) rhs);
            }
            public int compareByPrefix(String o1, String o2) {
                int diff = 0;
                try {
                    diff = Integer.parseInt(o1.split("@")[0]) - Integer.parseInt(o2.split("@")[0]);
                }catch (Exception e){
                }
                return diff;
            }
        });
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With no positive duration, the per-frame interval depends on the entry count, which
        // includes non-PNG entries. For example, 12 entries give 150 ms, 7 give 200 ms and 3 give
        // 250 ms.
        if (frameDuration <= 0) {
            frameDuration = fs.length > 10 ? 150 : (fs.length > 5 ? 200 : 250);
        }
        for (int i = 0; i < fs.length; i++) {
            String path = f + File.separator + fs[i];

            // Only ".png" entries become frames, and every other entry is skipped.
            if (path != null && path.endsWith(".png")) {
                Bitmap bm = BitmapFactory.decodeFile(path, options);
                // Only the first decoded frame sets the reported size, so all frames are assumed
                // to share it.
                if (frameSize == null) {
                    frameSize = new Point();
                    frameSize.x = bm.getWidth();
                    frameSize.y = bm.getHeight();
                }
                BitmapDrawable bd = new BitmapDrawable(res, bm);
                frameAnim.addFrame(new WeakReference<Drawable>(bd).get(),
                        frameDuration);
            }
        }
        // 设置动画只播放一次
        frameAnim.setOneShot(true);
        return frameAnim;
    }
}
