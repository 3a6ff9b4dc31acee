/*
 * Lets the user pick friends to invite into the group whose id arrives in the "gid" intent extra,
 * then sends the picks to the server. The friend list comes from FriendDataSource. Friends with
 * status 10 are dropped, the rest are sorted, and names that start with a letter go first; the
 * side bar and header index come from the result. Tapping a friend in the main list or in the
 * search results toggles a uid-tagged TextView in the bottom strip parsentSend. The uids submitted
 * by addGroupMember are read from that strip. Uids passed in under "key_send_uids" can never be
 * toggled, and while a search is shown, back leaves search mode instead of closing.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.adapter.AddGroupMemberListAdapter;
import com.raltalix.qsapp.features.friend.adapter.AddGroupMemberListAdapterS;
import com.raltalix.qsapp.features.friend.view.MySideBar;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ListContantsUtil;
import com.raltalix.qsapp.utils.Pinyin4j;
import com.raltalix.qsapp.utils.SortListUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 加入群聊中好友
 */

public class AddGroupMemberActivity extends BaseActivity implements MySideBar.OnTouchingLetterChangedListener {
    /**
     * Main list, bound to sendFriend once friends load; it also shows the letter header driven by
     * the side bar.
     */
    private ListView lvShow;
    private MySideBar myView;
    private TextView head;
    private View hintLayout = null;
    private EditText fsearch;
    /**
     * Assigned only when a non-empty friend list has loaded, so it stays null before then.
     */
    private AddGroupMemberListAdapter adapter;
    private HorizontalScrollView scrollviewSend;
    /**
     * Holds one TextView per selected friend, tagged with that friend's uid. Its child count
     * drives the bottom count text and the uid string that is submitted.
     */
    private LinearLayout parsentSend;
    //底部布局
    private LinearLayout botcontent;
    //底部选中提示
    private TextView tipcount;
    // 底部搜索区域
    private RelativeLayout iBottom;
    //  好友数据
    private List<Friend> sendFriend = new ArrayList<Friend>();
    // 搜索区域
    private ListView search_list;
    private ImageView search_c;
    private AddGroupMemberListAdapterS SAdapter;
    /**
     * The same list object is given to SAdapter in initViews. It is filled with every loaded
     * friend first and later rewritten in place with search matches, so changes show up after
     * notifyDataSetChanged.
     */
    private List<Friend> searchData = new ArrayList<Friend>();
    //  uid 集合
    private ArrayList<String> uids = new ArrayList<String>();
    /*群组Id*/
    private String gid;

    /*搜索中标示*/
    private boolean isSearch;

    /**
     * Called from the layout; during a search it only leaves search mode, otherwise it closes the
     * screen.
     */
    public void back(View v) {
        if (isSearch) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            // Clearing the text also fires the search watcher, which resets isSearch to false and
            // hides the cancel icon.
            fsearch.setText("");
        } else {
            finish();
        }
    }

    /*邀请入群操作*/
    public void addGroupMember(View v) {
        // The loading dialog is cancelled on every outcome of the request below.
        DialogUtil.getDialog(this, "加载中...");
        final List<MyGroupOne> groupMembers = new ArrayList<MyGroupOne>();
        String str = "";
        // Each chip in the strip becomes one MyGroupOne. Name and avatar fields come from the
        // local friend row looked up by the chip's uid tag, and each uid is appended with a comma,
        // e.g. tags "12" and "34" give "12,34,".
        for (int i = 0; i < parsentSend.getChildCount(); i++) {
            MyGroupOne one = new MyGroupOne();
            Friend f = DbManager2.getInstance().getFriendByID(parsentSend.getChildAt(i).getTag() + "");
            one.setHeadurl(f.getHeadurl());
            one.setPyuname(f.getPyuname());
            one.setUsername(f.getUsername());
            one.setRemark("");
            one.setUid(parsentSend.getChildAt(i).getTag() + "");
            one.setGid(gid);
            // New members are stored with ismanager "0".
            one.setIsmanager("0");
            groupMembers.add(one);
            str += parsentSend.getChildAt(i).getTag() + ",";
        }
        // Drops the trailing comma, so "12,34," becomes "12,34".
        final String uidsStr = str.substring(0, str.length() - 1);

        GroupTask.addGroupMember(uidsStr, gid, new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                // On an ok body, the new members are saved locally and passed to MsgManager with
                // gid parsed as a long. The screen then returns RESULT_OK with an empty intent, so
                // gid must be numeric text here.
                if (response.body().isOk()) {
                    DialogUtil.cancel();
                    DbManager2.getInstance().saveGroupMemberList(groupMembers);
                    MsgManager.INSTANCE.addGroupMembers(Long.valueOf(gid), uidsStr);
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {
                // A non-ok body and a transport failure both give the same toast and close the
                // dialog.
                showToast("添加失败");
                    DialogUtil.cancel();
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast("添加失败");
                DialogUtil.cancel();

            }
        });


    }


    /**
     * Must run after setContentView, since it looks up views in the inflated layout; onCreate
     * calls it before loadFriends, whose callback uses these views.
     */
    public void initViews() {
        lvShow = (ListView) findViewById(R.id.lvShow);
        search_c = (ImageView) findViewById(R.id.search_c);
        search_list = (ListView) findViewById(R.id.search_list);
        myView = (MySideBar) findViewById(R.id.myView);
        head = (TextView) findViewById(R.id.list_index_tv_head);
        tipcount = (TextView) findViewById(R.id.tipcount);
        hintLayout = findViewById(R.id.head_hint_layout);
        fsearch = (EditText) findViewById(R.id.fsearch);
        iBottom = (RelativeLayout) findViewById(R.id.i_bottom);
        lvShow.setTextFilterEnabled(true);
        myView.setOnTouchingLetterChangedListener(this);
        scrollviewSend = (HorizontalScrollView) findViewById(R.id.scrollview_send);
        parsentSend = (LinearLayout) findViewById(R.id.parent_send);
        botcontent = (LinearLayout) findViewById(R.id.botcontent);
        //单独设置
        SAdapter = new AddGroupMemberListAdapterS(this, myView, searchData, head, fsearch);
        search_list.setAdapter(SAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_add_group_member, null));
        //获取数据
        ArrayList<String> uids = getIntent().getStringArrayListExtra("key_send_uids");
        if (uids != null) {
            this.uids.addAll(uids);
        }
        gid = getIntent().getStringExtra("gid");
        initViews();
        loadFriends();
        // 设置监听
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes sendFriend directly, so the list must have no header
                // rows.
                Friend f = sendFriend.get(position);
                toggleSelectedFriend(f);
                // Marks the tapped row, then invalidates the list so every visible row is redrawn
                // with its new selection state.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        });
        //监听
        setupSearchWatcher();
        // 搜索结果的点击事件
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 先关闭键盘在退。
                Friend f = searchData.get(arg2);
                toggleSelectedFriend(f);
                SAdapter.setSelectedPosition(arg2);
                SAdapter.notifyDataSetInvalidated();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 关闭搜索区域
                search_list.setVisibility(View.GONE);
                // 撕开选择区域
                iBottom.setVisibility(View.VISIBLE);
                // The watcher's empty-text branch does not clear searchData, so the loop below
                // still walks the last search results.
                fsearch.setText("");
                /*同步到原数据*/
                for (Friend bean : searchData) {
                    for (Friend f1 : sendFriend) {
                        if (bean.getUid().equals(f1.getUid())) {
                            f1.setEx(bean.isEx());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        /*搜索滚动*/
        search_list.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the keyboard so more results are visible.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        /*搜索框的取消按钮*/
        search_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Emptying the field makes the watcher close the search list.
                fsearch.setText("");
            }
        });

    }


    /**
     * Selection state lives in each Friend's isEx flag and is mirrored by a chip in parsentSend.
     * Uids passed in at start return at once, so they can never be picked or unpicked.
     */
    private void toggleSelectedFriend(Friend f) {
        if (uids.contains(f.getUid())) {
            return;
        }

        if (f.isEx()) {
            f.setEx(false);

            // Finds the chip by its uid tag; the tag is set from getUid when the chip is added.
            TextView tv = (TextView) parsentSend.findViewWithTag(f.getUid());
            parsentSend.removeView(tv);
            // The scroll is posted 5 ms later, after the strip has laid out again, so getLeft of
            // the last chip is read after the layout change. When the strip is empty it returns to
            // x 0.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (parsentSend.getChildCount() == 0) {
                        scrollviewSend.scrollTo(0, 0);
                    } else {
                        scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend.getChildCount() - 1).getLeft(), 0);
                    }
                }
            }, 5L);

        } else {
            // Each chip shows the username followed by "、", so chips read as a list.
            TextView tv = new TextView(this);
            tv.setTag(f.getUid());
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(16);
            tv.setText(f.getUsername() + "、");
            parsentSend.addView(tv);
            f.setEx(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend.getChildCount() - 1).getLeft(), 0);
                }
            }, 5L);
        }
        // The bottom bar is hidden when nothing is picked; otherwise the count is shown, e.g.
        // three chips give "添加（3）".
        if (parsentSend.getChildCount() == 0) {
            botcontent.setVisibility(View.GONE);
            tipcount.setVisibility(View.GONE);
        } else {
            tipcount.setVisibility(View.VISIBLE);
            botcontent.setVisibility(View.VISIBLE);
            tipcount.setText("添加（" + parsentSend.getChildCount() + "）");
        }
    }

    /**
     * Jumps the main list to the position stored for letter s in ListContantsUtil.indexPositionMap
     * and shows s in the header; letters not in that map do nothing.
     */
    public void onTouchingLetterChanged(final String s) {
        if (ListContantsUtil.indexPositionMap.containsKey(s)) {
            lvShow.setSelection(ListContantsUtil.indexPositionMap.get(s));
            setHeadView(0, s);
        }
    }

    /**
     * When the first visible row's top is within 4 px and the list is not at row 0, the header
     * shows the letter for firstItemPos. Otherwise it is meant to be offset and show the previous
     * letter, e.g. height 60 and y 10 give -50 and AbcList2.get(firstItemPos - 1). setHeadView
     * does not use y, so only the text changes.
     */
    public void configHeadView(int firstItemVisibleY, int currentListItemHeight,
                               int firstItemPos) {
        int firstListViewItemPostion = lvShow.getFirstVisiblePosition();
        if (firstItemVisibleY <= 4 && 0 != firstListViewItemPostion) {

            setHeadView(0, ListContantsUtil.AbcList2.get(firstItemPos));
        } else {

            setHeadView(-(currentListItemHeight - firstItemVisibleY),
                    ListContantsUtil.AbcList2.get(firstItemPos - 1));
        }
    }

    public void setHeadView(int y, String str) {
        head.setText(str);
        setHeadViewVisibility(View.VISIBLE);
    }

    /**
     * Body is empty, so calls to it have no effect.
     */
    public void setFirstVisiablePosition(int firstVisibleItemPos) {
    }

    /**
     * Requests for INVISIBLE are ignored; only VISIBLE and GONE reach hintLayout.
     */
    public void setHeadViewVisibility(int visibility) {
        // 不是不显示第一行
        if (visibility != View.INVISIBLE)
            hintLayout.setVisibility(visibility);
    }

    /**
     * 加载好友
     */
    private void loadFriends() {
        // Dialog is closed in both the success and failure callbacks.
        DialogUtil.getDialog(this, "加载好友中...");
        FriendDataSource.getInstance().getMyFriendList(new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object data) {
                // The data source hands back an untyped object that is assumed to be a List of
                // Friend.
                List<Friend> friends = (List<Friend>) data;
                populateFriendList(friends);
            }

            // Clears searchData, marks friends whose uid was passed in as selected, and sets the
            // display name to the remark when one is present, otherwise the username. Only friends
            // whose status is not 10 are kept, and they are appended to sendFriend.
            protected void populateFriendList(List<Friend> friends) {
                DialogUtil.cancel();
                searchData.clear();
                for (Friend f : friends) {
                    if (uids.contains(f.getUid())) {
                        f.setIsselected(true);
                    }
                    if (f.getRemark() != null && !"".equals(f.getRemark())) {
                        f.setShowname(f.getRemark());
                    } else {
                        f.setShowname(f.getUsername());
                    }

                    if (f.status != 10) {
                        searchData.add(f);
                    }
                }
                sendFriend.addAll(searchData);
                SortListUtil2 sortListUtil2 = new SortListUtil2();
                // Sorting is skipped for zero or one friend, since there is nothing to order.
                if (sendFriend.size() > 1) {
                    Collections.sort(sendFriend, sortListUtil2);
                }

                // 判断是否有字母，有把字母的放在集合的最前面
                List<Friend> letterFriendSet = new ArrayList<Friend>();
                List<Friend> otherFriendSet = new ArrayList<Friend>();
                for (Friend f : sendFriend) {
                    // Uses the first character of the pinyin of the display name's first
                    // character. A Latin letter puts the friend in the first group; digits,
                    // symbols and anything else go after. Each group keeps its sorted order.
                    char c = Pinyin4j.getStringPinYin(f.getShowname().charAt(0) + "").charAt(0);
                    if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                        letterFriendSet.add(f);
                    } else {
                        otherFriendSet.add(f);
                    }
                }
                sendFriend.clear();
                sendFriend.addAll(letterFriendSet);
                sendFriend.addAll(otherFriendSet);

                // 加载好友列表
                if (sendFriend.size() != 0) {
                    head.setVisibility(View.VISIBLE);
                    // Builds the letter index from the reordered list; the side bar gets AbcList2
                    // and indexPositionMap2, and the header starts at the first letter.
                    ListContantsUtil.putNameIndexToMap2(sendFriend,
                            SortListUtil2.getPinyinMap());
                    adapter = new AddGroupMemberListAdapter(AddGroupMemberActivity.this, myView, sendFriend,
                            head, fsearch);
                    lvShow.setAdapter(adapter);
                    // The adapter also receives the list's scroll events.
                    lvShow.setOnScrollListener(adapter);
                    myView.setIndexList(ListContantsUtil.AbcList2,
                            ListContantsUtil.indexPositionMap2);
                    myView.setColorWhenListViewScrolling(0);
                    head.setText(ListContantsUtil.AbcList2.get(0));
                    DialogUtil.cancel();
                } else {
                    DialogUtil.cancel();
                    head.setVisibility(View.GONE);
                    // Shown when no friend is left after dropping status 10.
                    showToast("您通讯录没有任何人");
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On load failure the list stays empty and only a toast is shown.
                DialogUtil.cancel();
                showToast("加载失败");
            }
        });
    }

    /**
     * onTextChanged stores the latest text in temp, and afterTextChanged decides the mode from it.
     * Empty text closes the results and shows the selection bar again; non-empty text filters
     * sendFriend into searchData and sets isSearch.
     */
    private void setupSearchWatcher() {
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;// 当前文本

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                temp = arg0;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // temp is set by onTextChanged, which runs before this on every edit, including
                // setText("").
                if (temp.length() == 0) {
                    isSearch = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 关闭搜索区域
                    search_list.setVisibility(View.GONE);
                    // 搜索取消按钮
                    search_c.setVisibility(View.GONE);
                    // 撕开选择区域
                    iBottom.setVisibility(View.VISIBLE);

                } else {
                    // 开启搜搜索区域
                    search_list.setVisibility(View.VISIBLE);
                    // 搜搜取消按钮
                    search_c.setVisibility(View.VISIBLE);
                    // 关闭选择区域
                    iBottom.setVisibility(View.GONE);
                    // 匹配数据
                    filterSearchResults(sendFriend, temp + "");
                    // 刷新数据
                    SAdapter.notifyDataSetChanged();
                    // 搜索状态
                    isSearch = true;
                }

            }
        };

        fsearch.addTextChangedListener(watcher);
    }

    // 筛选逻辑
    private void filterSearchResults(List<Friend> friends, String query) {
        // A friend with a remark is matched only on the remark or its pinyin, never on the
        // username. For example, remark "Tom" with username "Jerry" is not found by "Je".
        // String.contains makes the match case-sensitive.
        searchData.clear();
        for (Friend friend : friends) {
            //  判定备注
            if (friend.getRemark() != null && !friend.getRemark().equals("")) {
                if (friend.getRemark().contains(query) || friend.getPyremark().contains(query)) {
                    searchData.add(friend);
                }
                // 判定用户名
            } else if (friend.getUsername().contains(query) || friend.getPyuname().contains(query)) {
                searchData.add(friend);
            }
        }
    }

    // 页面关闭后关闭键盘
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 搜索时候回退关闭
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a search the back key is consumed and only clears the search; otherwise default
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&isSearch) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            fsearch.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
