/*
 * Hosts a camera screen for sending a recording to one friend, titled with that friend's name and
 * avatar and overlaid with a looping loading animation. The static jumpTo fetches the friend's
 * info first and starts the screen only when the friend's status is 4, passing the uid, name, a
 * source marker and a video type as extras. onCreate reads those extras, then adds a
 * CameraFragment under a fixed tag, reusing the one the fragment manager already holds after
 * recreation. Lifecycle callbacks drive the fragment's visible hint and the animation, and a
 * matching result from NyedPreviewActivity closes the screen.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.StringUtils;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.UserDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.main.fragment.CameraFragment;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;

public class ARGameActivity extends BaseActivity {

    public static final String ARGAME_RPATH = "file:///assets/effect/dinner8.zip";
    public static final String ARGAME_FCONFIG_NAME = "ARGameConfig4.js";

    @BindView(R.id.argame_iv_back)
    ImageView ivBack;

    @BindView(R.id.argame_user_tv_title)
    TextView userTitle;
    @BindView(R.id.argame_loading)
    ImageView argameLoading;

    @BindView(R.id.argame_user_iv_icon)

    ImageView mIvHeader;

    /**
     * Replaced on each onWindowFocusChanged call, because that method sets a fresh frame resource
     * before reading the drawable back.
     */
    private AnimationDrawable animationDrawable;

    private CameraFragment cameraFragment;

    /**
     * The lookup is asynchronous, so the screen opens, or a toast shows, only when the callback
     * fires.
     */
    public static void jumpTo(final BaseActivity from, final String uid,final String toUsername,final int type){
        FriendDataSource.getInstance().getFriendInfo(uid, new HuluDataSourceCallback<Friend>() {
            @Override
            protected void onSafeSuccess(Friend friend) {
                handleFriendInfo(friend);
            }
            protected void handleFriendInfo(Friend friend){
                // Only a friend status of exactly 4 opens the screen; any other value shows the
                // invalid-friend toast instead.
                if(friend.getStatus() == 4) {
                    Intent intent = new Intent(from, ARGameActivity.class);
                    intent.putExtra("key_send_uids", uid);
                    intent.putExtra("key_send_uids_name", toUsername);
                    // The whole extras bundle is later handed to CameraFragment.newInstance in
                    // onCreate, so the fragment sees these same keys.
                    intent.putExtra("key_from_where_record", "key_from_argame_record");
                    intent.putExtra("key_video_type", type);

                    if (from != null)
                        from.startActivity(intent);
                }else{
                    if (from != null)
                        from.showToast(R.string.warn_not_invalid_friend);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError e) {
                // A failed lookup gets a generic try-later toast, not the invalid-friend one.
                if(from != null)
                    from.showToast(R.string.hint_try_later);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_argame);
        // getExtras() is dereferenced directly, so this screen expects to be started with extras,
        // as jumpTo does.
        String sendUidsName =getIntent().getExtras().getString("key_send_uids_name");
        boolean isSendName =true;

        // With no name, the fixed default title is shown as is; with a name, a fixed suffix is
        // appended to it, so a name X becomes X plus that suffix.
        if(StringUtils.isEmpty(sendUidsName)){
            sendUidsName ="我们家的年夜饭";
            isSendName =false;
        }
        userTitle.setText(isSendName?(sendUidsName+"家的年夜饭"):sendUidsName);

        String sendUids = getIntent().getStringExtra("key_send_uids");

        // The avatar is loaded only when the uid resolves to a user known to UserDataSource;
        // otherwise the header image is left untouched.
        User user = UserDataSource.getInstance().getUserById(sendUids);
        if(user != null)
            ImageLoader.loadAvatar(this, user.headurl, mIvHeader);
        // Looking up the tag first keeps a recreated activity from stacking a second camera
        // fragment over the one the fragment manager restored.
        cameraFragment = (CameraFragment)getSupportFragmentManager().findFragmentByTag("nyed_camerafragment");
        if(cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost that this add may be lost on a later restore.
            getSupportFragmentManager().beginTransaction().add(R.id.argame_camera, cameraFragment, "nyed_camerafragment").commitAllowingStateLoss();
        }

    }

    /**
     * Shows or hides the loading animation view argameLoading; no text view is touched.
     */
    public void setTextViewVisibility(boolean isVisibility){
        if(isVisibility){
            argameLoading.setVisibility(View.VISIBLE);
        }else{
            argameLoading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The frame resource is set again on every call, so the cast below gets the frame
        // animation drawable whether the call comes from the window or by hand from onRestart and
        // onStop.
        argameLoading.setImageResource(R.drawable.frame_animation);
        animationDrawable = (AnimationDrawable) argameLoading.getDrawable();
        if(hasFocus) {
            animationDrawable.start();
            argameLoading.setVisibility(View.VISIBLE);
        }else{
            animationDrawable.stop();
            argameLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Calls the focus handler directly so the loading animation starts and shows again when
        // the activity comes back from being stopped.
        onWindowFocusChanged(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is marked visible only while the activity is not finishing; onStop sets the
        // hint back to false.
        if (!isFinishing()) {
            switchImmersiveMode(true, null);
            if (cameraFragment != null)
                cameraFragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(cameraFragment != null)
            cameraFragment.setUserVisibleHint(false);
        // Stops and hides the animation once the activity is no longer visible.
        onWindowFocusChanged(false);
    }

    @OnClick({R.id.argame_iv_back})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.argame_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen once NyedPreviewActivity reports success under its request code; any
        // other result leaves it open.
        if(requestCode == NyedPreviewActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
            finish();
        }
    }
}
