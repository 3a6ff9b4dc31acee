/*
 * Screen logic for a friend's settings page: it shows the remark name and nickname and offers
 * rename, block, report and delete. The constructor reloads the friend from the local database by
 * uid, init wires the four rows to this object's onClick, and setInfo refreshes the labels from
 * the database again. Block and delete share one confirmation dialog, told apart by the isDel flag
 * set just before showDeleteDialog. The dialog reports the outcome back through the
 * hideInfoListener methods del and lahei.
 */
package com.raltalix.qsapp.features.ucenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.viewmodel.BaseActivityView;
import com.raltalix.qsapp.features.ucenter.SetFriendInfoActivity;
import com.raltalix.qsapp.features.ucenter.UpdateFriendNameActivity;
import com.raltalix.qsapp.fragment.DialogForDelFriendFrag;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.NetUtils;

@Deprecated
public class SetFriendInfoView extends BaseActivityView implements DialogForDelFriendFrag.hideInfoListener {

    private TextView beizhu;
    private Friend friend;
    private TextView username;
    /**
     * True for delete and false for block; it is written in onClick before each showDeleteDialog
     * call and copied into the dialog's arguments there.
     */
    private boolean isDel;

    public SetFriendInfoView(BaseActivity context, Friend friend) {
        super(context, R.layout.activity_set_friend_info);
        // The database copy replaces the passed-in object and can be null when the uid is not
        // stored locally.
        this.friend = DbManager2.getInstance().getFriendByID(friend.getUid());
    }

    @Override
    public void init() {
        TextView del = (TextView) rootView.findViewById(R.id.del);
        username = (TextView) rootView.findViewById(R.id.username);
        beizhu = (TextView) rootView.findViewById(R.id.beizhu);
        LinearLayout setName = (LinearLayout) rootView.findViewById(R.id.set_name);
        LinearLayout addHei = (LinearLayout) rootView.findViewById(R.id.add_hei);
        LinearLayout jubao = (LinearLayout) rootView.findViewById(R.id.jubao);
        // All four rows share this view's onClick, which switches on the view id.
        del.setOnClickListener(this);
        setName.setOnClickListener(this);
        addHei.setOnClickListener(this);
        jubao.setOnClickListener(this);
    }

    public void setInfo() {
        // Stops when the constructor's lookup found no friend.
        if (friend == null) {
            return;
        }
        // Re-reading picks up changes stored by UpdateFriendNameActivity; the second null check
        // covers a row removed from the database since the last read.
        friend = DbManager2.getInstance().getFriendByID(friend.getUid());
        if (friend != null) {
            beizhu.setText(friend.getDisplayName());
            username.setText("昵称:  " + friend.getUsername());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_name:
                context.startActivity(new Intent(context, UpdateFriendNameActivity.class).putExtra("friend", friend));
                break;
            case R.id.add_hei:
                // Accounts with usertype 1 cannot be blocked; the early return skips the dialog
                // and leaves isDel unchanged.
                if (friend.usertype == 1) {
                    context.showToast("小秘书不可以被拉黑哦");
                    return;
                }
                isDel = false;
                showDeleteDialog();
                break;
            case R.id.jubao:
                // Reporting only shows a hint toast, chosen by whether the network is available.
                if (NetUtils.isAvailable(context)) {
                    context.showToast(R.string.fc_video_report_hint);
                } else {
                    context.showToast(R.string.scan_no_net_hint);
                }
                break;
            case R.id.del:
                if (friend.usertype == 1) {
                    context.showToast("小秘书不可以被删除哦");
                    return;
                }
                isDel = true;
                showDeleteDialog();
                break;
        }
    }

    @Deprecated
    private void checkFriendStatus() {
        // Asks the data source for the friend's current status and opens the delete dialog only
        // when the friend is not under protection; a failure does nothing.
        FriendDataSource.getInstance().getFriendStatus(friend.uid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(final Object data) {
                handleFriendStatus((Friend) data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

            }

            protected void handleFriendStatus(Friend f) {
                if (!f.isprotect) {
                    showDeleteDialog();
                } else {
                    context.showToast("保护期内的好友不能删除");
                }
            }
        });
    }

    private void showDeleteDialog() {
        Bundle b = new Bundle();
        // The dialog receives the action type under "isDel" and the target under "uid".
        b.putBoolean("isDel", isDel);
        b.putString("uid", friend.getUid());
        DialogForDelFriendFrag bfrag = DialogForDelFriendFrag.newInstance(b);
        // Registering this object is what routes the dialog's result to del or lahei below.
        bfrag.setHidelistener(this);
        bfrag.show(context, context.getSupportFragmentManager(), "chatDialog");
    }

    @Override
    public void del() {
        // The success toast and the onDelFriendSuccess notification happen only when the host is a
        // SetFriendInfoActivity.
        if (context instanceof SetFriendInfoActivity) {
            context.showToast("删除成功");
            ((SetFriendInfoActivity) context).onDelFriendSuccess();
        }
    }

    @Override
    public void lahei() {
        context.showToast("拉黑成功");
    }

    public String getDisplayName() {
        return friend.getDisplayName();
    }
}
