/*
 * Shows the dialog for a received red packet. onViewCreated reads the sender, chat type and status
 * from the fragment arguments, shows either the open button or a status hint, and fills in the
 * sender's name and avatar. Only status 1 shows the open button and prepares the slide animators.
 * Pressing that button slides the two background halves apart and asks the server to open the
 * packet by its id. A successful reply navigates to the opened-packet screen with the same
 * arguments; any other reply or a failure only dismisses the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

public class DialogOpenRedFrag extends BaseDialogFragment {
    /**
     * Background halves moved by playHideAnimation; their animators exist only when the status was
     * 1.
     */
    @BindView(R.id.redpack_bg_top)
    View top;
    @BindView(R.id.redpack_bg_bottom)
    View bottom;
    @BindView(R.id.btn_open_red)
    View btnOpenRed;
    @BindView(R.id.hint_get_red)
    View hintGetRed;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.redpack_text_ex)
    TextView mTvRedMsg;
    @BindView(R.id.hint_other_red_status)
    TextView hintOtherRedStatus;
    @BindView(R.id.red_see_others)
    View seeOthers;

    /**
     * Arguments kept so onClick can recheck the status and pass the same Bundle on.
     */
    private Bundle args;
    private String sender;
    /**
     * Set only for group chats and read only on the group lookup path, so it stays null otherwise.
     */
    private String gid;
    private boolean isGroup;
    private boolean isSendByMe;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_red;
    }

    /**
     * The Bundle must carry the sender uid; the other keys fall back to Bundle defaults (false, 0,
     * null). That means a missing status reads as 0.
     */
    public static DialogOpenRedFrag newInstance(@NonNull Bundle args) {
        DialogOpenRedFrag fragment = new DialogOpenRedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        args = getArguments();
        // sender must be present, because the equals call below dereferences it; Account.getUser()
        // must also be non-null.
        sender = args.getString("key_redpacket_sender_uid");
        isGroup = args.getBoolean("key_im_is_group");
        if (isGroup) {
            gid = args.getString("key_redpacket_sender_gid");
        }
        User user = Account.getUser();

        isSendByMe = sender.equals(user.uid);
        String hint = "";
        // Bundle.getInt returns 0 for a missing key, so an absent status takes the same branch as
        // case 0. Codes outside 0 to 3 leave hint as an empty string.
        int status = args.getInt("key_redpacket_status");
        switch (status) {
            case 0:
                //已领完
                hint = getString(R.string.hint_gift_is_over);
                break;
            case 1:
                //可以领取
                prepareAnimators();
                break;
            case 2:
                //已过期
                hint = getString(R.string.hint_gift_is_out_date);
                break;
            case 3:
                //已领取
                hint = getString(R.string.hint_gift_has_get);
                break;
        }

        // Any status other than 1 hides the open button and its hint, shows the status text and
        // reveals the see-others link. Status 1 leaves seeOthers at its layout visibility.
        if (status == 1) {
            btnOpenRed.setVisibility(View.VISIBLE);
            hintGetRed.setVisibility(View.VISIBLE);
            hintOtherRedStatus.setVisibility(View.INVISIBLE);
        } else {
            btnOpenRed.setVisibility(View.INVISIBLE);
            hintGetRed.setVisibility(View.INVISIBLE);
            hintOtherRedStatus.setText(hint);
            hintOtherRedStatus.setVisibility(View.VISIBLE);
            seeOthers.setVisibility(View.VISIBLE);
        }

        bindSenderInfo(avatarView, nameView);
    }

    @OnClick({R.id.btn_open_red, R.id.btn_close, R.id.red_see_others})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_red:
                // The status is reread from the arguments. Requiring 1 also ensures
                // prepareAnimators ran, so animatorTop and animatorBottom are set.
                int status = args.getInt("key_redpacket_status");
                if (status == 1) {
                    // The animation and the request start together. The root view goes invisible
                    // when the animation ends, and the dialog is dismissed when the request
                    // returns.
                    playHideAnimation();
                    openRedPacket();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.red_see_others:
                HuluNavigator.navToOpenRed(getActivity(),args, -1);
                dismiss();
                break;
        }
    }

    private void openRedPacket() {
        // This local shadows the field but reads the same arguments; a missing packet id is sent
        // as an empty string.
        final Bundle args = getArguments();
        ServiceManager.redPacketService.openRedPacket(args.getString("key_redpacket_id", "")).enqueue(new HuluCallback<HuluResponse<OpenRedInfo>>() {
            @Override
            protected void onOk(Call<HuluResponse<OpenRedInfo>> call, @NonNull Response<HuluResponse<OpenRedInfo>> response) {
                // The opened-packet screen receives the original arguments, not the OpenRedInfo
                // body of the reply.
                HuluNavigator.navToOpenRed(getActivity(), args, -1);
                dismiss();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<OpenRedInfo>> call, Response<HuluResponse<OpenRedInfo>> response) {
                // A non-ok reply closes the dialog without showing anything, the same as a
                // transport failure.
                dismiss();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<OpenRedInfo>> call, Throwable t) {
                dismiss();
            }
        });
    }

    private void playHideAnimation() {
        // Both 200 ms slides run in parallel, and the listener fires once after both end.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorTop, animatorBottom);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // getView() is null if the dialog was already torn down before the animation
                // finished.
                if(getView()!=null){
                    getView().setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    private ObjectAnimator animatorTop;
    private ObjectAnimator animatorBottom;

    private void prepareAnimators() {
        // Animates the top half to y = -500 and the bottom half to y = 1500, each over 200 ms;
        // get() returns the ObjectAnimator without starting it.
        animatorTop = ViewPropertyObjectAnimator.animate(top).y(-500).setDuration(200).get();
        animatorBottom = ViewPropertyObjectAnimator.animate(bottom).y(1500).setDuration(200).get();
    }

    /**
     * For the current user's own packet, the name and avatar come from the account. Otherwise they
     * come from the local database: a group-member record in a group chat, a friend record in a
     * one-to-one chat. A non-empty remark is preferred over the username. When no record is found,
     * both strings stay empty and the label shows only the suffix.
     */
    private void bindSenderInfo(ImageView sender_avatar, TextView sender_username) {
        String username = "";
        String headUrl = "";
        if (!isSendByMe) {
            if (isGroup) {
                MyGroupOne myGroupOne = DbManager2.getInstance().getGMemberByID(sender, gid);
                if (myGroupOne != null) {
                    username = TextUtils.isEmpty(myGroupOne.getRemark()) ? myGroupOne.getUsername() : myGroupOne.getRemark();
                    headUrl = myGroupOne.getHeadurl();
                }
            } else {
                Friend friend = DbManager2.getInstance().getFriendByID(sender);
                if (friend != null) {
                    username = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                    headUrl = friend.getHeadurl();
                }
            }
        }else {
            username = Account.getUser().username;
            headUrl = Account.getUser().headurl;
        }
        sender_username.setText(username + "的红包");
        ImageLoader.loadAvatar(this, headUrl, sender_avatar);
    }

}
