/*
 * Plays an edit-mode frame sequence on top of BaseBitmapPlayer and draws recorded magic effects
 * (pen, text and filter) on each frame. onRenderByBmpName renders a frame's bytes and turns its
 * name into a sequence number. It then looks up that number in the VideoParams passed to
 * setDataSource and pushes the stored effects into mRenderView, skipping the type marked by
 * setCurrentEditMagic. The filter name last sent is cached in mCurrentFilter, so a filter is only
 * reloaded when the name changes. onPrepare and onRenderByBmpName read mVideoParams without a null
 * check, so setDataSource(VideoParams, String) has to come first.
 */
package com.raltalix.qsapp.player.bmpplayer;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.List;

public class EditBitmapPlayer extends BaseBitmapPlayer {
    public static final int MAGIC_TYPE_PEN = 1;
    public static final int MAGIC_TYPE_TEXT = 2;
    public static final int MAGIC_TYPE_FILTER = 3;
    public static final String FILTER_NORMAL = "normal";

    /**
     * Holds one of the MAGIC_TYPE_* values or -1; applyMagic leaves the matching type alone so
     * stored frame data does not overwrite what the user is editing, and -1 lets all three
     * through.
     */
    private int mCurrentMagic = -1;  // 当前作用的魔法效果
    /**
     * Mirrors the filter last sent to mRenderView; setFilter and resetFilter compare against it to
     * skip redundant loads.
     */
    private String mCurrentFilter = FILTER_NORMAL; // 当前的滤镜效果名称

    private VideoParams mVideoParams;

    public EditBitmapPlayer(@NonNull Context context) {
        super(context);
    }

    public EditBitmapPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditBitmapPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fits the video inside the screen, then scales it up until it fills the screen's width or
     * height. For example, a 1920x1080 video on a 1080x1920 screen first fits to 1080x607, then
     * takes the width branch below and becomes 3416x1920.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        int w = HuluConfig.getScreenWidth();
        int h = HuluConfig.getScreenHeight();

        int viewPortWidth = 0;
        int viewPortHeight = 0;

        // Compares aspect ratios by cross-multiplying; true when the video is relatively taller
        // than the screen, so the height is fitted.
        if (videoWidth * h < videoHeight * w) {
            viewPortWidth = h * videoWidth / videoHeight;
            viewPortHeight = h;
        } else {
            viewPortHeight = w * videoHeight / videoWidth;
            viewPortWidth = w;
        }

        /*
         * 等比缩放至设备对应的宽或高
         */
        if (viewPortWidth > viewPortHeight) {
            // Each `*=` with a float factor is narrowed back to int, so the scaled side is
            // truncated (1080 * 1920/607 gives 3416).
            if (viewPortWidth < w) {
                viewPortHeight *= ((float) w / viewPortWidth);
                viewPortWidth = w;

            } else {
                viewPortWidth *= ((float) h / viewPortHeight);
                viewPortHeight = h;
            }
        } else {
            if (viewPortHeight < h) {
                viewPortWidth *= ((float) h / viewPortHeight);
                viewPortHeight = h;
            } else {
                viewPortHeight *= ((float) w / viewPortWidth);
                viewPortWidth = w;
            }
        }

        mRenderView.setViewPortSize(viewPortWidth, viewPortHeight);
    }

    /**
     * Params are stored before delegating because onPrepare and every render callback read them.
     */
    public void setDataSource(VideoParams params, String dataSource) {
        mVideoParams = params;
        setDataSource(dataSource);
    }

    public void setCurrentEditMagic(int magicType) {
        mCurrentMagic = magicType;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mRenderView.setIsEditStatus(true);
        // Text configuration is only installed when the params carry any magic.
        if (!mVideoParams.magicIsEmpty()) setMagicTextConfig(mVideoParams.textConfig, mVideoParams.resDirPath);
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        // Unlike onPrepare, this path tolerates missing params.
        if (mVideoParams != null && !mVideoParams.magicIsEmpty()) mRenderView.disableFinalMagics(true);
    }

    @Override
    protected void onRenderByBmpName(String bmpName, boolean isGotoIndex) {
        byte[] data = mBmpManager.get(bmpName);
        // A frame missing from mBmpManager is skipped entirely, including the frame callback.
        if (data == null) return;

        // 渲染图片
        onRender(data);

        // The sequence number taken from the name is the key into magicString.
        long seq = getNameToLong(bmpName);
        // 播放的时候才会显示魔法, 拖动的时候不显示
        if (!mVideoParams.magicIsEmpty() && !isGotoIndex ) {
            applyMagic(seq);
        }

        // Runs for every rendered frame, whether or not magic was applied.
        onBmpFrameCallback(seq);
    }

    private void applyMagic(long seq) {
        // A frame without an entry gets null and is handled by the else branch.
        VideoMagic videoMagic = mVideoParams.magicString.get(seq);

        if (videoMagic != null) {
            if (mCurrentMagic != MAGIC_TYPE_PEN) mRenderView.updateMagicPen(videoMagic.pen);
            if (mCurrentMagic != MAGIC_TYPE_TEXT) mRenderView.updateMagicText(videoMagic.text);
            if (mCurrentMagic != MAGIC_TYPE_FILTER) { // only the first filter is applied
                // A null or empty filter list falls back to the normal filter.
                if (videoMagic.filter != null && !videoMagic.filter.isEmpty()) {
                    setFilter(videoMagic.filter.get(0).m);
                }
                else {
                    resetFilter();
                }
            }
        } else {
            // On a frame with no stored magic, the filter is reset unless the filter is being
            // edited; in that case final magics are re-enabled instead.
            if (mCurrentMagic != MAGIC_TYPE_FILTER) {
                resetFilter();
            }
            else {
                mRenderView.disableFinalMagics(false);

                L.d("updateMagicText-0000");
            }
        }
    }

    public void setFilter(String name) {
        // TextUtils.equals treats two nulls as equal, so a null name is also cached and compared.
        // mCurrentFilter is updated before loading, so a failed load is not retried until a
        // different name arrives.
        if (!TextUtils.equals(name, mCurrentFilter)) {
            mCurrentFilter = name;
            loadFilter(name);
        }
    }

    /**
     * Created lazily with a null argument the first time a filter other than "original" is loaded.
     */
    private DownloadRecordVideoEffectUtils mFilterUtils;

    private void loadFilter(String name) {
        // original 表示原图
        if (TextUtils.equals("original", name)) {
            // mCurrentFilter now holds "original" rather than FILTER_NORMAL, so a later
            // resetFilter still calls mRenderView.resetFilter.
            mRenderView.resetFilter();
        } else {
            // 通过name得到路径
            if (mFilterUtils == null) mFilterUtils = new DownloadRecordVideoEffectUtils(null);
            // The returned path is treated as the directory holding the filter's files.
            String magicShadeByResourceId = mFilterUtils.getMagicShadeByResourceId(name, true);

            if (TextUtils.isEmpty(magicShadeByResourceId)) {
                L.e("BaseBitmapPlayer", "加载滤镜失败：滤镜文件夹地址为空, name=" + name);
                return;
            }

            File filterDirFile = new File(magicShadeByResourceId);
            if (!filterDirFile.exists() || !filterDirFile.isDirectory()) {
                L.e("BaseBitmapPlayer", "加载滤镜失败：滤镜文件夹不存在, name=" + name);
            } else {
                // The shader path is the directory plus the name and "f.fsh", so the name "abc"
                // yields dir/abcf.fsh.
                mRenderView.setFilter(filterDirFile + File.separator + name + "f.fsh");
            }
        }
    }

    public void resetFilter() {
        // Only reaches the render view when a non-normal filter is active.
        if (!TextUtils.equals(mCurrentFilter, FILTER_NORMAL)) {
            mCurrentFilter = FILTER_NORMAL;
            mRenderView.resetFilter();
        }
    }

    public void setMagicTextConfig(List<MagicTextConfig> textConfig, String resDirPath) {
        mRenderView.setTextConfig(textConfig, resDirPath);
    }

    public void setMagicTextConfig(MagicTextConfig magicTextConfig, String resDirPath) {
        mRenderView.setTextConfig(magicTextConfig, resDirPath);
    }

    public void updateMagicPen(MagicInfo pen) {
        if (mRenderView != null) mRenderView.updateMagicPen(pen);
    }

    public void updateMagicPen(List<MagicInfo> pen){
        if (mRenderView != null) mRenderView.updateMagicPen(pen);
    }


    public void updateMagicText(MagicInfo magic){
        if (mRenderView != null) mRenderView.updateMagicText(magic);
    }

    public void updateMagicText(List<MagicInfo> magic){
        if (mRenderView != null) mRenderView.updateMagicText(magic);
    }


    public void resumeMagicPen(String materialId){
        mRenderView.resumeMagicPen(materialId);
    }

    public void pauseMagicPen(String materialId){
        mRenderView.pauseMagicPen(materialId);
    }

    public void pauseAllMagicPen(boolean pause){
        mRenderView.pauseAllMagicPen(pause);
    }

    public void enableMagicPen(String materialId , boolean enable){
        mRenderView.enableMagicPen(materialId,enable);
    }

    public void removeMagicText(String materialId){
        mRenderView.removeMagicText(materialId);
    }

    public void scaleMagicText(String materialId,float scale){
        mRenderView.scaleMagicText(materialId,scale);
    }
    public void rotateMagicText(String materialId,float rotation){
        mRenderView.rotateMagicText(materialId,rotation);
    }

    public void enableMagicText(String materialId,boolean show){
        mRenderView.enableMagicText(materialId,show);
    }

    public void pauseAllWordEffect(boolean pause){
        mRenderView.pauseAllWordEffect(pause);
    }

    /**
     * Pens and texts are restored first, then the filter; a null or empty filter name maps to
     * "original", which clears the filter.
     */
    public void seekMagicEffect(List<List<MagicInfo>> pens , List<MagicInfo> texts,String filter) {
        mRenderView.seekMagicEffect(pens,texts);

        if (!TextUtils.isEmpty(filter)) {
            setFilter(filter);
        } else {
            setFilter(("original"));
        }
    }

    public void setIsSeekStatus(boolean being) {
        mRenderView.setIsSeekStatus(being);
    }
}
