/*
 * Shows a chat partner's avatar and name taken from the launching intent and offers three actions:
 * go back, open that user's profile, or start creating a group with them. Callers launch it
 * through startUserSessionActivity, which writes the "uid", "avatar" and "userName" extras that
 * initData reads back in onCreate. The click handler rereads "uid" from the intent rather than
 * using the uid field.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.CreateGroupActivityV2;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.utils.ImageLoader;

public class UserSessionActivity extends BaseActivity {

    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.toolbar_title_view)
    TextView title;

    private String uid;
    private String avatar;
    private String userName;

    /**
     * The extra keys written here must match the ones initData and onClick read; a null argument
     * simply arrives as a null extra.
     */
    public static void startUserSessionActivity(@NonNull Activity from, String uid, String avatar, String userName) {
        Intent intent = new Intent(from, UserSessionActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userName", userName);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData writes to avatarView, nameView and title, so the content view has to exist
        // before it runs.
        setContentView(R.layout.activity_session_info);
        initData();
    }

    /**
     * One handler serves all three bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_view_user_info, R.id.btn_create_group, R.id.toolbar_left_view})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
            case R.id.btn_view_user_info:
                UserCenterActivity.jumpTo(this, getIntent().getStringExtra("uid"));
                break;
            case R.id.btn_create_group:
                CreateGroupActivityV2.startCreateGroupActivityV2(this, getIntent().getStringExtra("uid"));
                break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        avatar = intent.getStringExtra("avatar");
        userName = intent.getStringExtra("userName");
        ImageLoader.loadAvatar(this, avatar, avatarView);
        nameView.setText(userName);
        title.setText(R.string.fast_create_chat_title);
    }

}
