/*
 * Lets the user pick members of one group, identified by the "gid" extra, and remove them from it.
 * Members come from the local database, minus the current user, and fill the main list. Tapping a
 * row, in the full list or in the search results, toggles that member's isEx flag and adds or
 * removes a text chip tagged with its uid in a horizontal strip. The strip's children are the
 * selection itself: both the count label and the uid list sent by deleteGroupMember are read from
 * them. On success the removal is also applied to MsgManager, and the activity finishes with
 * RESULT_OK.
 */
package com.raltalix.qsapp.features.friend;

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
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.adapter.DelGroupMemberListAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DelGroupMemberActivity extends BaseActivity {

 private ListView lvShow;
 private DelGroupMemberListAdapter adapter;
 /**
  * Group members without the current user; the list that lvShow's adapter wraps whenever no search
  * is active.
  */
 private List<MyGroupOne> sendFriend = new ArrayList<MyGroupOne>();
 /**
  * Filtered subset rebuilt in place by searchMembers; it holds the same MyGroupOne objects as
  * sendFriend, so toggling isEx on either shows in both.
  */
 private List<MyGroupOne> searchData = new ArrayList<MyGroupOne>();
 private ImageView search_c;
 private ListView search_list;
 private EditText fsearch;
 /**
  * True while the search box holds text, so back first leaves search instead of closing the
  * screen.
  */
 private boolean isSearch;
 private RelativeLayout iBottom;
 private HorizontalScrollView scrollviewSend;
 private LinearLayout parsentSend;
 private TextView tipcount;
 private LinearLayout botcontent;
 /**
  * Used for the database lookup and the delete request, and parsed with Long.valueOf on success,
  * so it must be numeric.
  */
 private String gid;

 @Override
 protected void onCreate(Bundle savedInstanceState) {

  super.onCreate(savedInstanceState);

  LayoutInflater layoutInflater = LayoutInflater.from(this);
  View view = layoutInflater.inflate(R.layout.activity_del_group_member, null);

  setContentView(view);
  this.gid = getIntent().getStringExtra("gid");
  initViews();
  loadGroupMembers();

  lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View itemView, int position,
           long id) {
    // position indexes sendFriend because lvShow's adapter is always built on that list.
    MyGroupOne myGroupOne = sendFriend.get(position);

    toggleMemberSelection(myGroupOne);

    adapter.setSelectedPosition(position);
    adapter.notifyDataSetInvalidated();
   }
  });
  addSearchTextWatcher();
  search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View itemView, int position,
           long id) {
    MyGroupOne myGroupOne = searchData.get(position);

    toggleMemberSelection(myGroupOne);

    adapter.setSelectedPosition(position);
    adapter.notifyDataSetInvalidated();

    InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    search_list.setVisibility(View.GONE);
    iBottom.setVisibility(View.VISIBLE);

    // Clearing the text synchronously fires afterTextChanged, which resets isSearch and puts a
    // fresh sendFriend adapter on lvShow; the adapter notified below is that new one.
    fsearch.setText("");

    for (MyGroupOne mgo1 : searchData) {
      for (MyGroupOne mgo2 : sendFriend) {
        if (mgo1.getUid().equals(mgo2.getUid())) {
          mgo2.setEx(mgo1.isEx());
        }
      }
    }
    adapter.notifyDataSetChanged();

   }
  });

  search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

   @Override
   public void onScrollStateChanged(AbsListView listView, int scrollState) {
    InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
   }

   @Override
   public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }
  });

  search_c.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // Clearing the text triggers the watcher's empty-text branch, which is what actually exits
    // search mode.
    fsearch.setText("");
   }
  });
 }

 /**
  * A null database result leaves the list empty; the break right after remove stops the for-each
  * loop before it can step over the list it just changed.
  */
 private void loadGroupMembers() {
  List<MyGroupOne> list = DbManager2.getInstance().getGroupMemberByGID(gid);
  if (list != null) {
    sendFriend.addAll(list);
  }
  for (MyGroupOne m : sendFriend) {
   if (m.getUid().equals(Account.getUser().uid)) {
    sendFriend.remove(m);
    break;
   }
  }
  adapter = new DelGroupMemberListAdapter(this, sendFriend);
  lvShow.setAdapter(adapter);
 }

 private void initViews() {
  lvShow = (ListView) findViewById(R.id.lvShow);
  search_c = (ImageView) findViewById(R.id.search_c);
  search_list = (ListView) findViewById(R.id.search_list);
  tipcount = (TextView) findViewById(R.id.tipcount);
  fsearch = (EditText) findViewById(R.id.fsearch);
  iBottom = (RelativeLayout) findViewById(R.id.i_bottom);
  lvShow.setTextFilterEnabled(true);

  scrollviewSend = (HorizontalScrollView) findViewById(R.id.scrollview_send);
  parsentSend = (LinearLayout) findViewById(R.id.parent_send);

  botcontent = (LinearLayout) findViewById(R.id.botcontent);
 }

 private void addSearchTextWatcher() {
  TextWatcher textWatcher = new TextWatcher() {
   // Filled in onTextChanged, which runs before afterTextChanged, so it is always set by the time
   // it is read.
   private CharSequence temp;

   @Override
   public void onTextChanged(CharSequence s, int start, int before,
           int count) {
    temp = s;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count,
           int after) {
   }

   @Override
   public void afterTextChanged(Editable s) {
    if (temp.length() == 0) {
     isSearch = false;
     InputMethodManager imm = (InputMethodManager) getSystemService(
             Context.INPUT_METHOD_SERVICE);
     imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
             InputMethodManager.HIDE_NOT_ALWAYS);
     search_list.setVisibility(View.GONE);
     search_c.setVisibility(View.GONE);
     iBottom.setVisibility(View.VISIBLE);
     adapter = new DelGroupMemberListAdapter(
             DelGroupMemberActivity.this, sendFriend);
     lvShow.setAdapter(adapter);

    } else {
     search_list.setVisibility(View.VISIBLE);
     search_c.setVisibility(View.VISIBLE);
     iBottom.setVisibility(View.GONE);

     // The empty-string concatenation turns the CharSequence into the String that searchMembers
     // needs.
     searchMembers(sendFriend, temp + "");

     adapter = new DelGroupMemberListAdapter(
             DelGroupMemberActivity.this, searchData);
     search_list.setAdapter(adapter);
     isSearch = true;
    }
   }
  };
  fsearch.addTextChangedListener(textWatcher);
 }

 /**
  * Matching is case-sensitive substring matching, and a non-empty remark takes precedence: a
  * member with remark "Boss" and username "li" is not found by "li", only by text inside "Boss".
  */
 private void searchMembers(List<MyGroupOne> mygroupones, String query) {
  searchData.clear();
  for (MyGroupOne m : mygroupones) {
   if (m.getRemark() != null && !m.getRemark().equals("")) {
    if (m.getRemark().contains(query)) {
      searchData.add(m);
    }
   } else {
    if (m.getUsername().contains(query) || m.getPyuname().contains(
            query)) {

      searchData.add(m);
    }
   }
  }
 }

 @Override
 protected void onPause() {
  super.onPause();
  InputMethodManager imm = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
  imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
 }

 @Override
 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
  boolean result;
  // Consumes back while searching; clearing the text resets isSearch through the watcher, so a
  // second back reaches super and closes.
  if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
   InputMethodManager imm = (InputMethodManager) getSystemService(
           Context.INPUT_METHOD_SERVICE);
   imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
           InputMethodManager.HIDE_NOT_ALWAYS);
   search_list.setVisibility(View.GONE);
   iBottom.setVisibility(View.VISIBLE);
   fsearch.setText("");
   result = true;
  } else {
   result = super.onKeyDown(keyCode, event);
  }
  return result;
 }

 /**
  * Click handler for the on-screen back control, with the same two-step behaviour as the hardware
  * back key.
  */
 public void back(View view) {
  if (isSearch) {
   InputMethodManager imm = (InputMethodManager) getSystemService(
           Context.INPUT_METHOD_SERVICE);
   imm.hideSoftInputFromWindow(fsearch.getWindowToken(),
           InputMethodManager.HIDE_NOT_ALWAYS);
   search_list.setVisibility(View.GONE);
   iBottom.setVisibility(View.VISIBLE);
   fsearch.setText("");
  } else {
   finish();
  }
 }

 private void toggleMemberSelection(MyGroupOne myGroupOne) {
  // isEx marks a member as selected; each selected member has exactly one chip, tagged with its
  // uid, which is how the chip is found again here.
  if (myGroupOne.isEx()) {
   myGroupOne.setEx(false);
   TextView textView = (TextView) parsentSend.findViewWithTag(
           myGroupOne.getUid());

   parsentSend.removeView(textView);

   // The scroll is posted 5 ms later so the strip has been laid out again before the last chip's
   // left edge is read.
   new Handler().postDelayed(new Runnable() {
    public void run() {
     if (parsentSend.getChildCount() == 0) {
      scrollviewSend.scrollTo(0, 0);
     } else {
      scrollviewSend.smoothScrollTo(parsentSend.getChildAt(
              parsentSend.getChildCount() - 1).getLeft(), 0);
     }
    }
   }, 5);
  } else {
   TextView ts = new TextView(this);
   ts.setTag(myGroupOne.getUid());
   ts.setTextColor(Color.parseColor("#ffffff"));
   ts.setTextSize(16);
   // The chip text is the username followed by an enumeration comma, so consecutive chips read as
   // a list.
   ts.setText(myGroupOne.getUsername() + "、");

   parsentSend.addView(ts);
   myGroupOne.setEx(true);

   new Handler().postDelayed(new Runnable() {
    public void run() {
     scrollviewSend.smoothScrollTo(parsentSend.getChildAt(
             parsentSend.getChildCount() - 1).getLeft(), 0);
    }
   }, 5);

  }

  // The label shows the chip count, for example "删除 (2)" with two chips; with none, the whole
  // bottom bar is hidden.
  if (parsentSend.getChildCount() == 0) {
   botcontent.setVisibility(View.GONE);
   tipcount.setVisibility(View.GONE);
  } else {
   tipcount.setVisibility(View.VISIBLE);
   botcontent.setVisibility(View.VISIBLE);
   tipcount.setText("删除 (" + parsentSend.getChildCount() + ")");
  }
 }

 public void deleteGroupMember(View view) {
  DialogUtil.getDialog(this, "加载中...");
  final ArrayList<Long> ids = new ArrayList<>();
  String uids = "";
  // Builds both forms of the selection from the chip tags: tags "12" and "34" give "12,34,"
  // (trimmed to "12,34" below) and ids [12, 34]. Each tag must be numeric for Long.valueOf.
  for (int i = 0; i < parsentSend.getChildCount(); i++) {
   String tag = (String) parsentSend.getChildAt(i).getTag();
   uids += tag + ",";
   ids.add(Long.valueOf(tag));
  }
  GroupTask.delGroupMember(uids.substring(0, uids.length() - 1), this.gid,
          new AbstractSafeCallback<Data<Data, Object>>() {
   @Override
   public void onSafeResponse(Call<Data<Data, Object>> call,
            Response<Data<Data, Object>> response) {
    // Every outcome cancels the loading dialog opened above; only an ok body updates MsgManager
    // and closes the screen with RESULT_OK.
    if (response.body().isOk()) {
      DialogUtil.cancel();
      MsgManager.INSTANCE.removeGroupMembers(Long.valueOf(gid),
              ids);
      Intent intent = new Intent();
      DelGroupMemberActivity.this.setResult(RESULT_OK, intent);
      finish();
    } else {
      DialogUtil.cancel();
      DelGroupMemberActivity.this.showToast("删除失败");
    }

   }

   @Override
   public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
    DialogUtil.cancel();
   }
  });
 }
}
