/*
 * Plays a video under a MagicEffectView overlay that draws pens, text stickers and filter changes.
 * The time from each frame callback is used to look up a VideoMagic in the play parameters. Its
 * pen and text data go to the effect view, and its first filter name goes through setVideoFilter;
 * a time with no entry reverts to the "original" filter. The active filter name is cached so a
 * repeated name is not loaded again, and stop and completion clear that cache. The other public
 * methods forward pen, text and lifecycle calls to the effect view found in findViews.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.player.views.render.MagicEffectView;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.List;

/**
 * 收制作-视频播放控件
 *
 */
public class EditMagicVideoPlayerView extends CustomVideoPlayerView {
    private static final String TAG = "EditMagicVideoPlayerView";
    private MagicEffectView mEffectView;
    /**
     * Name of the filter that was last applied successfully. An empty value makes the next
     * setVideoFilter call load again, because only an equal name is skipped.
     */
    private String mCurrentFilter;
    private DownloadRecordVideoEffectUtils mFilterUtils;

    public EditMagicVideoPlayerView(Context context) {
        super(context);
    }

    public EditMagicVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditMagicVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        mEffectView = (MagicEffectView) findViewById(R.id.effectview);
        super.findViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_edit_magic_video_player;
    }

    @Override
    public void stop() {
        super.stop();
        mEffectView.setVisibility(GONE);
        // Clearing the cached name means the same filter is loaded again on the next playback
        // instead of being skipped.
        mCurrentFilter = "";
    }

    @Override
    protected void setEffectViewParams(VideoParams playParams) {
        mEffectView.setVisibility(VISIBLE);
        // Text stickers are configured only when the parameters carry a non-empty list; the
        // overlay is shown either way.
        if(playParams.textConfig!=null && !playParams.textConfig.isEmpty()){
            setMagicTextConfig(playParams.textConfig, playParams.resDirPath);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The null checks let completion run before an effect view or parameters exist.
        if(mEffectView!=null && mVideoParams!=null && !mVideoParams.magicIsEmpty()){
            mEffectView.disableFinalMagics(true);
        }
        mCurrentFilter = "";
    }

    //********************************贴图、画笔相关********************************************

    /**
     * 恢复画笔播放
     */
    public void resumeMagicPen(String penId){
        mEffectView.resumeMagicPen(penId);
    }
    /**
     * 暂停画笔播放
     */
    public void pauseMagicPen(String penId){
        mEffectView.pauseMagicPen(penId);
    }

    public void pauseAllMagicPen(boolean isDestroyTexture){
        mEffectView.pauseAllMagicPen(isDestroyTexture);
    }

    public void enableMagicPen(String penId, boolean enable){
        mEffectView.enableMagicPen(penId, enable);
    }

    /**
     * 删除指定的文字贴图
     */
    public void removeMagicText(String oId){
        mEffectView.removeMagicText(oId);
    }
    public void scaleMagicText(String oId, float scale){
        mEffectView.scaleMagicText(oId, scale);
    }
    public void rotateMagicText(String oId, float rot){
        mEffectView.rotateMagicText(oId, rot);
    }
    public void enableMagicText(String oId, boolean enable){
        mEffectView.enableMagicText(oId, enable);
    }

    /**
     * 更新Vmsg的画笔数据
     */
    public void updateMagicPen(MagicInfo magic){
        if(mEffectView!=null){
            mEffectView.updateMagicPen(magic);
        }
    }

    /**
     * 更新Vmsg的文字贴图数据
     */
    public void updateMagicText(MagicInfo magic){
        if(mEffectView!=null){
            mEffectView.updateMagicText(magic);
        }
    }

    @Override
    public void onFramecallback(long time) {
        applyMagicAt(time);
        super.onFramecallback(time);
    }

    private void applyMagicAt(long time){
        if(mVideoParams !=null && !mVideoParams.magicIsEmpty()){
            // The lookup can return null for a time with no entry. onDealMagic treats that as
            // clearing the final magics and restoring the original filter.
            onDealMagic(mVideoParams.magicString.get(time));
        }
    }
    /**主动进行具体特效处理*/
    protected void onDealMagic(VideoMagic vmagic){
        if(vmagic!=null){
            mEffectView.updateMagicPen(vmagic.pen);
            mEffectView.updateMagicText(vmagic.text);
            if(vmagic.filter!=null && !vmagic.filter.isEmpty()){
                // Only the first filter in the list is used. An empty or absent list falls back to
                // "original", so a time without filter data undoes an earlier filter.
                setVideoFilter(vmagic.filter.get(0).m);
            }else {
                setVideoFilter("original");
            }
        }else{
            mEffectView.disableFinalMagics(false);
            setVideoFilter("original");
        }
    }

    //********************************滤镜处理相关********************************************

    @Override
    public void setVideoFilter(String name){
        // A repeated name returns early, so calls from onDealMagic with an unchanged filter do no
        // file checks.
        if(!TextUtils.equals(name, mCurrentFilter)){
            if (null == mFilterUtils) {
                mFilterUtils = new DownloadRecordVideoEffectUtils(null);
            }
            // Resolves the folder for this filter name. An empty result is only logged and leaves
            // the current filter in place.
            String path = mFilterUtils.getMagicShadeByResourceId(name, true);
            if(TextUtils.isEmpty(path)){
                L.e(TAG, "加载滤镜失败：滤镜文件夹地址为空, name="+name);
            }else{
                File filterPath = new File(path);
                if (filterPath.exists() && filterPath.isDirectory()) {
                    // The base class receives the folder joined with the name; for example, folder
                    // D and name "original" give D/original. The name is cached only after this
                    // step, so a failed name is tried again on the next call.
                    super.setVideoFilter(filterPath + File.separator + name);
                    mCurrentFilter = name;
                } else {
                    L.e(TAG, "加载滤镜失败：滤镜文件夹不存在, name="+name);
                }
            }
        }
    }

    //********************************VMSG文字相关********************************************

    /**
     * 批量设置文字
     * @param localResDirPath  文字所在本地文件夹
     */
    public void setMagicTextConfig(List<MagicTextConfig> config, String localResDirPath){
        mEffectView.setTextConfig(config, localResDirPath);
    }
    /**
     * 单个动态设置文字
     * @param localResDirPath  文字所在本地文件夹
     */
    public void setMagicTextConfig(MagicTextConfig config, String localResDirPath){
        mEffectView.setTextConfig(config, localResDirPath);
    }


    public void pauseMagicEffectView(){
        mEffectView.onPause();
    }

    public void resumeMagicEffectView(){
        mEffectView.onResume();
    }
}
