/*
 * Shows one group from the local database and sends its changes to the server. onCreate reads the
 * group's name and save flag, then loadMembers fills mMembers, which MemberAdapter draws as a
 * 4-column grid. Rename, add and remove open other screens for a result, and onActivityResult
 * refreshes the name or reloads the members. The save switch and the leave button call the group
 * service. Only a successful reply is written to the local database, and a failed switch change is
 * rolled back on screen.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One group's page, opened with the group id as "gid": members (tap for the profile), rename,
 * add and remove members, keep the group in the contact list, and leave the group. Leaving
 * returns RESULT_OK with "type" = "exit", so the chat behind it closes.
 */
public class GroupInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes that let onActivityResult tell the three child screens apart; each must differ
     * from the others.
     */
    private static final int REQUEST_RENAME = 1;
    private static final int REQUEST_ADD_MEMBER = 2;
    private static final int REQUEST_DEL_MEMBER = 3;

    @BindView(R.id.toolbar_title_view)
    TextView tvTitle;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.rv_group_members)
    RecyclerView rvMembers;
    @BindView(R.id.btn_del_member)
    View btnDelMember;
    @BindView(R.id.switch_save_group)
    CompoundButton switchSaveGroup;

    /**
     * Group id from the intent; every database query and service call on this page is keyed on it.
     */
    private String gid;
    /**
     * Stays null when the group is not in the local database, so the name view is blank and the
     * rename screen receives a null name.
     */
    private String groupName;
    /**
     * Shared with MemberAdapter, which reads it directly; loadMembers refills this same list in
     * place and then notifies the adapter.
     */
    private final List<MyGroupOne> mMembers = new ArrayList<>();
    private MemberAdapter mAdapter;

    /**
     * Started for a result so that the caller receives the "exit" reply sent when the user leaves
     * the group.
     */
    public static void startGroupInfoActivity(Activity activity, String gid) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, Constants.REQUEST_VIEW_GROUP_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        gid = getIntent().getStringExtra("gid");

        MyGroup group = DbManager2.getInstance().getGroupByID(gid);
        if (group != null) {
            groupName = group.getName();
            switchSaveGroup.setChecked(group.issave);
        }
        tvGroupName.setText(groupName);
        // The listener is attached only after the stored state is set, so opening the page never
        // sends a save request.
        switchSaveGroup.setOnCheckedChangeListener(this);

        rvMembers.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new MemberAdapter();
        rvMembers.setAdapter(mAdapter);
        loadMembers();
    }

    /**
     * Reloads the members from the local database and decides whether the current user may remove
     * members. The remove button shows only when the user's own member row has ismanager "1". If
     * the user is not in the list, the button is hidden; if the uid appears twice, the last row
     * decides. The title carries the count, so five members give a title ending in "(5)".
     */
    private void loadMembers() {
        mMembers.clear();
        List<MyGroupOne> members = DbManager2.getInstance().getGroupMemberByGID(gid);
        if (members != null) {
            mMembers.addAll(members);
        }
        boolean isManager = false;
        String myUid = Account.getUser().uid;
        for (MyGroupOne member : mMembers) {
            if (myUid.equals(member.getUid())) {
                isManager = "1".equals(member.getIsmanager());
            }
        }
        btnDelMember.setVisibility(isManager ? View.VISIBLE : View.GONE);
        tvTitle.setText("群聊信息(" + mMembers.size() + ")");
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.toolbar_left_view, R.id.tv_group_name, R.id.btn_add_member, R.id.btn_del_member, R.id.btn_quit_group})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                finish();
                break;
            case R.id.tv_group_name:
                Intent rename = new Intent(this, UpdateGroupNameActivity.class);
                rename.putExtra("gid", gid);
                rename.putExtra("newname", groupName);
                startActivityForResult(rename, REQUEST_RENAME);
                break;
            case R.id.btn_add_member:
                // The current member uids go to the add screen under "key_send_uids", so that
                // screen can tell who is already in the group.
                ArrayList<String> uids = new ArrayList<>();
                for (MyGroupOne member : mMembers) {
                    uids.add(member.getUid());
                }
                Intent add = new Intent(this, AddGroupMemberActivity.class);
                add.putExtra("gid", gid);
                add.putStringArrayListExtra("key_send_uids", uids);
                startActivityForResult(add, REQUEST_ADD_MEMBER);
                break;
            case R.id.btn_del_member:
                Intent del = new Intent(this, DelGroupMemberActivity.class);
                del.putExtra("gid", gid);
                startActivityForResult(del, REQUEST_DEL_MEMBER);
                break;
            case R.id.btn_quit_group:
                quitGroup();
                break;
        }
    }

    /**
     * Leaves the group on the server. Only on success is the group dropped from the local
     * database, a "finish_group_info" event posted and the exit result returned. The loading
     * indicator is closed on every path, and a refused request or a network failure shows a toast
     * and keeps the page open.
     */
    private void quitGroup() {
        showLoading();
        ServiceManager.groupService.quitGroup(gid).enqueue(new AbstractSafeCallback<Data<MyGroup, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    DbManager2.getInstance().quitGroup(gid);
                    EventBus.getDefault().post(new CommonEvent<>("finish_group_info", 0));
                    Intent data = new Intent();
                    data.putExtra("type", "exit");
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToast("退出群聊失败");
                }
            }

            @Override
            public void onSafeFailure(Call<Data<MyGroup, Object>> call, Throwable t) {
                closeLoading();
                showToast("退出群聊失败");
            }
        });
    }

    /**
     * Sends the new state as 1 or 0 and stores it locally only after the server accepts it. On a
     * refusal or a failure the switch goes back to !isChecked, the state it had before the tap.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        final int isSave = isChecked ? 1 : 0;
        ServiceManager.groupService.saveToList(gid, isSave).enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()) {
                    DbManager2.getInstance().saveGroup(gid, isSave);
                } else {
                    restoreSwitch(!isChecked);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                restoreSwitch(!isChecked);
            }
        });
    }

    /**
     * Sets the switch with no listener attached, because setChecked would otherwise fire
     * onCheckedChanged and send another request for the restored value.
     */
    private void restoreSwitch(boolean checked) {
        showToast("设置失败");
        switchSaveGroup.setOnCheckedChangeListener(null);
        switchSaveGroup.setChecked(checked);
        switchSaveGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, so every refresh below is skipped.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The new name comes from the reply's "name" extra; a reply without data leaves the old
        // name in place.
        if (requestCode == REQUEST_RENAME && data != null) {
            groupName = data.getStringExtra("name");
            tvGroupName.setText(groupName);
        } else if (requestCode == REQUEST_ADD_MEMBER || requestCode == REQUEST_DEL_MEMBER) {
            // Members are reloaded from the local database, not read from the reply.
            loadMembers();
        }
    }

    /**
     * Grid of members; tapping a cell opens that member's user center with their uid.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            final MyGroupOne member = mMembers.get(position);
            // The remark wins over the username; TextUtils.isEmpty treats null and "" alike as no
            // remark.
            holder.tvName.setText(TextUtils.isEmpty(member.getRemark()) ? member.getUsername() : member.getRemark());
            ImageLoader.loadAvatar(GroupInfoActivity.this, member.getHeadurl(), holder.ivAvatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.jumpTo(GroupInfoActivity.this, member.getUid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMembers.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity; it caches the avatar and name views,
     * which are looked up once per inflated cell.
     */
    private static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;

        MemberHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
