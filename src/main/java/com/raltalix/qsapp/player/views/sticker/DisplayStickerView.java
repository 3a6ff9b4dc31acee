/*
 * Shows a static sticker for a frame. The file path is resolved from the frame key under the
 * static-sticker directory, the decoded Bitmap is looked up in the parent's cache by that path,
 * and the result is set on the frame view.
 */
package com.raltalix.qsapp.player.views.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.videoplay.VideoPlayFrameConfig;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.player.views.AbstractDisplayInfoView;
import com.raltalix.qsapp.player.views.DisplayImageView;

public class DisplayStickerView extends AbstractDisplayInfoView<Bitmap> {

    public DisplayStickerView(Context context, String localResPath, String resId) {
        super(context,localResPath,resId);
    }

    @Override
    protected void onReadDisplayInfoFinish() {
        setCurrentState(2);
    }

    @Override
    protected void onDrawFrameView(View frameView, VideoPlayFrameConfig videoPlayFrameConfig) {
        String filePath = DownloadVideoResHelp.getLocalPathByID(DownloadVideoResHelp.generateGiftLocalDirPath(VideoPlayType.STICKER.fullName),videoPlayFrameConfig.key);
        Bitmap bitmap = getDataFromCache(filePath);
        // frameView must be a DisplayImageView; any other view type makes this cast throw.
        DisplayImageView imageView = (DisplayImageView) frameView;
        // An uncached path gives a null bitmap, which clears the image.
        imageView.setImageBitmap(bitmap);
    }
}
