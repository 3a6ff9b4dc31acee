/*
 * Hosts a single friend-list fragment, chosen by the channel type in the launching intent:
 * contacts, new friends, or people you may know, each with its own title. The fragment reports
 * through one of two callbacks whether the caller should refresh, and the back button turns that
 * flag into the activity result. While it is alive, the activity listens on the EventBus and can
 * close itself on an add-friend response.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.frag.MoreNewFriendsFrag;
import com.raltalix.qsapp.features.friend.frag.TelPersonsFrag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendForChannelActivity extends BaseActivity implements
        MoreNewFriendsFrag.CallBackValue,TelPersonsFrag.BackValue{

    /**
     * These are the channel values read from the channeltype extra. Any value other than 1 or 2
     * gets the contacts title and the TelPersonsFrag fragment.
     */
    public static final int CHANNEL_TEL_PERSON = 0;// 通讯录信息
    public static final int CHANNEL_NEW_FRIEND = 1;// 新的好友
    public static final int CHANNEL_RECOMMEND_FRIEND = 2;// 可能认识的人

    /**
     * 是否来自添加好友
     */
    public  static final int FROME_MY_FRIEND = 0;
    public  static final int FROME_CHAT_FRAG = 1;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * The flag starts false, so the result stays RESULT_CANCELED unless a fragment callback has
     * set it to true.
     */
    private boolean mNeedRefresh = false;

    /**
     * The activity is started for a result with request code 0, so the caller can learn through
     * RESULT_OK whether its list needs reloading.
     */
    public static void jumpTo(Activity from, int channelType,int isFromAddFriend) {
        Intent intent = new Intent(from, AddFriendForChannelActivity.class);
        intent.putExtra("channeltype", channelType);
        intent.putExtra("isFromAddFriend", isFromAddFriend);
        from.startActivityForResult(intent,0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tel_person);
        ButterKnife.bind(this);

        // Missing extras default to 0, which selects the contacts channel and FROME_MY_FRIEND.
        int channelType = getIntent().getIntExtra("channeltype", 0);
        int isFromAddFriend = getIntent().getIntExtra("isFromAddFriend", 0);
        setTitleForChannel(channelType);
        // After recreation the fragment manager restores the fragment under this tag. A new
        // fragment is therefore added only when none exists, which keeps the list from being added
        // twice.
        if (getSupportFragmentManager().findFragmentByTag("fragment_friend_list") == null) {
            Fragment fragment = createFriendFragment(channelType,isFromAddFriend);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_root, fragment, "fragment_friend_list").commitAllowingStateLoss();
        }

        if (CHANNEL_NEW_FRIEND == channelType) {
            HuluConfig.setUnHandledFriendCount(0,true);
        }

        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.back})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                // The result has to be set before onBackPressed finishes the activity. The system
                // back key skips this call, so its result is the default RESULT_CANCELED.
                setResultForRefresh();
                onBackPressed();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Boolean> event) {
        if (event.equals("event_add_friend_response") && event.data.booleanValue()) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        hideKeyBoard();
        super.onBackPressed();
    }

    private void setResultForRefresh(){
        if(mNeedRefresh){
            setResult(RESULT_OK);
        }else {
            setResult(RESULT_CANCELED);
        }
    }


    private void setTitleForChannel(int channelType) {
        switch (channelType) {
            case CHANNEL_NEW_FRIEND:
                mTvTitle.setText("新的好友");
                break;
            case CHANNEL_RECOMMEND_FRIEND:
                mTvTitle.setText("可能认识的人");
                break;
            default:
                mTvTitle.setText("从通讯录添加");
                break;
        }
    }


    private Fragment createFriendFragment(int channelType,int isFromAddFriend) {
        BaseFragment fragment;
        switch (channelType) {
            case CHANNEL_NEW_FRIEND:
            case CHANNEL_RECOMMEND_FRIEND:
                // Both list channels share MoreNewFriendsFrag, and the boolean tells it which list
                // to show: channel 2 passes true and channel 1 passes false.
                fragment = MoreNewFriendsFrag.getInstance(channelType == CHANNEL_RECOMMEND_FRIEND,isFromAddFriend);
                break;
            default:
                fragment = TelPersonsFrag.getInstance();
                break;
        }

        return fragment;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the destroyed activity
        // receives no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Either fragment callback overwrites the flag, so the last value reported decides the result.
     */
    @Override
    public void SendMessageValue(boolean isRefresh) {
        mNeedRefresh = isRefresh;
    }

    @Override
    public void SendValue(boolean isRefresh) {
        mNeedRefresh = isRefresh;
    }
}
