/*
 * Lists the MyGroup records read from DbManager2 in a three-column grid, or shows a no-data view
 * when there are none. The list is rebuilt from the database on every onResume. A "group_position"
 * event carrying a list position opens the video chat screen for that group through MsgManager.
 */
package com.raltalix.qsapp.features.friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.GroupListAdapterV2;
import com.raltalix.qsapp.model.friends.MyGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupListActivity extends BaseActivity {
    @BindView(R.id.tv_no_data)
    View tvNoData;
    /**
     * Looked up with findViewById in onCreate rather than bound like tvNoData, so it is ready
     * before onResume fills it.
     */
    private RecyclerView glistview;
    private GridLayoutManager LayoutManager;
    /**
     * Shared by the adapter and onEvent, so positions in events index into this list as it was
     * last loaded.
     */
    private List<MyGroup> data=new ArrayList<>();

    public void    back(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        EventBus.getDefault().register(this);
        glistview= (RecyclerView) findViewById(R.id.glistview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first because initData appends. Without this, each resume would add the groups
        // again, e.g. 3 groups becoming 6.
        data.clear();
        initData();
    }
    public void initData(){
        data.addAll( DbManager2.getInstance().getMyGroups());
        // A new adapter and layout manager are made on each call, so the grid shows the fresh list
        // without needing change notifications.
        GroupListAdapterV2  adapter=new GroupListAdapterV2(this,data);
        LayoutManager=new GridLayoutManager(this, 3);
        glistview.setLayoutManager(LayoutManager);
        glistview.setAdapter(adapter);

        // INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
        if(data.size()==0){
            tvNoData.setVisibility(View.VISIBLE);
            glistview.setVisibility(View.INVISIBLE);
        }else {
            tvNoData.setVisibility(View.INVISIBLE);
            glistview.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("group_position")) {
            // position must be a valid index into data, and the group's gid must parse as a
            // decimal long; otherwise get or parseLong throws.
            int position=event.data;
            MyGroup tempdata=data.get(position);
            openGroupChatVideo(this, Long.parseLong(tempdata.getGid()),tempdata.getName(),tempdata.getGheadurl());
        }
    }

    private void openGroupChatVideo(Context context, long chatId, String name, String url) {
        Bundle args = new Bundle();
        // Unlike openGroupChat, this sets the unread count to 0, asks for the "chatVideo" fragment
        // and keeps the default transition.
        args.putShort("key_chat_type", (short) 2);
        args.putLong("key_chat_id",chatId);
        args.putString("key_chat_name",name);
        args.putString("key_chat_avatar",url);
        args.putInt("key_unread_count",0);
        args.putString("key_frag_type","chatVideo");
        MsgManager.INSTANCE.startChatActivity(context, args);
    }

    private void openGroupChat(Context context, String chatName, String chatAvatar, long chatId) {
        Bundle args = new Bundle();
        args.putShort("key_chat_type", (short) 2);
        args.putLong("key_chat_id",chatId);
        args.putString("key_chat_name",chatName);
        args.putString("key_chat_avatar",chatAvatar);
        args.putString("key_frag_type","chatFrag");
        MsgManager.INSTANCE.startChatActivity(context, args);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }
}
