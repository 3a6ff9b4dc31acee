/*
 * Shows the user's own code, a pending-request badge and an invite reward, and routes taps to
 * add-friend, search, copy, QR and share actions. onCreate sets the layout and fills local values
 * in initViews. It then fetches reward and invite counts from the user service, and that callback
 * shows or hides the reward views. One onClick dispatches on view id. The share methods build a
 * title and summary from the current account's code and username and pass them to ShareUtils.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.friend.AddFriendForChannelActivity;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ClipboardUtil;
import com.raltalix.qsapp.utils.ShareUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FindFriendActivity extends BaseActivity {

    /**
     * FindFriendActivity_ViewBinding fills these fields from the matching layout ids, and its
     * unbind clears them again.
     */
    @BindView(R.id.tv_my_code)
    TextView tvCode;
    @BindView(R.id.iv_unread_redpoint)
    TextView tvUnRead;
    @BindView(R.id.layout_invite_num)
    View layoutInviteNum;

    @BindView(R.id.tv_invite_reward)
    TextView tvReward;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.tv_invite_num)
    TextView tvInviteNum;

    /**
     * Obtained at the end of onCreate and used only by the copy action.
     */
    private ClipboardUtil mClipboard;
    /**
     * Holds the callback for the most recent share; each share method replaces it with a new one.
     */
    private MyIUiListener listener;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void jumpTo(Activity from) {
        Intent intent = new Intent(from, FindFriendActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        // initViews writes to bound fields, so binding must be done before this call. The network
        // request follows and fills the reward views later.
        initViews();
        loadRewardInfo();
        mClipboard = ClipboardUtil.getInstance();
    }

    private void loadRewardInfo() {
        // Requests system settings for the signed-in uid. AbstractSafeCallback is given this
        // activity and delivers either onSafeResponse or onSafeFailure.
        ServiceManager.userService.getSystemSettings(Account.getUser().uid).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // On success the reward is shown with a leading plus, so a value of 5 renders as
                // "+5". Otherwise both reward views are hidden, the same as on a network failure.
                if (response.body().isOk()) {
                    tvReward.setText("+" + response.body().data.addfriendifcoin);
                    tvReward.setVisibility(View.VISIBLE);
                    // An empty or null invite count is shown as "0" rather than a blank.
                    if (!TextUtils.isEmpty(response.body().data.invNum)) {
                        tvInviteNum.setText(response.body().data.invNum);
                    } else {
                        tvInviteNum.setText("0");
                    }
                    layoutInviteNum.setVisibility(View.VISIBLE);

                } else {
                    // INVISIBLE rather than GONE keeps the space these views take in the layout.
                    tvReward.setVisibility(View.INVISIBLE);
                    layoutInviteNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                tvReward.setVisibility(View.INVISIBLE);
                layoutInviteNum.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initViews() {
        tvCode.setText(Account.getUser().myifcode);
        // The badge shows the raw count, so 3 pending becomes "3". Zero or a negative count hides
        // it but keeps its space.
        int unHandledFriendCount = HuluConfig.getUnHandledFriendCount();
        if (unHandledFriendCount > 0) {
            tvUnRead.setVisibility(View.VISIBLE);
            tvUnRead.setText("" + unHandledFriendCount);
        } else {
            tvUnRead.setVisibility(View.INVISIBLE);
        }
        tvSearch.setText("搜索用户名/手机号/iF号添加");
    }

    /**
     * Finishes the screen; its public View-parameter signature is the one a layout click attribute
     * requires.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Each id in this list is also wired to this method in FindFriendActivity_ViewBinding; the
     * switch tells them apart by view id.
     */
    @OnClick({R.id.tv_add_friend, R.id.search_action_layout, R.id.layout_qq, R.id.layout_qzone, R.id.layout_wx, R.id.layout_wxcircle, R.id.tv_copy, R.id.layout_scan_qr})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                AddFriendForChannelActivity.jumpTo(this, 1, 1);
                // Clears the stored pending count, so the badge is hidden the next time initViews
                // runs.
                HuluConfig.setUnHandledFriendCount(0, true);
                break;
            case R.id.search_action_layout:
                HuluNavigator.navToSearch(this, null, -1);
                // Replaces the default window animation with a fade; it has to follow the start
                // call to apply to it.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_copy:
                // Copies whatever the code view currently shows, which initViews set from the
                // account.
                mClipboard.copyText("复制", tvCode.getText().toString());
                showToast("已复制到剪贴板");
                break;
            case R.id.layout_qq:
                shareToQQ();
                break;
            case R.id.layout_qzone:
                shareToQzone();
                break;
            case R.id.layout_wx:
                shareToWeixin();
                break;
            case R.id.layout_wxcircle:
                shareToCircle();
                break;
            case R.id.layout_scan_qr:
                // Opens the QR screen with a page extra of 1.
                Intent i = new Intent(this, QrcodeActivity.class);
                i.putExtra("page", 1);
                startActivity(i);
                break;

        }
    }

    private void shareToCircle() {
        ShareUtils.shareActionV("share_to_circle", this, "http://www.app.example/", "在乎我？iFme！走进我？iFme！我的iF号" + Account.getUser().myifcode,
                "谁最在乎我？我的昵称是：" + Account.getUser().username, "http://static.app.example/wxsharelogo.png", null, 2, null);
    }

    /**
     * Same link and text as shareToCircle, but no image URL is passed.
     */
    private void shareToWeixin() {
        ShareUtils.shareActionV("share_to_weixin", this, "http://www.app.example/", "在乎我？iFme！走进我？iFme！我的iF号" + Account.getUser().myifcode,
                "谁最在乎我？我的昵称是：" + Account.getUser().username, null, null, 2, null);
    }

    private void shareToQzone() {
        String title = "在乎我？iFme！走进我？iFme！我的iF号" + Account.getUser().myifcode;
        String summary = "谁最在乎我？我的昵称是：" + Account.getUser().username;
        // A fresh listener for each share, stored in the field and passed to the helper with the
        // share text.
        listener = new MyIUiListener(2, "share_to_qqzone");

        ShareUtils.shareToQzone(this, title, "http://www.app.example/", summary, "http://static.app.example/wxsharelogo.png", listener);
    }

    private void shareToQQ() {
        String title = "在乎我？iFme！走进我？iFme！我的iF号" + Account.getUser().myifcode;
        String summary = "谁最在乎我？我的昵称是：" + Account.getUser().username;
        listener = new MyIUiListener(2, "share_to_qq");

        // Unlike the Qzone share, no image URL is sent.
        ShareUtils.shareToQQ(this, title, "http://www.app.example/", summary, null, listener);
    }
}
