/*
 * Builds the header of a user profile page: background image, avatar, name, sex icon, master
 * badge, relationship action controls and a grid of up to seven "care" friend avatars. Each
 * constructor inflates the layout and binds views through ButterKnife, and updateView stores a
 * Friend and refreshes every section from it. Whether the profile is the viewer's own is decided
 * by comparing the stored uid with the logged-in account, which changes the name shown, the action
 * controls and the care caption. Clicks are routed through onClick, with relationship actions and
 * background editing delegated to the host's HeaderViewCallBack. The view's Context must be an
 * Activity, because onClick and updateUserBg cast it.
 */
package com.raltalix.qsapp.features.ucenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.ucenter.PreviewHeadActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friends.CareFriend;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.UCenterCareView;

import java.util.List;

public class UserCenterHeaderView extends RelativeLayout {

    @BindView(R.id.iv_user_bg)
    ImageView mIvUserBg;
    @BindView(R.id.avatar_view)
    ImageView mAvatarView;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.iv_use_sex)
    ImageView mIvUseSex;
    @BindView(R.id.iv_send_video)
    ImageView mIvSendVideo;
    @BindView(R.id.tv_send_video)
    TextView mTvSendVideo;
    @BindView(R.id.layout_send_video)
    LinearLayout mLayoutSendVideo;
    @BindView(R.id.btn_add_friend)
    Button mBtnAddFriend;
    @BindView(R.id.rl_layout)
    RelativeLayout mRlLayout;
    @BindView(R.id.iv_most_like)
    ImageView mIvMostLike;
    @BindView(R.id.tv_most_like)
    TextView mTvMostLike;
    @BindView(R.id.ll_care)
    LinearLayout mLlCare;
    @BindView(R.id.layout_most_care)
    View mLayoutMostCare;
    @BindView(R.id.tv_president)
    TextView mTvPresident;
    @BindView(R.id.ll_master)
    LinearLayout mLlMaster;
    private Friend mData;
    /**
     * The label text as inflated, saved so status 4 can restore it after status 6 has replaced it
     * with the blocked label.
     */
    private CharSequence mSendVideoDefaultText;

    /**
     * False until updateView has stored data, so background editing stays disabled before the
     * first update.
     */
    private boolean isSelfProfile() {
        return mData != null && TextUtils.equals(mData.uid, Account.getUser().uid);
    }

    /**
     * Host hooks: editUserBg for the own-profile background tap and dealFriendSatus for both
     * relationship controls.
     */
    public interface HeaderViewCallBack {
        void editUserBg();

        void dealFriendSatus();
    }

    private HeaderViewCallBack callBack;

    public HeaderViewCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(HeaderViewCallBack callBack) {
        this.callBack = callBack;
    }

    public UserCenterHeaderView(Context context) {
        super(context);
        bindViews();
    }

    public UserCenterHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public UserCenterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        View rootView = inflate(getContext(), R.layout.ucenter_head_new, this);
        ButterKnife.bind(this, rootView);
        // Must run after binding, since mTvSendVideo is only assigned by ButterKnife.bind.
        mSendVideoDefaultText = mTvSendVideo.getText();
    }

    /**
     * data must be non-null; its fields are read without checks.
     */
    public void updateView(Friend data) {
        mData = data;

        updateAvatar(mData.getHeadurl());
        updateUserBg(mData.getPagebgurl());

        // An empty sex hides the icon but keeps its space (INVISIBLE); a value other than "1" or
        // "2" shows the icon with whatever image it already had.
        if (TextUtils.isEmpty(data.sex)) {
            mIvUseSex.setVisibility(INVISIBLE);
        } else {
            mIvUseSex.setVisibility(VISIBLE);
            if (data.sex.equals("1")) {
                mIvUseSex.setImageResource(R.drawable.ic_usercenter_man);
            } else if (data.sex.equals("2")) {
                mIvUseSex.setImageResource(R.drawable.ic_usercenter_woman);
            }
        }

        // The own profile shows the raw username and removes both action controls; other profiles
        // show the display name and a control chosen by relationship status.
        if (isSelfProfile()) {
            mTvUsername.setText(mData.username);
            mLayoutSendVideo.setVisibility(GONE);
            mBtnAddFriend.setVisibility(GONE);
        } else {
            mTvUsername.setText(data.getDisplayName());
            updateActionButtons(data.getStatus());
        }
        // ismaster "0" hides the badge, "1" shows it with the master text, and any other value
        // leaves its visibility as it was.
        if (TextUtils.equals(data.ismaster, "0")) {
            mLlMaster.setVisibility(INVISIBLE);
        } else if (TextUtils.equals(data.ismaster, "1")) {
            mLlMaster.setVisibility(VISIBLE);
            String master = data.master;
            mTvPresident.setText(master);
        }
        updateCareListView();
    }

    /**
     * Status 3, 10 and any unlisted value show only the add-friend button; 4 shows the send-video
     * control with its default label; 6 shows the same control labelled as blocked. In each case
     * exactly one of the two controls is visible.
     */
    private void updateActionButtons(int status) {
        switch (status) {
            case 3:
            case 10:
                mLayoutSendVideo.setVisibility(INVISIBLE);
                mBtnAddFriend.setVisibility(VISIBLE);
                mBtnAddFriend.setText(R.string.ucenter_add_friend);
                mLayoutSendVideo.setVisibility(INVISIBLE);
                break;
            case 4:
                mTvSendVideo.setText(mSendVideoDefaultText);
                mBtnAddFriend.setVisibility(GONE);
                mLayoutSendVideo.setVisibility(VISIBLE);
                break;
            case 6:
                mTvSendVideo.setText("已拉黑");
                mBtnAddFriend.setVisibility(GONE);
                mLayoutSendVideo.setVisibility(VISIBLE);
                break;
            default:
                mLayoutSendVideo.setVisibility(INVISIBLE);
                mBtnAddFriend.setVisibility(VISIBLE);
                mBtnAddFriend.setText(R.string.ucenter_add_friend);
                break;
        }
    }

    /**
     * Lays out at most seven avatars in rows: a row starts at index 0 and, only when there are
     * more than four, again at index 3. For example, five entries give rows of 3 and 2, exactly
     * four give a single row of 4, and seven give 3 and 4. Each cell is a quarter of the screen
     * width minus the section's horizontal padding, for example (1080 - 60) / 4 = 255 px.
     */
    private void addCareAvatars(List<CareFriend> carelist, boolean isSelf) {
        LinearLayout ll = null;
        int maxsize = 0;
        if (carelist.size() > 7) {
            maxsize = 7;
        } else {
            maxsize = carelist.size();
        }
        // Clearing first keeps repeated updates from stacking duplicate rows.
        mLlCare.removeAllViews();
        int width = HuluConfig.getScreenWidth() - mLayoutMostCare.getPaddingLeft() - mLayoutMostCare.getPaddingRight();
        width = width / 4;

        for (int i = 0; i < maxsize; i++) {
            if (i == 0 || (maxsize > 4 && i == 3)) {
                ll = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 3) {
                    // Only the second row gets a 15 dp top gap.
                    layoutParams.topMargin = (int) SystemUtils.dp2px(getContext(), 15);
                }
                mLlCare.addView(ll, layoutParams);
            }
            UCenterCareView pal = new UCenterCareView(getContext());
            // The rank passed to each cell is 1-based.
            pal.setData(carelist.get(i), i + 1);
            pal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells with no friend attached ignore taps.
                    if (((UCenterCareView) v).getFriend() != null) {
                        UserCenterActivity.jumpTo(getContext(), ((UCenterCareView) v).getFriend().uid);
                    }
                }
            });
            ll.addView(pal, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLayoutMostCare.setVisibility(VISIBLE);
    }

    public void updateCareListView() {
        // The section is hidden when no data is set, for usertype 1, or when the care list is null
        // or empty.
        if (mData == null || mData.getUsertype() == 1 || mData.carelist == null || mData.carelist.isEmpty()) {
            mLayoutMostCare.setVisibility(GONE);
        } else {
            mLayoutMostCare.setVisibility(VISIBLE);
            if (isSelfProfile()) {
                mTvMostLike.setText("最在乎我");
            } else {
                // For other profiles the caption is set through the view's message queue rather
                // than immediately; the own-profile branch sets it synchronously.
                mTvMostLike.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvMostLike.setText("最在乎Ta");
                    }
                });
            }
            addCareAvatars(mData.carelist, isSelfProfile());
        }
    }

    @OnClick({R.id.avatar_view, R.id.layout_send_video, R.id.btn_add_friend, R.id.iv_user_bg})
    public void onClick(View view) {
        // Every tap is ignored until updateView has supplied data.
        if (mData == null) return;
        switch (view.getId()) {
            case R.id.avatar_view:
                // Opens the avatar preview with REQUEST_VIEW_AVATAR, so the result returns to the
                // host Activity's onActivityResult.
                Intent intent = new Intent(getContext(), PreviewHeadActivity.class).putExtra("headurl", mData.getHeadurl()).putExtra("uid", mData.uid);
                ((Activity)getContext()).startActivityForResult(intent, Constants.REQUEST_VIEW_AVATAR);
                ((Activity)getContext()).overridePendingTransition(R.anim.base_left_zoom_in, 0);
                break;
            case R.id.layout_send_video:
            // Both relationship controls go to the same callback; with no callback set, taps do
            // nothing.
            case R.id.btn_add_friend:
                if (callBack != null) callBack.dealFriendSatus();
                break;
            case R.id.iv_user_bg:
                // The background can only be edited on the viewer's own profile.
                if (isSelfProfile()) {
                    if (callBack != null) callBack.editUserBg();
                }
        }
    }

    public void updateAvatar(String headurl) {
        ImageLoader.loadAvatar(getContext(), headurl, mAvatarView);
    }

    public void updateUserBg(String url) {
        // The ubg drawable is used both while loading and when loading fails.
        ImageLoader.loadImage((Activity)getContext(), url, mIvUserBg, R.drawable.ubg, R.drawable.ubg, false);
    }

    public void setShowAddFrinedView(boolean b) {
        // The button is shown only when requested, data is loaded and the two users are not
        // friends in both directions.
        mBtnAddFriend.setVisibility(b && mData != null && !mData.isTwoWayFriend() ? VISIBLE : GONE);
    }
}
