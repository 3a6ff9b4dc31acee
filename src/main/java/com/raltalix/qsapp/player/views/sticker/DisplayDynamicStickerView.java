/*
 * Shows animated GIF stickers for video-play frames. The child view is a GifImageView, and GIF
 * files are decoded into GifDrawable data by path. On each frame draw, the sticker's file path is
 * built from the frame key, the decoded drawable is taken from the parent's cache, and it is
 * attached and started. Any different GifDrawable still on the view is stopped first, so only the
 * current animation runs. release clears the cache map before the parent class releases its own
 * state.
 */
package com.raltalix.qsapp.player.views.sticker;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.player.views.AbstractDisplayInfoView;
import com.raltalix.qsapp.player.views.DisplayGifImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DisplayDynamicStickerView extends AbstractDisplayInfoView<GifDrawable> {

    public DisplayDynamicStickerView(Context context, String localResPath, String resId) {
        super(context,localResPath,resId);
    }

    @Override
    protected void onReadDisplayInfoFinish() {
        setCurrentState(2);
    }

    @Override
    protected View createChildView() {
        GifImageView giftImageView = new DisplayGifImageView(getContext());
        // FIT_CENTER scales the GIF to fit inside the view while keeping its aspect ratio.
        giftImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //important
        giftImageView.setAdjustViewBounds(false);
        // RelativeLayout.LayoutParams are used, so the view expects a RelativeLayout parent.
        giftImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return giftImageView;
    }

    @Override
    protected GifDrawable onCreateData(String key) {
        try {
            // The key is treated as a file path. A missing or unreadable file (IOException) or a
            // null path (NullPointerException) is caught, and the method then returns null instead
            // of data.
            GifDrawable drawable = new GifDrawable(key);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDrawFrameView(View frameView, VideoPlayFrameConfig videoPlayFrameConfig) {

        // This one string serves both as the cache key and as the file path under the
        // dynamic-sticker directory.
        String filePath = DownloadVideoResHelp.getLocalPathByID(DownloadVideoResHelp.generateGiftLocalDirPath(VideoPlayType.STICKER_DYNAMIC.fullName),videoPlayFrameConfig.key);
        GifDrawable drawable = getDataFromCache(filePath);

        GifImageView gifImageView = (GifImageView) frameView;
        // If a different GifDrawable is already on the view, it is stopped so it does not keep
        // animating behind the new one, or when the cache has nothing.
        if(null != gifImageView.getDrawable()){
            if(gifImageView.getDrawable() instanceof GifDrawable){
                if(gifImageView.getDrawable() != drawable){
                    ((GifDrawable) gifImageView.getDrawable()).stop();
                }
            }
        }

        // When neither the view nor the cache holds a drawable, the view loads from the file URI.
        // Otherwise the cached drawable is attached and started.
        if(null == gifImageView.getDrawable() && null == drawable) {
            gifImageView.setImageURI(Uri.fromFile(new File(filePath)));
        }else {
            if(null != drawable) {
                gifImageView.setImageDrawable(drawable);
                frameView.setVisibility(View.VISIBLE);
                // A loop count of 0 makes the GIF repeat without end.
                drawable.setLoopCount(0);
                drawable.start();
            }
        }
    }

    @Override
    public void release() {
        // The cached drawables are dropped before the parent's release runs.
        mCacheMap.clear();
        super.release();
    }
}
