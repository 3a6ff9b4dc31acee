/*
 * Lets a newly registered user pick a sex and submit it. Tapping one option clears the other and
 * toggles the tapped one, storing 1, 2 or -1 in mSex and restyling the submit button. Submitting
 * sends mSex to the user service; on success it saves the sex, any returned headurl and two push
 * flags on the cached Account user. When the intent extra key_check_sex is true the screen then
 * finishes. Otherwise it reloads groups and friends, logs in to the IM service and opens the
 * school page before finishing.
 */
package com.raltalix.qsapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.features.report.ReportSchool;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SetUserSexActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.user_man)
    TextView userMan;
    @BindView(R.id.user_woman)
    TextView userWoman;
    @BindView(R.id.set_man)
    View setMan;
    @BindView(R.id.set_woman)
    View setWoman;
    @BindView(R.id.set_usersex_btn)
    TextView btnSetSex;
    @BindView(R.id.iv_man)
    ImageView mIvMan;
    @BindView(R.id.iv_woman)
    ImageView mIvWoman;
    @BindView(R.id.sign_in_layout)
    View signInLayout;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    /**
     * -1 means nothing selected, 1 the man option and 2 the woman option. submitSex rejects any
     * value of zero or below.
     */
    private int mSex = -1;
    /**
     * Read from key_check_sex in onCreate. When true, saveSexAndProceed finishes right after
     * saving instead of running the friends and school steps.
     */
    private boolean checkSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_setsex_new);

        checkSex = getIntent().getBooleanExtra("key_check_sex",false);

        // Only these three views get listeners. The icon and label views change state through
        // onClick.
        setMan.setOnClickListener(this);
        setWoman.setOnClickListener(this);
        btnSetSex.setOnClickListener(this);

        SystemUtils.hideKeyboardFromActivity(SetUserSexActivity.this);
    }

    @Override
    protected void notifyForgroundAndTryToAutoLogin() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_man:
                mIvWoman.setSelected(false);
                setWoman.setSelected(false);
                userWoman.setTextColor(getResources().getColor(R.color.pwdLineColor));
                // The icon is set from setMan's state before setMan flips, so both end in the same
                // new state. From unselected, one tap selects both and sets mSex to 1. A second
                // tap clears both and sets mSex to -1.
                mIvMan.setSelected(!setMan.isSelected());
                setMan.setSelected(!setMan.isSelected());
                userMan.setTextColor(setMan.isSelected() ? getResources().getColor(R.color.invite) : getResources().getColor(R.color.pwdLineColor));
                if(setMan.isSelected()){
                    mSex = 1;
                }else{
                    mSex = -1;
                }
                updateSubmitButton(mIvMan.isSelected());
                break;

            case R.id.set_woman:
                // Mirrors the man case with the roles swapped, and the woman option stores 2.
                mIvMan.setSelected(false);
                setMan.setSelected(false);
                userMan.setTextColor(getResources().getColor(R.color.pwdLineColor));
                mIvWoman.setSelected(!setWoman.isSelected());
                setWoman.setSelected(!setWoman.isSelected());
                userWoman.setTextColor(setWoman.isSelected() ? getResources().getColor(R.color.invite) : getResources().getColor(R.color.pwdLineColor));
                if(setWoman.isSelected()){
                    mSex = 2;
                }else{
                    mSex = -1;
                }
                updateSubmitButton(mIvWoman.isSelected());
                break;

            case R.id.set_usersex_btn:
                submitSex();
                break;

            default:
                break;
        }
    }

    /**
     * Empty body, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * mSex is copied into a final local before the request, so a tap that changes mSex while the
     * call is pending does not change what is saved. A server error or network failure shows a
     * toast and cancels the dialog. Success passes the response's headurl to saveSexAndProceed.
     */
    private void submitSex(){
        if(mSex <= 0){
            showToast("请先选择性别");
            return;
        }

        final int sex = mSex;
        ServiceManager.userService.setUserSex(sex)
                .enqueue(new AbstractSafeCallback<Data<User,Object>>() {
                    @Override
                    public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                        if(response.body().isOk()) {
                            saveSexAndProceed(String.valueOf(sex),response.body().data.headurl);
                        }else {
                            showToast(response.body().errmsg);
                            DialogUtil.cancel();
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                        showToast(t.getMessage());
                        DialogUtil.cancel();
                    }
                });

    }

    private void saveSexAndProceed(String sex,String headurl){
        User user = Account.getUser();
        // If no user is cached, nothing is saved, but the flow still continues below.
        if(user != null) {
            user.sex = sex;
            // An empty headurl leaves the stored avatar URL as it was rather than clearing it.
            if(!TextUtils.isEmpty(headurl)){
                user.headurl = headurl;
            }
            user.push_fcat = "1";
            user.push_fcp = "1";
            Account.updateUser(user);
        }

        if(checkSex){
            finish();
        }else {
            // If loading groups and friends fails, only a toast is shown and the activity stays
            // open, so the user can submit again.
            FriendDataSource.getInstance().getGroupsAndFriendsForNet(new HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>>(this) {
                @Override
                protected void onSafeSuccess(Pair<List<MyGroup>, List<Friend>> data) {
                    onFriendsLoaded(data);
                }

                protected void onFriendsLoaded(Pair<List<MyGroup>, List<Friend>> data) {
                    if(user != null) {
                        IMSDKManager.INSTANCE.login(Long.valueOf(user.uid), user.token);
                    }

                    //注册成功，跳转到设置学校页面
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_boolean_first_set_school", true);
                    ReportSchool.jumpTo(SetUserSexActivity.this,bundle);

                    finish();
                }

                @Override
                protected void onSafeFaile(DataSourceError e) {
                    showToast(e.getErrorMsg());
                }
            });
        }
    }

    /**
     * Picks one of three looks. With signInLayout visible, a selection gives the purple background
     * with white text. With signInLayout visible, clearing the selection gives the grey style
     * while the button scales in horizontally from its center over 200 ms. With signInLayout not
     * visible, whatever selected is, the button is made visible and scales in horizontally from
     * its left edge. Y scale stays at 1 in every animation, so only the width grows.
     */
    private void updateSubmitButton(boolean selected){
        if(selected && signInLayout.getVisibility() ==  View.VISIBLE){
            btnSetSex.setBackgroundResource(R.drawable.radius4_purple);
            btnSetSex.setTextColor(Color.argb(255, 255, 255, 255));
        }else if(!selected && signInLayout.getVisibility() ==  View.VISIBLE) {
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(new ScaleAnimation(0.0f, 1.0f, 1.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            animationSet.setDuration(200);
            animationSet.setStartOffset(0);
            btnSetSex.setBackgroundResource(R.drawable.radius4_login);
            btnSetSex.setTextColor(Color.argb(255, 204, 204, 204));
            btnSetSex.startAnimation(animationSet);
        }else{
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(new ScaleAnimation(0.0f, 1.0f, 1.0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f));
            animationSet.setDuration(200);
            animationSet.setStartOffset(0);
            btnSetSex.setVisibility(View.VISIBLE);
            btnSetSex.startAnimation(animationSet);
        }
    }
}
