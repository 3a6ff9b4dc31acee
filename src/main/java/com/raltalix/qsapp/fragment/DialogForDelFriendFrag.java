/*
 * Confirms either removing or blocking the friend whose uid is passed in the arguments. The isDel
 * flag picks both the button label and which FriendDataSource call the button makes. On success,
 * yes deletes the local chat with that uid, tells the optional hideInfoListener which action
 * finished, and dismisses the dialog. The delete path also posts a CommonEvent carrying the uid on
 * the default EventBus. On failure, no shows a network-error toast and dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class DialogForDelFriendFrag extends BaseDialogFragment {

    @BindView(R.id.delfriend)
    TextView delFriend;
    boolean isDel;
    String uid;

    public static DialogForDelFriendFrag newInstance(Bundle bundle) {
        DialogForDelFriendFrag fragment = new DialogForDelFriendFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_friend_del;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDel = getArguments().getBoolean("isDel");
        // An absent isDel reads as false, so the dialog defaults to the block label and the block
        // call.
        if(isDel) {
            delFriend.setText("删除");
        }else{
            delFriend.setText("拉黑");
        }
        // uid must be a decimal number string, because yes parses it with Long.parseLong, which
        // throws on null or non-numeric text.
        uid = getArguments().getString("uid");
    }

    @OnClick({R.id.cancel, R.id.delfriend})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.delfriend:
                if(isDel) {
                    FriendDataSource.getInstance().delFriend(uid, new HuluDataSourceCallback<Object>() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            // yes runs before the post, so the chat is already deleted and the
                            // dialog dismissed by the time subscribers receive
                            // event_del_friend_success.
                            yes("del");
                            EventBus.getDefault().post(new CommonEvent<String>("event_del_friend_success", uid));
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            no();
                        }
                    });
                }else{
                    FriendDataSource.getInstance().blockfriend(uid, new HuluDataSourceCallback<Object>() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            yes("lahei");
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            no();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Set from outside and may stay null, in which case yes skips the callback.
     */
    public hideInfoListener hidelistener;//回调接口
    //回调方法对外部暴露
    public void setHidelistener(hideInfoListener listener) {
        hidelistener = listener;
    }
    public interface hideInfoListener{
        void del();
        void lahei();
    }

    /**
     * tag picks the callback: "del" calls del, "lahei" calls lahei, and any other value calls
     * neither, though the chat deletion and dismiss still happen.
     */
    public void yes(String tag){
        MsgManager.INSTANCE.deleteChat(Long.parseLong(uid),(short)1);
        if("del".equals(tag)) {
            if (null != hidelistener) {
                hidelistener.del();
            }
        }else if("lahei".equals(tag)){
            if (null != hidelistener) {
                hidelistener.lahei();
            }
        }
        dismiss();
    }

    public void no(){
        showToast("网络异常");
        dismiss();
    }
}
