/*
 * Shows the game result: the score, a reward message whose status picks the heading and styling,
 * and a rolling list of what friends received. The presenter is built from the parcelled params
 * and video type and calls back into initResultView, initShare and the draw-money methods. The
 * rolling list starts on resume or when data arrives, and stops on stop or on failure. Leaving the
 * screen may first open a full-screen share popup, depending on the presenter, and results from
 * the Tencent SDK are passed on in onActivityResult.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedResultPresenter;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏结果页面
 * 要显示其他好友问到的红包提示信息
 */
public class NyedResultActivity extends BaseActivity<NyedResultPresenter>
        implements View.OnClickListener, NyedResultPresenter.NyedResultView {

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_recive)
    TextView mTvRecive;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.rv_dynamic)
    AutoRollRecyleView mRvDynamic;
    @BindView(R.id.tv_share_hint)
    TextView tvShareHint;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.tv_nodata)
    View mNoDataView;
    private RelativeLayout mBtnClose;
    private DynamicAdapter mAdapter;
    /**
     * Value passed to every start call of the rolling list.
     */
    private final int time = 3000;
    private ImageView mIvVideoThumb;
    private ImageView mIvShareFriendCircle;
    private ImageView mIvShareSpace;
    private String url;
    private String desc;
    private String title;
    private TextView tvQuit;
    private PopupWindow window;

    /**
     * The thumbnail path travels as an extra and is read again from the intent when the share
     * popup loads its image.
     */
    public static void jumpTo(Activity from, NyedParams params, String thumbPatch, int type) {
        Intent intent = new Intent(from, NyedResultActivity.class);
        intent.putExtra("key_nyed_parmas", params);
        intent.putExtra("thumbPatch", thumbPatch);
        intent.putExtra("key_video_type", type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);
        NyedParams params = getIntent().getParcelableExtra("key_nyed_parmas");
        // Without params no presenter can be built, so the activity closes before initViews, which
        // reads mPresenter for the share hint.
        if (params == null) {
            finish();
            return;
        }
        int type = getIntent().getIntExtra("key_video_type", 1);
        mPresenter = new NyedResultPresenter(this, params, type);
        initViews();
        mPresenter.start();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvDynamic.setLayoutManager(layoutManager);
        mAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {

            @Override
            public String getDisplayText(NyedFriend item) {
                // Official entries end with a different suffix from regular ones; the rest of the
                // line is the name and the amount.
                String str = item.getIsEatoffi() ? "官方财富" : "元土豪红包";
                return item.getDisplayName() + "在TA家获得了" + item.getRp_amount() + str;
            }
        });
        mRvDynamic.setAdapter(mAdapter);
        // isOffi is read once here, so the label does not follow later changes in the presenter.
        if (mPresenter.isOffi()) {
            tvShareHint.setText(R.string.share);
        } else {
            tvShareHint.setText("分 享");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initResultView(NyedData data) {
        mTvScore.setText("\"吃货大作战\"本次获得" + mPresenter.getScore() + "分");
        // Status values other than 0 to 6 leave the heading and the message as they were.
        switch (data.rp_text_status) {
            case 0: { //高亮文字中第一个非空的数字
                String str = data.rp_text;
                mTvHint.setText("～恭喜你～");
                // Each part of the pattern may match nothing, so find also yields empty matches.
                // The loop continues until it gets a non-empty one and keeps its text and start.
                // If every match is empty, mv ends empty.
                Pattern pattern = Pattern.compile("[0-9]*\\.*[0-9]*");
                Matcher matcher = pattern.matcher(str);
                String mv = "";
                int pos = -1;
                while (matcher.find()) {
                    mv = matcher.group();
                    pos = matcher.start();
                    if (!TextUtils.isEmpty(mv)) {
                        break;
                    }
                }
                // Highlights only when a number was found and more text follows it. In "获得2.5元",
                // mv is "2.5" at position 2, and 2 + 3 < 6, so it turns red. In "获得10", 2 + 2
                // equals 4, so the plain text is shown.
                if (!TextUtils.isEmpty(mv) && (mv.length() + pos < str.length())) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(str);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.argb(255, 251, 86, 89));
                    builder.setSpan(colorSpan1, pos, pos + mv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvRecive.setText(builder);
                } else {
                    mTvRecive.setText(str);
                }
                mTvHint.setVisibility(View.VISIBLE);

            }
            break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // These statuses show only the message, with no heading.
                mTvHint.setVisibility(View.GONE);
                mTvRecive.setText(data.rp_text);
                break;
            case 5:
                mTvHint.setText("～真遗憾～");
                mTvRecive.setText(data.rp_text);
                mTvHint.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initShare(ShareMod shareMod) {
        this.url = shareMod.url;
        this.desc = shareMod.desc;
        this.title = shareMod.title;
    }

    @OnClick(R.id.iv_back)
    public void onClose() {
        // The same check as in onBackPressed, so the back icon and the back key behave alike.
        if (mPresenter.isShowShareWindow()) {
            showShareWindow();
        } else {
            finish();
        }
    }

    @Override
    @OnClick({R.id.iv_share_wechat_chat, R.id.iv_share_qq, R.id.iv_share_sms, R.id.tv_quit})
    public void onClick(View v) {
        BitmapFactory.decodeFile(getIntent().getStringExtra("thumbPatch"));
    }

    @Override
    public void showErrorView(String errmsg) {
    }

    @Override
    public void getDrawMoneyFaile(String errmsg) {
        // On failure the empty view replaces the list and rolling stops, so old rows do not keep
        // cycling.
        mNoDataView.setVisibility(View.VISIBLE);
        mRvDynamic.setVisibility(View.INVISIBLE);
        mRvDynamic.stop();
    }

    @Override
    public void updateDrawMoneyView(List<NyedFriend> friends) {
        mNoDataView.setVisibility(View.INVISIBLE);
        mRvDynamic.setVisibility(View.VISIBLE);
        mAdapter.setData(friends);
        // Checked so that a later batch of data does not start the roll again while it is running.
        if (!mRvDynamic.isRuning()) {
            mRvDynamic.start(time);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPresenter.isShowShareWindow()) {
            showShareWindow();
        } else {
            super.onBackPressed();
        }
    }

    private void showShareWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.diaglog_game_video_share, null);
        mBtnClose = (RelativeLayout) view.findViewById(R.id.btn_close);
        mIvVideoThumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
        mIvShareFriendCircle = (ImageView) view.findViewById(R.id.iv_share_friend_circle);
        mIvShareSpace = (ImageView) view.findViewById(R.id.iv_share_space);
        tvQuit = (TextView) view.findViewById(R.id.tv_quit);

        window = new PopupWindow(view);
        // Focusable so the popup takes key and touch input, and the translucent black background
        // fills the whole screen behind the dialog.
        window.setFocusable(true);
        window.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        window.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        window.setBackgroundDrawable(dw);
        // Anchored on rootView and centred, covering the activity.
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        ImageLoader.loadthumb(mIvVideoThumb.getContext(), getIntent().getStringExtra("thumbPatch"), mIvVideoThumb);

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Both share icons go to this activity's onClick, the same handler bound to the share
        // buttons in the layout.
        mIvShareFriendCircle.setOnClickListener(this);
        mIvShareSpace.setOnClickListener(this);
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finish so the popup is not left attached to the window of a
                // finishing activity.
                dismissShareWindow();
                finish();
            }
        });
    }

    private void dismissShareWindow() {
        window.dismiss();
    }

    @Override
    public void onResume() {
        // Restarts rolling on return to the screen, since onStop stops it.
        if (!mRvDynamic.isRuning()) {
            mRvDynamic.start(time);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        mRvDynamic.stop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the SDK's static handler with a new listener and also, when the
        // application holds a Tencent instance, to that instance.
        Tencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        if (HuLuApplication.getTencent() != null) {
            HuLuApplication.getTencent().onActivityResult(requestCode, resultCode, data);
        }
    }
}
