package com.baidu.music.advertisement;

import android.content.Context;
import android.view.View;

import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

/**
 * 广告词素材处理
 */
public class AdvertiseMentMaterialHandler {
    /** 广告正在暂停 定时器依赖这个状态 */
    public static final int STATUS_PAUSE = 0;
    /** 广告正在播放 定时器依赖这个状态 */
    public static final int STATUS_RESUME = 1;
    /**
     * 广告词 广告播放状态 初始广告词为播放状态
     */
    public static int mAdvertiseMentState = STATUS_RESUME;

    /**
     * Display types are compared as strings with AdData.mDisplayType. Audio entries are never
     * shown; webview, phone and message choose the click action.
     */
    public static final String ADVERTISEMENT_SHOW_TYPE_AUDIO = "0";
    public static final String ADVERTISEMENT_SHOW_TYPE_WEBVIEW = "2";
    public static final String ADVERTISEMENT_SHOW_TYPE_PHONE = "4";
    public static final String ADVERTISEMENT_SHOW_TYPE_MESSAGE = "5";

    private Context mContext;

    /**
     * 广告词展示控件 展示View采取外部注册的方式 这里统一处理View的显隐
     */
    private View mAdvertiseMentDisplayView;

    private AdvertiseMentManager.OnGetAdvertisMentMaterialListener mOnGetAdvertisMentMaterial;

    private AdvertiseMentDurationHandler mAdvertiseMentDurationHandler;

    private AdvertiseMentEventHandler mAdvertiseMentEventHandler;

    private AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener = new AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener() {
        @Override
        public void onUpdate(int duration) {
            if (null != mOnGetAdvertisMentMaterial) {
                /* 把广告词的时间长度传出去 即广告词播放剩余时间 */
                mOnGetAdvertisMentMaterial.onUpdateAdvertisMentDuration(duration);
            }
        }

        @Override
        public void onFinish() {
            /* 当广告词时间到 隐藏广告词显示控件 */
            if (null != mAdvertiseMentDisplayView) {
                // This only hides the view; the material listener gets no finish callback.
                mAdvertiseMentDisplayView.setVisibility(View.GONE);
            }
        }
    };

    public AdvertiseMentMaterialHandler(Context context) {
        mContext = context;
        mAdvertiseMentEventHandler = new AdvertiseMentEventHandler(context);
        mAdvertiseMentDurationHandler = new AdvertiseMentDurationHandler();
        mAdvertiseMentDurationHandler.setOnAdvertiseMentDurationListener(mOnAdvertiseMentDurationListener);
    }

    /**
     * 注册广告词显示View 广告词显示控件由外部注册进来 然后显示或者隐藏就由这里统一处理
     * 
     * @param advertiseMentDisplayView
     */
    public void setAdvertiseMentDisplayerView(View advertiseMentDisplayView) {
        mAdvertiseMentDisplayView = advertiseMentDisplayView;
    }

    /**
     * 广告词素材处理结果通知
     * 
     * @param onGetAdvertisMentMaterial
     */
    public void setOnGetAdvertisMentMaterialListener(
            AdvertiseMentManager.OnGetAdvertisMentMaterialListener onGetAdvertisMentMaterial) {
        mOnGetAdvertisMentMaterial = onGetAdvertisMentMaterial;
    }

    /**
     * 处理当前获取到的素材 找到最新一条有效的非音频广告词 先把广告展示控件显示出来
     * 然后启动AdvertiseMentDurationHandler定时器来控制广告词的时长
     * 广告词总的持续时间是由音频时长和广告词本身的申明时长相加得出的
     * 
     * @param adId
     */
    public void handerAdMaterial(int adId) {
        /* 当播放列广告词表不存在时，直接返回 */
        AdMaterial advertiseMentMaterial = AdvertiseMentManager.getInstance(mContext).getCurrentAdMaterial();
        // With no material or an empty list, the view and any running countdown are left as they
        // are.
        if (null == advertiseMentMaterial || null == advertiseMentMaterial.mAdDataList
                || advertiseMentMaterial.mAdDataList.size() <= 0) {
            return;
        }

        /*
         * 检查获取到的素材最后一条数据ID与当前播放广告词Id是否一致，不一致则不处理
         */
        AdData advertiseMentData = advertiseMentMaterial.mAdDataList.get(advertiseMentMaterial.mAdDataList.size() - 1);
        // Only the newest list entry is matched against adId. If that entry belongs to another ad,
        // nothing is shown, even when an older entry matches.
        if (null == advertiseMentData || !advertiseMentData.mId.equals(String.valueOf(adId))) {
            return;
        }

        /* 从后向前获取广告词信息 */
        for (int i = advertiseMentMaterial.mAdDataList.size() - 1; i >= 0; --i) {
            AdData addata = advertiseMentMaterial.mAdDataList.get(i);
            /*
             * 跳过音频类型以及缺少展示类型或时长信息的广告词
             */
            if (addata.mDisplayType.equals(ADVERTISEMENT_SHOW_TYPE_AUDIO)) {
                continue;
            } else if (TextUtil.isEmpty(addata.mDisplayType)) {
                continue;
            } else if (TextUtil.isEmpty(addata.mAudioDuration)) {
                continue;
            } else if (TextUtil.isEmpty(addata.mDuration)) {
                continue;
            }

            /* 广告词持续显示时长 */
            /* 将服务器端给的音频时长单位ms转换成s */
            int audioDuration = (Integer.parseInt(addata.mAudioDuration) / 1000);
            /* 广告词本身的申明时长 */
            int duration = Integer.parseInt(addata.mDuration);
            // Starting replaces any earlier countdown, so the previous ad's onFinish cannot hide
            // the view shown next.
            mAdvertiseMentDurationHandler.start(audioDuration + duration);
            showDisplayView();

            if (null != mOnGetAdvertisMentMaterial) {
                mOnGetAdvertisMentMaterial.onDisplayAdvertisMent(addata);
            }

            break;
        }
    }

    /**
     * 当广告词被点击的时候，调用事件类的点击方法进行进一步处理，然后隐藏广告词视图
     * 
     * @param addata
     */
    public void onAdvertisMentClick(AdData addata) {
        if (null != mAdvertiseMentEventHandler) {
            mAdvertiseMentEventHandler.onAdvertisMentClick(addata);
            // The countdown keeps running after a click; its later onFinish just sets GONE again.
            hideDisplayView();
        }
    }

    /**
     * 当广告词关闭的时候 隐藏广告词展示界面
     */
    public void onAdvertisMentClose() {
        hideDisplayView();
    }

    /**
     * 隐藏展示界面
     */
    private void hideDisplayView() {
        if (null != mAdvertiseMentDisplayView) {
            mAdvertiseMentDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示展示界面
     */
    private void showDisplayView() {
        if (null != mAdvertiseMentDisplayView) {
            mAdvertiseMentDisplayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停广告词
     */
    public void pauseAdvertisMent() {
        // The state is static, so this pauses the countdown in every duration handler, not only in
        // this instance's handler.
        mAdvertiseMentState = STATUS_PAUSE;
    }

    /**
     * 重启播放广告词
     */
    public void resumeAdvertisMent() {
        mAdvertiseMentState = STATUS_RESUME;
    }
}
