/*
 * Lets the user pick friends, groups and a "ME Life" entry as recipients, then does one of three
 * things: it returns the choice to the caller, notifies friends in game mode, or hands a video to
 * the presenter to send. onCreate reads the intent extras, builds the horizontal strip of picked
 * recipients, pushes preselected ids into the presenter, sets up the main list and finally starts
 * the presenter. The selection itself is kept by the presenter, reached through both mPresenter
 * and mSendFriendPresenter, and mSelectList only mirrors it for display. Typing in the search box
 * swaps the main list between a grouped list with a header and a three-column grid of search
 * results.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.bean.SelectBean;
import com.raltalix.qsapp.features.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.features.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.SendFriendPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 发送给
 */
public class SendFriendActivityV2 extends BaseActivity<SendFriendPresenter>
        implements TextWatcher, View.OnClickListener, FriendsAdapter.OnItemClickListener<Object>, SendFriendPresenter.SendFriendView {

    /**
     * View types for the selected-recipient strip; every row gets the same type, chosen only by
     * isOnlySelect.
     */
    private static final int TYPE_OLD = 1; // 以前老样式的firend item
    private static final int TYPE_NEW = 2; // 新样式的上部的头像item

    /**
     * Assigned by ButterKnife.bind in onCreate through SendFriendActivityV2_ViewBinding, so these
     * views are null before that call.
     */
    @BindView(R.id.send_rv_select)
    RecyclerView mRvSelect;
    @BindView(R.id.tipcount)
    TextView mTipcount;
    @BindView(R.id.botcontent)
    LinearLayout mBotcontent;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mEvsearch;
    @BindView(R.id.search_c)
    ImageView mSearchC;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.tv_nodata)
    TextView mTvNodata;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ibtn_cancle)
    View cancle;

    /**
     * mHeaderAdapter wraps mGroupAdapter and carries the ME Life header; it is the list's adapter
     * while no search is active, and mSearchAdapter replaces it while one is.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private FriendsAdapter mSearchAdapter;
    private FriendGroupAdapter mGroupAdapter;

    /**
     * switchAdapter swaps these: the linear manager serves the grouped list, and the three-column
     * grid with its spacing decoration serves search results.
     */
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private GridSpacingItemDecoration mItemDecoration;
    /**
     * True while the trimmed search text is non-empty; back() then clears the search instead of
     * finishing.
     */
    private boolean mIsSearch;//If is search
    /**
     * Set only in addFcHeader, so it stays null when the header is not added.
     */
    private ImageView mTelImg;//correspond to the "tel life"
    private String extTitle;
    private CommonRcvAdapter<SelectBean> mSelectAdapter;
    /**
     * Read from "key_is_only_select"; it picks the strip's item layout, shows the count on
     * mTipcount and turns on the isCanAdd checks in onItemClickListener.
     */
    private boolean isOnlySelect = false; // true: 只选择，不用点发送按钮 //
    /**
     * Display copy of the selection, rebuilt from the presenter in initSelectedView.
     */
    private List<SelectBean> mSelectList = new ArrayList<>(); // 当前选择列表

    private SendFriendPresenter mSendFriendPresenter; // mPresenter的另一种类型

    /**
     * SendFriend forward message
     */
    public static void forwardMsg(Activity activity, Bundle bundle) {
        if (activity != null) {
            Intent intent = new Intent(activity, SendFriendActivityV2.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, Constants.KEY_FORWARD_REQUEST);
        }
    }

    /**
     * Game-mode entry: onClick later reads "tmoney" for notifyFriends; started without a result.
     */
    public static void jumpTo(Activity activity, boolean isGame, int tmoney) {
        Intent intent = new Intent(activity, SendFriendActivityV2.class);
        intent.putExtra("isgame", isGame);
        intent.putExtra("tmoney", tmoney);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_2);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Extras are dereferenced without a null check here and in later methods, so every launch
        // must carry extras.
        final Bundle bundle = intent.getExtras();
        boolean isgame = intent.getBooleanExtra("isgame", false);
        mSendFriendPresenter = new SendFriendPresenter(this, isgame);

        // Order matters: the strip adapter exists before ids are applied, and the ids are applied
        // before initListViews, so addFcHeader draws the header icon from the preset FC state.
        isOnlySelect = bundle.getBoolean("key_is_only_select"); // 只选择
        initSelectView();
        applySelectIdsFromExtras(bundle);
        initListViews();
        mPresenter.startTwoWay();
    }

    /**
     * 初始化选择view
     */
    private void initSelectView() {
        // Each bean is drawn either as an avatar (TYPE_NEW) or as its name text (TYPE_OLD).
        mSelectAdapter = new CommonRcvAdapter<SelectBean>() {
            @Override
            public int getItemViewType(int pos) {
                return isOnlySelect ? TYPE_NEW : TYPE_OLD;
            }

            @NonNull
            @Override
            protected ItemView<SelectBean> getItemView(int viewType) {
                return new ItemView<SelectBean>() {
                    View itemView;

                    @Override
                    public void onBindViewHolder(SelectBean msg, int position, int type) {
                        bindItem(msg, position, type);
                    }

                    @Override
                    public int getLayoutResId(int viewType) {
                        return viewType == TYPE_NEW ? R.layout.item_per_at_person : R.layout.item_send_select;
                    }

                    @Override
                    public void initViews(View view, int viewType) {
                        itemView = view;
                    }

                    // Binding depends on the inflated root view's class: the avatar layout needs
                    // an ImageView root and the text layout a TextView root, otherwise the row
                    // stays blank.
                    private void bindItem(SelectBean bean, int pos, int type) {
                        if (type == TYPE_NEW) {
                            if (itemView instanceof ImageView) {
                                ImageLoader.loadAvatar(SendFriendActivityV2.this, bean.avatar, (ImageView) itemView);
                            }
                        } else {

                            if (itemView instanceof TextView) {
                                ((TextView) itemView).setText(bean.name);
                            }
                        }
                    }
                };
            }
        };
        mRvSelect.setAdapter(mSelectAdapter);
        mRvSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 应用下select ids //
     *
     * @param bundle
     */
    private void applySelectIdsFromExtras(Bundle bundle) {
        // Groups are shown unless the caller passes false.
        boolean showGroup = bundle.getBoolean("key_is_show_group", true);
        mSendFriendPresenter.setShowGroup(showGroup); // 设置是否显示组
        String uids = bundle.getString("key_send_uids");
        String gids = bundle.getString("key_send_gids");
        boolean sendingFc = bundle.getBoolean("key_is_sending_fc", false);

        // Ids of beans passed as parcelables are appended to the uid string; for example uids "3"
        // plus beans with ids 7 and 9 give "3,7,9", and with empty uids the first bean's id starts
        // the string.
        Parcelable[] obj = bundle.getParcelableArray("key_send_person_map");
        if (obj != null && obj.length > 0) {
            for (Parcelable o : obj) {
                if (o instanceof SelectBean) {
                    SelectBean bean = (SelectBean) o;
                    uids = TextUtils.isEmpty(uids) ? bean.id : uids + "," + bean.id;
                }
            }
        }

        // An empty string becomes a null array rather than an array holding one empty id; "3,7"
        // becomes {"3","7"}.
        String[] uidArray = TextUtils.isEmpty(uids) ? null : uids.split(",");
        String[] gidArray = TextUtils.isEmpty(gids) ? null : gids.split(",");
        mPresenter.setSelectIds(uidArray, gidArray, sendingFc);

    }


    private void initListViews() {
        final Bundle bundle = getIntent().getExtras();
        // A non-empty "key_title" wins over the forward label, which wins over the plain send
        // label; the cancel view is selected in the first two cases.
        extTitle = bundle.getString("key_title", "");
        if (!TextUtils.isEmpty(extTitle)) {
            title.setText(extTitle);
            cancle.setSelected(true);
        } else if (bundle.getBoolean("key_is_foward_msg")) {//forward message
            title.setText("转发给");
            cancle.setSelected(true);
        } else { // 普通的发给
            title.setText("发送至");
            cancle.setSelected(false);
        }
        if (isOnlySelect) {
            // Shows the size of mSelectList at this moment; initSelectedView updates it later.
            mTipcount.setText(getString(R.string.btn_send_select_friend_ok, "" + mSelectList.size()));
        }
        mSearchAdapter = new FriendsAdapter(this, true, false);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Three columns with 2dp spacing converted to pixels, used only for search results.
        mGridLayoutManager = new GridLayoutManager(this, 3);
        int spacing = DisplayUtils.dip2px(this, 2);
        mItemDecoration = new GridSpacingItemDecoration(3, spacing, false);

        // Each group gets its own FriendsAdapter whose item clicks come back to
        // onItemClickListener.
        mGroupAdapter = new FriendGroupAdapter<>(this, spacing, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                FriendsAdapter adapter = new FriendsAdapter(SendFriendActivityV2.this, true, false);
                adapter.setListener(SendFriendActivityV2.this);
                return adapter;
            }
        });
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mGroupAdapter);

        mLvShow.setAdapter(mHeaderAdapter);
        Boolean isBurn = getIntent().getExtras().getBoolean("key_is_burn_after_reading");
        mLvShow.setLayoutManager(mLinearLayoutManager);
        boolean isNotShowFriend = bundle.getBoolean("key_is_not_show_friend", false);
        // With "key_is_not_show_friend" true there is no header, and mTelImg stays null.
        if (!isNotShowFriend) {
            addFcHeader();
        }
        bindListeners();
    }

    private void addFcHeader() {
        //add FC listAdapter to FindFC list header
        View viewHeaderFc = LayoutInflater.from(this).inflate(R.layout.header_send_friend, null);
        mTelImg = (ImageView) viewHeaderFc.findViewById(R.id.tel_img);
        // The icon reflects the presenter's FC state at the time the header is built.
        mTelImg.setImageResource(mPresenter.getFcSelected() ? R.drawable.select_true_icon : R.drawable.select_false);
        viewHeaderFc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header reuses the item click path, with position -1 meaning the ME Life
                // entry.
                onItemClickListener(-1, null);
            }
        });
        mHeaderAdapter.addHeader(viewHeaderFc);
    }

    private void bindListeners() {
        mSearchC.setOnClickListener(this);
        mEvsearch.addTextChangedListener(this);
        mTipcount.setOnClickListener(this);
        mSearchAdapter.setListener(this);
        // Any change of scroll state hides the keyboard.
        mLvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void showNoDataView() {
        // Removing the watcher stops searching once the contact list turns out to be empty.
        mEvsearch.removeTextChangedListener(this);
        mTvNodata.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.GONE);
        showToast("您通讯录没有任何人");
    }

    @Override
    public void updateFriendListView(Map<String, List<?>> dataMaps) {
        mTvNodata.setVisibility(View.GONE);
        mLvShow.setVisibility(View.VISIBLE);

        mGroupAdapter.setData(dataMaps);
    }

    @Override
    public void initSelectedView(Collection<SelectBean> selectedItems, boolean fcSelected) {
        // Rebuilds the strip: ME Life with id "-1" comes first when FC is selected, and each later
        // bean is cloned with a " , " prefix so the strip reads as a list; FC plus A and B gives
        // "ME Life", " , A", " , B". The prefix goes on the clone, not on the presenter's bean.
        mSelectList.clear();
        if (fcSelected) {
            mSelectList.add(new SelectBean("-1", "", "ME Life"));
        }
        for (SelectBean bean : selectedItems) {
            if (!mSelectList.isEmpty()) {
                bean = bean.cloneBean();
                bean.name = " , " + bean.name;
            }
            mSelectList.add(bean);
        }
        // With nothing selected, the bottom bar and the count are hidden.
        if (mSelectList.isEmpty()) {
            mBotcontent.setVisibility(View.GONE);
            mTipcount.setVisibility(View.GONE);
        } else {
            mTipcount.setVisibility(View.VISIBLE);
            mBotcontent.setVisibility(View.VISIBLE);
            if (isOnlySelect) {
                // The count includes the ME Life entry, so FC plus two friends shows 3.
                mTipcount.setText(getString(R.string.btn_send_select_friend_ok, "" + mSelectList.size()));
            }
        }
        mSelectAdapter.onDataUpdate(mSelectList);
    }

    @Override
    public boolean onItemClickListener(int pos, Object obj) {
        // A negative position toggles ME Life, and a MyGroup or Friend toggles that item; any
        // other object changes nothing but still refreshes. It returns false only when only-select
        // mode is on and the presenter refuses the item; otherwise it returns true.
        boolean ret = false;
        if (pos < 0) {
            if (isOnlySelect) {
                if (!mPresenter.isCanAdd(pos)) { // 不能添加
                    // 不能添加到选择列表，则返回 //
                    showNonsupportAddTip();
                    return ret;
                }
            }
            // The icon is set from the negated state before the presenter flips it, so the icon
            // and the state end up matching.
            mTelImg.setImageResource(!mPresenter.getFcSelected() ? R.drawable.select_true_icon : R.drawable.select_false);
            mPresenter.fcSelectedChange(!mPresenter.getFcSelected());
        } else if (obj instanceof MyGroup || obj instanceof Friend) {
            if (isOnlySelect) {
                if (!mPresenter.isCanAdd(obj)) { // 不能添加
                    // 不能添加到选择列表，则返回 //
                    showNonsupportAddTip();
                    return ret;
                }
            }
            mPresenter.itemSelectedChange(obj);
        }
        // The strip is always rebuilt from the presenter after a change.
        initSelectedView(mSendFriendPresenter.getSelectedItems(), mSendFriendPresenter.getFcSelected());
        if (mLvShow.getAdapter() instanceof FriendsAdapter) {
            // When the search grid is showing, clearing the text triggers afterTextChanged, which
            // switches back to the grouped list.
            mEvsearch.setText("");
        }
        // Redraws the grouped list so the selection marks follow the new state.
        mGroupAdapter.notifyDataSetChanged();
        return true;
    }

    private void showNonsupportAddTip() {
        String tip = getString(R.string.tip_send_nonsupport_add);
        showToast(tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tipcount:
                // With a custom title, the selection is returned to the caller; in game mode
                // friends are notified with "tmoney" (default 0); otherwise the video is sent.
                if (!TextUtils.isEmpty(extTitle)) {
                    updateResult();
                    finish();
                } else {
                    if (mPresenter.isGame()) {
                        int tmoney = getIntent().getIntExtra("tmoney", 0);
                        mPresenter.notifyFriends(tmoney);
                        finish();
                    } else {
                        startSend();
                    }
                }
                break;
            case R.id.search_c:
                // Clearing the text goes through afterTextChanged, which restores the grouped
                // list.
                mEvsearch.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * The loading shown here is closed inside sendVideoWithGif's runnable, just before the send.
     */
    private void startSend() {
        Bundle bundle = getIntent().getExtras();
        showLoading();
        String videoPath = bundle.getString("key_video_un_enc");
        boolean isForwardMsg = bundle.getBoolean("key_is_foward_msg", false);
        if (isForwardMsg) {
            sendVideoWithGif(null);
        } else {
            sendVideoWithGif(null);
        }
    }

    public void back(View v) {
        // While a search is active, back only clears it and hides the keyboard; a second back
        // finishes.
        if (mIsSearch) {
            hideKeyboard();
            mEvsearch.setText("");
        } else {
            finish();
        }
    }

    public void updateResult() {
        // The result is set only outside game and forward modes; in those modes nothing is set
        // here.
        if (!mPresenter.isGame()) {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            if (!b.getBoolean("key_is_foward_msg", false)) {
                // Selection values are written onto the launching intent itself, which is then
                // returned as the result.
                intent.putExtra("key_send_uids", mPresenter.getSelectedUids());
                intent.putExtra("key_send_gids", mPresenter.getSelectedGids());
                intent.putStringArrayListExtra("key_send_name_list", mPresenter.getSelectedAllNames());
                intent.putExtra("key_send_person_map", getSelectedBeanArray());
                intent.putExtra("key_is_sending_fc", mPresenter.getFcSelected());
                b.putBoolean("key_is_sending_fc", mPresenter.getFcSelected());
                String videoUnEnc = b.getString("key_video_un_enc");
                if (videoUnEnc != null) {
                    File fileUnEnc = new File(videoUnEnc);
                    // A missing video file only shows a warning; the result is still set.
                    if (!fileUnEnc.exists()) {
                        showToast(R.string.warn_video_not_exists);
                    }
                    b.putString("key_video_un_enc", videoUnEnc);
                }
                intent.putExtra("key_send_video_type_initial", 0);
                setResult(RESULT_OK, intent);
            }
        }
    }

    /**
     * Returns null rather than an empty array when nothing is selected, which
     * applySelectIdsFromExtras reads as no beans; the order follows the presenter's collection.
     */
    private SelectBean[] getSelectedBeanArray() {
        SelectBean[] ret = null;
        Collection<SelectBean> selectedItems = mSendFriendPresenter.getSelectedItems();
        final int count = selectedItems.size();
        if (count > 0) {
            ret = new SelectBean[count];
            int pos = 0;
            for (SelectBean bean : selectedItems) {
                ret[pos++] = bean;
            }
        }
        return ret;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = mEvsearch.getText().toString();
        // Whitespace-only text counts as no search.
        mIsSearch = !TextUtils.isEmpty(content.trim());
        if (mIsSearch) {
            mSearchC.setVisibility(View.VISIBLE);
            // The presenter filters the data; the switch to the grid happens before the results
            // are set.
            List searchList = mPresenter.searchData(content);
            switchAdapter(mSearchAdapter);
            mSearchAdapter.setData(searchList);
        } else {
            mSearchC.setVisibility(View.GONE);
            hideKeyboard();
            switchAdapter(mHeaderAdapter);
        }
    }

    /**
     * If the search adapter is requested while the grouped list shows, it switches to the grid
     * with decoration. If the requested adapter is already the kind in place, it does nothing. If
     * the header adapter is requested while search results show, or no adapter is set yet, it goes
     * to the linear layout, removes the decoration, clears the search data and sets the adapter.
     */
    private void switchAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter<?> listAdapter = mLvShow.getAdapter();
        if (listAdapter != null) {
            if (!(adapter instanceof HeaderRecyclerViewAdapter) || listAdapter instanceof HeaderRecyclerViewAdapter) {
                if (adapter instanceof FriendsAdapter && !(listAdapter instanceof FriendsAdapter)) {//search result
                    mLvShow.setLayoutManager(mGridLayoutManager);
                    // The decoration is added once on each switch into the grid and removed on the
                    // way back, so it does not stack.
                    mLvShow.addItemDecoration(mItemDecoration);
                    mLvShow.setAdapter(adapter);
                }
                return;
            }
        }
        mLvShow.setLayoutManager(mLinearLayoutManager);
        mLvShow.removeItemDecoration(mItemDecoration);
        mLvShow.invalidateItemDecorations();
        mSearchAdapter.clearData();
        mLvShow.setAdapter(adapter);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEvsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendVideoWithGif(final String path) {
        // Posted to the UI thread; reads the forward flag, the message type (75 when absent) and
        // the video info from "body".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = getIntent().getExtras();
                boolean isForwardMsg = extras.getBoolean("key_is_foward_msg", false);
                int msgType = extras.getInt("key_msg_type", 75);
                IMVideoInfo imVideoInfo = (IMVideoInfo) getIntent().getExtras().getSerializable("body");
                // "gifPath" is added only for a non-empty path.
                if (!TextUtils.isEmpty(path)) {
                    extras.putString("gifPath", path);
                }

                closeLoading();

                boolean sent = mPresenter.sendVideo(isForwardMsg, msgType, extras, imVideoInfo);
                // In forward mode RESULT_OK is set whatever the send returned, but the screen
                // finishes only when sendVideo reports true.
                if (isForwardMsg) {
                    setResult(RESULT_OK);
                }
                if (sent) {
                    finish();
                }
            }
        });
    }

}
