/*
 * Shows a dialog that offers one of a task's chat videos for sharing, next to a result panel
 * fetched from the server for the task. On inflation it reads the task id and a time window from
 * its arguments and requests the panel info. It then fills a ViewPager either with the videos
 * whose stamp falls strictly inside the window, or with a single video stored for the task if that
 * one still resolves to a video message. Tapping share takes the video on the current page, asks
 * the server for a share URL for it, stores the reply in shareUrl and hands it to ShareUtils.
 * Panel info that arrives while the fragment is not added is parked in the static mData and
 * applied in onResume.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.CvTaskDiagAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.task.TaskBeautyInfo;
import com.raltalix.qsapp.model.task.TaskShareUrl;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ShareUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.proto.constant.IMMsgType;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DialogTaskShareFrag extends BaseDialogFragment {
    public static final String TAG = "DialogTaskShareFrag";
    @BindView(R.id.tv_perecent)
    TextView tvPercent;
    @BindView(R.id.iv_king)
    ImageView ivKing;
    @BindView(R.id.vp_viewpager)
    ViewPager vpViewPager;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_imag)
    ImageView ivImag;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.iv_params)
    ImageView ivParams;
    @BindView(R.id.iv_good_luck)
    ImageView ivGoodLuck;
    @BindView(R.id.iv_share_hint)
    ImageView ivShareHint;
    @BindView(R.id.progress_loading)
    ProgressBar loading;

    /**
     * Pages over shareMessages; built once in onInflated and queried by position in onClick.
     */
    private CvTaskDiagAdapter adapter;
    String taskId;
    /**
     * The videos actually offered: either a filtered copy of messages or one stored video. Whether
     * it is empty decides both the hint and whether sharing can start.
     */
    ArrayList<UIMessage> shareMessages;
    ArrayList<UIMessage> messages;
    /**
     * Video kind sent to getShareUrl: 1 for a long video, 0 for a regular one; a message of any
     * other type keeps whatever the last share used, starting at 0.
     */
    private int type = 0;
    private UIMessage uiMessage;
    /**
     * Index of the selected page, updated only by onPageSelected; it stays 0 until the user
     * changes page, so the first video is shared by default.
     */
    private int mPosition;
    private long sucessTime;
    @BindView(R.id.tv_share)
    View btnShare;
    /**
     * Last share reply, set by initShare in the success callback and read by shareToCircle; it is
     * null until the first successful getShare.
     */
    TaskShareUrl shareUrl;
    private long startTime;

    /**
     * Static, so it is shared by every instance of this class: a panel reply waiting to be drawn
     * on an added fragment.
     */
    private static TaskBeautyInfo mData;

    /**
     * Create a new instance of DialogFragment
     */

    public static DialogTaskShareFrag newInstance(String taskId,ArrayList<UIMessage> data, long sucessTime, long startTime) {
        // Packs the values that onInflated reads back under the same keys; the list goes in as a
        // Serializable.
        DialogTaskShareFrag fragment = new DialogTaskShareFrag();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putSerializable("data", data);
        bundle.putLong("sucessTime", sucessTime);
        bundle.putLong("startTime", startTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInflated(View root, Bundle savedInstanceState) {
        super.onInflated(root, savedInstanceState);
        taskId = getArguments().getString("taskId");
        sucessTime = getArguments().getLong("sucessTime");
        startTime = getArguments().getLong("startTime");
        // Fires the panel request first; its reply lands asynchronously in showBeautyInfo,
        // independent of the list built below.
        getButiInfo(taskId);

        LayoutInflater mLi = LayoutInflater.from(getContext());
        messages = (ArrayList<UIMessage>) getArguments().getSerializable("data");
        shareMessages = new ArrayList<>();
        // Keeps only messages strictly inside the window: with startTime 1000 and sucessTime 2000,
        // stamps 1500 and 1999 pass while 1000 and 2000 are dropped.
        for (UIMessage m : messages) {
            if(m.stamp < sucessTime && m.stamp>startTime){
                shareMessages.add(m);
            }
        }

        // A video key stored for this task overrides the time filter. If MsgManager resolves it to
        // a message whose body is an IMVideoInfo, the list becomes that single message; otherwise
        // the filtered list stays.
        String key = HuluConfig.getShareVideo(taskId);
        if (!TextUtils.isEmpty(key)) {
            UIMessage msg = MsgManager.INSTANCE.getMessageByUuid((short) 1, key);
            if (msg != null && msg.body instanceof IMVideoInfo) {
                shareMessages.clear();
                shareMessages.add(msg);
            }
        }

        adapter = new CvTaskDiagAdapter(shareMessages, mLi);
        vpViewPager.setAdapter(adapter);
        // The swipe hint appears only with at least two pages and the persisted hint flag still
        // set; with zero or one video there is nothing to swipe to.
        if (shareMessages.isEmpty()) {
            ivShareHint.setVisibility(View.INVISIBLE);
        } else if (shareMessages.size() == 1) {
            ivShareHint.setVisibility(View.INVISIBLE);
        } else if (HuluConfig.getShareHint()) {
            ivShareHint.setVisibility(View.VISIBLE);
        } else {
            ivShareHint.setVisibility(View.INVISIBLE);
        }
        vpViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    // Settling follows a fling or a release, so the first real page change turns
                    // the hint off in HuluConfig as well as on screen.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        HuluConfig.setShareHint(false);
                        ivShareHint.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        });


    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_task_share;
    }


    @OnClick({R.id.btn_close, R.id.tv_share})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_share:
                // An empty list shows a toast and sends no request.
                if(shareMessages.isEmpty()){
                    showToast("没有可分享的视频");
                }else{
                    // Uses the page last reported by onPageSelected. The body is cast to
                    // IMVideoInfo for its videoId, so each shared message is expected to carry a
                    // video body.
                    uiMessage = adapter.getData(mPosition);
                    if (uiMessage != null) {
                        if (uiMessage.msgType == IMMsgType.IM_MSG_TYPE_LONGVIDEO_INFO) {
                            type = 1;
                        } else if (uiMessage.msgType == IMMsgType.IM_MSG_TYPE_VIDEO_INFO) {
                            type = 0;
                        }
                        // Stays disabled until a getShare callback re-enables it, so repeated taps
                        // cannot queue parallel share requests.
                        btnShare.setEnabled(false);
                        getShare(taskId, ((IMVideoInfo) uiMessage.body).videoId, type);
                    }

                }

                break;
        }
    }

    private void requestShareMoney() {
        // Claims a share reward with argument 1. Success is silent, a non-OK reply toasts the
        // server's errmsg, and a transport failure is ignored.
        Call<HuluResponse<NyedData>> call = ServiceManager.gameService.shareGetMoney(1);
        call.enqueue(new HuluCallback<HuluResponse<NyedData>>() {
            @Override
            protected void onOk(Call<HuluResponse<NyedData>> call, @NonNull Response<HuluResponse<NyedData>> response) {

            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {

            }
        });
    }

    private void shareToCircle(int type) {
        String img_url = shareUrl.thumburl;
        // Reads every field from shareUrl, so it must run after initShare has stored a reply.
        ShareUtils.shareActionV("share_to_circle", getActivity(), shareUrl.url, shareUrl.title, shareUrl.desc, img_url, null, 2, null);

    }

    @Override
    public void onStop() {
        super.onStop();
        // getShare shows the spinner and only its failure callbacks hide it. onPause and onStop
        // also clear it.
        loading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        loading.setVisibility(View.INVISIBLE);
    }

    public void getButiInfo(String taskId) {
        // Fetches panel info for the task; only a success reply is acted on, and its data goes
        // straight to showBeautyInfo.
        Call<HuluResponse<TaskBeautyInfo>> call = ServiceManager.taskService.getBeautifulInfo(taskId);
        call.enqueue(new HuluCallback<HuluResponse<TaskBeautyInfo>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskBeautyInfo>> call, @NonNull Response<HuluResponse<TaskBeautyInfo>> response) {
                showBeautyInfo(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskBeautyInfo>> call, Response<HuluResponse<TaskBeautyInfo>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskBeautyInfo>> call, Throwable t) {

            }
        });


    }


    public void getShare(String taskId, String key, final int type) {
        loading.setVisibility(View.VISIBLE);
        Call<HuluResponse<TaskShareUrl>> call = ServiceManager.taskService.getShareUrl(taskId, key, type);
        call.enqueue(new HuluCallback<HuluResponse<TaskShareUrl>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskShareUrl>> call, @NonNull Response<HuluResponse<TaskShareUrl>> response) {

                // Order matters: initShare must store the reply before shareLoadedUrl reads
                // shareUrl, or the previous reply or null would be shared.
                initShare(response.body().data);
                shareLoadedUrl();
                btnShare.setEnabled(true);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskShareUrl>> call, Response<HuluResponse<TaskShareUrl>> response) {
                // Both failure paths hide the spinner and re-enable the button so the user can
                // retry.
                loading.setVisibility(View.INVISIBLE);
                btnShare.setEnabled(true);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskShareUrl>> call, Throwable t) {
                loading.setVisibility(View.INVISIBLE);
                btnShare.setEnabled(true);
            }
        });
    }


    public void initShare(TaskShareUrl mod) {
        shareUrl = mod;
    }

    private void shareLoadedUrl() {
        shareToCircle(1);
    }

    /**
     * Returns text with the range [start, end) coloured; SPAN_EXCLUSIVE_EXCLUSIVE leaves text
     * inserted at either edge uncoloured. Both bounds must lie within text, or setSpan throws.
     */
    public SpannableStringBuilder spann(int start, int end, String text, int color) {
        SpannableStringBuilder sStr = new SpannableStringBuilder(text);//存放高亮字符串信息,start,end区间,显示color颜色的字符
        sStr.setSpan(new ForegroundColorSpan(color), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);//setSpan()指定对象的开始位置和结束位置


        return sStr;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws a panel reply that arrived while the fragment was not added.
        if (mData != null) {
            showBeautyInfo(mData);
        }
    }

    // Kept in mData until the fragment is added, then shown and cleared.
    private void showBeautyInfo(TaskBeautyInfo data) {
        mData = data;
        if(isAdded()) {
            // The plain desc is set first because styles 1 and 2 rebuild the span from the view's
            // trimmed text.
            tvPercent.setText(data.desc);
            switch (data.style) {
                case 1:
                    int color = Color.argb(255, 108, 167, 255);
                    // Colours the last five characters, so a 12-character desc gets the span 7 to
                    // 12. The offsets come from desc but apply to the trimmed view text, so they
                    // line up when desc has no surrounding whitespace and at least five
                    // characters.
                    SpannableStringBuilder stynamieBulider = spann(data.desc.length() - 5, data.desc.length(), tvPercent.getText().toString().trim(), color);
                    tvPercent.setText(stynamieBulider);
                    ivImag.setVisibility(View.INVISIBLE);
                    ivBottom.setVisibility(View.INVISIBLE);
                    tvScore.setVisibility(View.INVISIBLE);
                    ivParams.setVisibility(View.VISIBLE);
                    ivGoodLuck.setVisibility(View.VISIBLE);
                    ivParams.setImageResource(R.drawable.ic_small_man);
                    break;
                case 2:
                    int color1 = Color.argb(255, 255, 137, 137);
                    SpannableStringBuilder copperBulider = spann(data.desc.length() - 5, data.desc.length(), tvPercent.getText().toString().trim(), color1);
                    tvPercent.setText(copperBulider);
                    ivImag.setVisibility(View.INVISIBLE);
                    ivBottom.setVisibility(View.INVISIBLE);
                    tvScore.setVisibility(View.INVISIBLE);
                    ivParams.setVisibility(View.VISIBLE);
                    ivGoodLuck.setVisibility(View.VISIBLE);
                    ivParams.setImageResource(R.drawable.ic_small_woman);
                    break;
                case 3:
                    ivImag.setVisibility(View.VISIBLE);
                    tvScore.setVisibility(View.VISIBLE);
                    ivBottom.setVisibility(View.VISIBLE);
                    tvScore.setText(data.score + "分");
                    // Score bands: 97 gets the gold coin and shows ivKing, 85 the copper coin, 50
                    // the silver coin, and 0 or below leaves the background untouched. Only the
                    // top band changes ivKing; a style outside 1 to 3 changes no visibility and
                    // sets only desc and title.
                    if (data.getScore() >= 95) {
                        ivKing.setVisibility(View.VISIBLE);
                        tvScore.setBackgroundResource(R.drawable.ic_task_glod_coin);
                    } else if ((data.getScore() < 95) && data.getScore() >= 80) {
                        tvScore.setBackgroundResource(R.drawable.ic_task_copper_coin);
                    } else if ((data.getScore() < 80) && data.getScore() > 0) {
                        tvScore.setBackgroundResource(R.drawable.ic_task_silver_coin);
                    }
            }
            mData = null;
            tvTitle.setText(data.title);
        }
    }


}
