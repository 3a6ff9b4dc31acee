package com.raltalix.media.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.raltalix.media.player.core.VideoPlayerCore;

/**
 * TextureView the video is drawn on; it measures itself to the video's aspect ratio (turned with
 * the view rotation) inside the space it is given.
 */
public class TextureRenderView extends TextureView {

    public TextureRenderView(Context context) {
        super(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoW = VideoPlayerCore.getInstance().getCurrentVideoWidth();
        int videoH = VideoPlayerCore.getInstance().getCurrentVideoHeight();
        int rotation = Math.round(getRotation()) % 180;
        if (rotation != 0) {
            int t = videoW;
            videoW = videoH;
            videoH = t;
        }
        int width = View.getDefaultSize(videoW, widthMeasureSpec);
        int height = View.getDefaultSize(videoH, heightMeasureSpec);
        if (videoW > 0 && videoH > 0) {
            if ((long) videoW * height > (long) width * videoH) {
                height = (int) ((long) width * videoH / videoW);
            } else {
                width = (int) ((long) height * videoW / videoH);
            }
        }
        if (rotation != 0) {
            // the view is turned after layout, so its own width becomes the shown height
            setMeasuredDimension(height, width);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
