/*
 * Shows the gift panel for one post: a three-column grid of gifts, plus a horizontal tag strip for
 * switching between sub-groups when the category has more than one. newInstance puts the post,
 * category, edit flag and pending pay infos into the arguments; onInflated reads them, sets up
 * both lists and calls initData. initData combines the post's paid entries for the category with
 * the pending ones and loads the first sub-group. Picking a gift closes the panel and posts the
 * choice on EventBus under a key chosen by the edit flag.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.GiftListAdapter;
import com.raltalix.qsapp.adapter.GifttagsAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcSubGiftFrag extends BaseFragment implements GiftListAdapter.onGiftItemClickListener, GifttagsAdapter.OnItemClickCallBack {
    @BindView(R.id.root_view)
    RelativeLayout root_view;
    @BindView(R.id.id_recyclerview_list)
    RecyclerView listRecyclerView;
    @BindView(R.id.id_recyclerview_bottom)
    RecyclerView bottomRecyclerView;
    @BindView(R.id.tv_hint)
    TextView hintText;

    private GiftListAdapter listAdapter;
    private GifttagsAdapter gifttagsAdapter;
    private GiftInfo giftInfo;
    private FcInfo fcInfo;
    /**
     * Pay infos for the current category, rebuilt on each initData and given to the grid adapter;
     * null when there are none.
     */
    public List<PayInfo> payInfos;
    public OnCloseCallBack callBack;
    /**
     * Pay infos passed in through newInstance and appended to payInfos on every initData.
     */
    private List<PayInfo> temppayinfo;

    boolean isEditAdd;

    public void setCallBack(OnCloseCallBack callBack) {
        this.callBack = callBack;
    }

    public static FcSubGiftFrag newInstance(FcInfo fcInfo, GiftInfo giftInfo, boolean isEidtAdd, List<PayInfo> payInfos) {
        FcSubGiftFrag fcSubGiftActivity = new FcSubGiftFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fcInfo", fcInfo);
        bundle.putSerializable("giftInfo", giftInfo);
        bundle.putBoolean("isEditAdd", isEidtAdd);
        // The cast requires payInfos to be a Serializable list such as an ArrayList; null passes.
        bundle.putSerializable("temppayinfo", (Serializable) payInfos);
        fcSubGiftActivity.setArguments(bundle);
        return fcSubGiftActivity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gifttags;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        fcInfo = (FcInfo) getArguments().getSerializable("fcInfo");
        giftInfo = (GiftInfo) getArguments().getSerializable("giftInfo");
        temppayinfo = (List<PayInfo>) getArguments().getSerializable("temppayinfo");
        isEditAdd = getArguments().getBoolean("isEditAdd");
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(linearLayoutManager);
        listRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // One dip converted to pixels, used as the thickness of the grid divider.
        int px = DisplayUtils.dip2px(getActivity(), 1);
        listRecyclerView.addItemDecoration(new GridDivider(getContext(), px, getResources().getColor(R.color.gift_divide)));
        gifttagsAdapter = new GifttagsAdapter(getActivity());
        listAdapter = new GiftListAdapter(getActivity());
        listAdapter.setListener(this);
        listRecyclerView.setAdapter(listAdapter);
        bottomRecyclerView.setAdapter(gifttagsAdapter);
        gifttagsAdapter.setListener(this);
        // Runs last, because it fills the adapters that were just created.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void updateGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        initData();
    }

    /**
     * Updates for any other post are ignored, and so is one that comes before the panel is shown
     * (its initData reads the pay infos then).
     */
    public void updatePayInfoList(long fcId) {
        if (fcInfo != null && fcId == fcInfo._id) {
            initData();
        }
    }

    public void initData() {
        // Returns early when the fragment is not attached or isCancel reports true, so the views
        // are left untouched.
        if (!isAdded() || isCancel()) {
            return;
        }
        // Reset first so that a category with no entries does not keep the previous category's pay
        // infos.
        payInfos = null;
        if (giftInfo != null) {
            hintText.setVisibility(View.GONE);
            if (fcInfo != null && fcInfo.payinfoMap != null) {
                // Takes a copy of the list stored under the key equal to giftInfo.num. A null or
                // empty list leaves payInfos null. The addAll below writes into the copy only, so
                // fcInfo.payinfoMap keeps just the paid entries.
                Iterator<Map.Entry<String, List<PayInfo>>> iterator = fcInfo.payinfoMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<PayInfo>> next = iterator.next();
                    if (TextUtils.equals(next.getKey(), giftInfo.num)) {
                        if (next.getValue() != null && !next.getValue().isEmpty()) {
                            payInfos = new ArrayList<>(next.getValue());
                        }
                    }
                }
            }
            if (giftInfo.sublist != null && !giftInfo.sublist.isEmpty()) {
                // closeLoading here pairs with the showNewLoading calls in the other branches,
                // which run when the category or its sub-groups are missing.
                closeLoading();
                // Pending pay infos are added after the paid ones; if both are empty, payInfos
                // stays null.
                if (temppayinfo != null && !temppayinfo.isEmpty()) {
                    if (payInfos == null) {
                        payInfos = new ArrayList<>();
                    }
                    payInfos.addAll(temppayinfo);
                }
                listAdapter.setmPayInfos(payInfos);
                // A single sub-group needs no tag strip. Nothing in this class hides the strip
                // again once it has been shown.
                if (giftInfo.sublist.size() > 1) {
                    bottomRecyclerView.setVisibility(View.VISIBLE);
                    gifttagsAdapter.setData(giftInfo.sublist);
                }
                // Only the liwutiezhi category calls setLoadGift(true), and nothing here sets it
                // back.
                if (TextUtils.equals(giftInfo.num, "liwutiezhi")) {
                    listAdapter.setLoadGift(true);
                }
                // The grid always opens on the first sub-group; the tag strip's onItemClick
                // switches it later.
                listAdapter.setData(giftInfo.sublist.get(0).sublist);
            } else {
                showNewLoading(false);
            }
        } else {
            showNewLoading(false);
        }

    }

    @Override
    public void onItemClick(int index, List<GiftInfo> info) {
        listAdapter.setData(info);
        listAdapter.setmPayInfos(payInfos);
    }

    @OnClick(R.id.gift_close)
    void onClick(View v) {
        // gift_close is the only id bound to this handler.
        switch (v.getId()) {
            case R.id.gift_close:
                back();
                break;

        }
    }

    /**
     * Tells the callback first, if one is set, and then closes the panel.
     */
    private void back() {
        if (callBack != null) {
            callBack.onSubFragClose();
        }
        close();
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onGiftItemClick(GiftInfo giftInfo) {
        back();
        this.giftInfo.resId = giftInfo.giftId;
        if (!TextUtils.isEmpty(giftInfo.fontcolor))
            this.giftInfo.fontcolor = giftInfo.fontcolor;
        if (!isEditAdd)
            EventBus.getDefault().post(new CommonEvent<GiftInfo>("key_send_gift_info", this.giftInfo));
        else
            EventBus.getDefault().post(new CommonEvent<GiftInfo>("key_add_gift_info", this.giftInfo));
    }

    /**
     * Always consumes the back press and closes the panel.
     */
    public boolean onBackPressed() {
        back();
        return true;
    }


    public interface OnCloseCallBack {
        void onSubFragClose();
    }
}
