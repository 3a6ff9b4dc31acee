/*
 * Shows the user's verification screen in one of three states chosen by the caller. jumpTo passes
 * an authStatus extra. onCreate binds the views, creates and starts the ToAuthPersenter and reads
 * the account uid. applyAuthStatus then sets texts and visibility and asks the presenter for data
 * that fits the state. Replies come back through toAuthView, auditAuthView and sucessAuthView,
 * which fill in the benefits text, the tag chips and the instruction text. Tapping apply opens
 * AuthTagActivity, and the back area closes the screen.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.random.ToAuth;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.presenter.ToAuthPersenter;
import com.raltalix.qsapp.utils.DisplayUtils;

public class ToAuthActivity extends BaseActivity<ToAuthPersenter> implements ToAuthPersenter.ToAuthView {
    @BindView(R.id.tv_applay)
    TextView mTvApplay;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title_hint)
    TextView mTvTitleHint;
    @BindView(R.id.tv_befint)
    TextView mTvBefint;
    @BindView(R.id.ll_tagName)
    LinearLayout mTagNamePartent;
    @BindView(R.id.ll_befro_authe)
    RelativeLayout mLlBefroAuthe;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.tv_applay_for)
    TextView applayFor;
    @BindView(R.id.tv_instruction)
    TextView mTvInstruction;
    @BindView(R.id.ll_auth_explain)
    LinearLayout mLlAuthExplain;
    @BindView(R.id.iv_applay_befroe)
    ImageView mIvApplayBefroe;
    @BindView(R.id.iv_applay_for)
    ImageView mIvApplayFor;
    @BindView(R.id.iv_applay_sucess)
    ImageView mIvApplaySucess;
    /**
     * Account uid, read in onCreate and sent to the presenter as a decimal string.
     */
    private long  uid;

    public static void jumpTo(Activity activity, int authStatus) {
        Intent intent;
        intent = new Intent(activity, ToAuthActivity.class);
        intent.putExtra("authStatus", authStatus);
        // Started for a result with request code 0, so the caller's onActivityResult runs when
        // this screen finishes.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_auth);
        ButterKnife.bind(this);
        // A missing extra gives 0. That matches no case, so the layout stays as inflated and the
        // presenter is asked for nothing.
        int  authStatus= getIntent().getIntExtra("authStatus", 0);
        new ToAuthPersenter(this);
        mPresenter.start();
        // Must be read before applyAuthStatus, which sends uid to the presenter in states 1 and 2;
        // before this line the field is still 0.
        uid = Account.getUid();
        applyAuthStatus(authStatus);
    }

    /**
     * 处理不同的认证状态
     * @param authStatus
     */
    private void applyAuthStatus(int authStatus) {
        switch (authStatus) {
            // This state shows the tag chips and the explanation and hides the benefits text. Of
            // the three status images, only the success image stays visible.
            case 1://申请通过
                mPresenter.sucessAuth(String.valueOf(uid));
                mTvTitleHint.setText("我的身份是");
                mTvBefint.setVisibility(View.GONE);
                applayFor.setVisibility(View.GONE);
                mTagNamePartent.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the apply button's space in the layout.
                mTvApplay.setVisibility(View.INVISIBLE);
                mLlAuthExplain.setVisibility(View.VISIBLE);
                mIvApplayBefroe.setVisibility(View.INVISIBLE);
                mIvApplayFor.setVisibility(View.INVISIBLE);
                mIvApplaySucess.setVisibility(View.VISIBLE);
                break;
            case 2://正在认证中
                // In this state the apply button is disabled and relabeled below, so it cannot
                // open AuthTagActivity again while the review is pending.
                mPresenter.auditAuth(String.valueOf(uid));
                mTvTitleHint.setText("正在等待审核");
                // Opaque grey text, with 0xB3 for each of red, green and blue.
                mTvTitleHint.setTextColor(Color.argb(0xFF, 0xB3,0xB3,0xB3));
                mTvBefint.setVisibility(View.GONE);
                applayFor.setVisibility(View.VISIBLE);
                mTagNamePartent.setVisibility(View.VISIBLE);
                mLlAuthExplain.setVisibility(View.INVISIBLE);
                mTvApplay.setEnabled(false);
                mTvApplay.setText("申请中...");
                mTvApplay.setBackgroundResource(R.drawable.find_bottom_bg);
                mIvApplayBefroe.setVisibility(View.INVISIBLE);
                mIvApplayFor.setVisibility(View.VISIBLE);
                mIvApplaySucess.setVisibility(View.INVISIBLE);
                break;
            // Not yet applied: the benefits text, filled through toAuth, and the before-apply
            // image are shown, while the tag chips are hidden.
            case 3:
                mPresenter.toAuth();
                mTvTitleHint.setText("成为认证有什么好处？");
                mTvBefint.setVisibility(View.VISIBLE);
                applayFor.setVisibility(View.GONE);
                mTagNamePartent.setVisibility(View.GONE);
                mLlAuthExplain.setVisibility(View.INVISIBLE);
                mIvApplayBefroe.setVisibility(View.VISIBLE);
                mIvApplayFor.setVisibility(View.INVISIBLE);
                mIvApplaySucess.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_applay, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_applay:
                startActivity(new Intent(ToAuthActivity.this, AuthTagActivity.class));
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void toAuthView(CommonData authState) {
        mTvBefint.setText(authState.benefitsOfAuth);
    }

    @Override
    public void auditAuthView(ToAuth authState) {
        // Clears older chips so a repeated reply does not add duplicates.
        mTagNamePartent.removeAllViews();
        // One chip per tag name; an empty list leaves the row empty.
        for (int i=0; i<authState.tagName.size(); i++){
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            textView.setGravity(Gravity.CENTER);

            // The 10 px right margin is in raw pixels, while the height and width are converted
            // from 28 and 58 dp.
            params.rightMargin = 10;
            params.height= DisplayUtils.dip2px(this,  28f);
            params.width = DisplayUtils.dip2px(this, 58f);
            // A float size here is read as sp.
            textView.setTextSize(13f);
            // Opaque white text on the rounded pink background set below.
            textView.setTextColor(Color.argb(0xFF, 0xff,0xff,0xff));
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.radius4_pink);
            textView.setText(authState.tagName.get(i));

            mTagNamePartent.addView(textView);
        }
    }

    @Override
    public void sucessAuthView(String sucessAuthView) {
        mTvInstruction.setText(sucessAuthView);
    }
}
