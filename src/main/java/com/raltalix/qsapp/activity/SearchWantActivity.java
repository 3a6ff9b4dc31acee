/*
 * Screen for choosing search tags and a pay-only mode. onCreate builds the views and then requests
 * the pay-search data. The response fills the tag grid with an extra free "all" entry at index 0,
 * shows the coin balance and sets the mode. TagsAdapter draws the tags, and its holders toggle
 * selections, keeping the activity's selectedTagIds and totalCoin in step and showing the total in
 * tvPayNum. The switch and refreshPayMode hide or show the tag area and the pay info together.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.SearchWantTag;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class SearchWantActivity extends BaseActivity {

    @BindView(R.id.iv_use_sex)
    ImageView ivUserSex;

    @BindView(R.id.layout_auth)
    View layoutAuth;

    @BindView(R.id.switchForOnlyPay)
    Switch onlyPaySwitch;

    @BindView(R.id.tv_search_by_tags)
    View tvTags;  //按标签搜索标签

    @BindView(R.id.rv_tags)
    RecyclerView rv;

    @BindView(R.id.tv_my_coin)
    TextView tvMyCoin;

    @BindView(R.id.tv_pay_num)
    TextView tvPayNum;  //所选标签需支付的币数

    @BindView(R.id.layout_pay_info)
    View payInfoView;

    /**
     * Mirrors the switch state; true hides the tag label, the grid and the pay info.
     */
    boolean onlyPay;
    TagsAdapter adapter;
    /**
     * Tag ids kept as strings; whether an id is already present decides if a tap adds or removes
     * that tag's cost.
     */
    List<String> selectedTagIds = new ArrayList<>();
    /**
     * Running sum of ifcoin over the selected tags; for example, picking tags costing 10 and 20
     * gives 30.
     */
    int totalCoin; //选择['全部']为0块钱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_want);
        initViews();
        loadPaySearch();
    }

    /**
     * Account.getUser() must be populated here; a sex value of "1" picks the women icon and any
     * other value picks the man icon.
     */
    private void initViews() {
        if (Account.getUser().sex.equals("1")) {
            ivUserSex.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_want_women));
        } else {
            ivUserSex.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_want_man));
        }
        // Three-column vertical grid; the 5dp gap is converted to pixels for the spacing
        // decoration.
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3, GridLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dip2px(rv.getContext(), 5.0F),
                false));
        adapter = new TagsAdapter();
        rv.setAdapter(adapter);

        // Each user toggle updates onlyPay and reapplies visibility. refreshPayMode then calls
        // setChecked with the state the switch already has, which does not fire the listener
        // again, so there is no loop.
        onlyPaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onlyPay = isChecked;
                refreshPayMode();
            }
        });
    }

    /**
     * Shared handler for the three views wired in SearchWantActivity_ViewBinding. Close goes
     * through onBackPressed and recharge opens RechargeActivity; any other id falls through.
     */
    @OnClick({R.id.iv_close, R.id.tv_confirm, R.id.layout_recharge})
    @SuppressWarnings("ConstantConditions")
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.layout_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            default:
                break;
        }
    }

    private void reserved() {
    }

    /**
     * Applies onlyPay to the three views at once and syncs the switch, so a mode set from the
     * server response also moves the switch.
     */
    private void refreshPayMode() {
        if (onlyPay) {
            tvTags.setVisibility(View.INVISIBLE);
            rv.setVisibility(View.INVISIBLE);
            payInfoView.setVisibility(View.INVISIBLE);
            onlyPaySwitch.setChecked(true);
        } else {
            tvTags.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            payInfoView.setVisibility(View.VISIBLE);
            onlyPaySwitch.setChecked(false);
        }
    }

    /**
     * Both callbacks close the loading indicator shown here. A non-ok response and a network
     * failure show the same toast and leave the grid unfilled.
     */
    private void loadPaySearch() {
        showLoading();
        long uid = Account.getUid();
        ServiceManager.randomChatService.getPaySearch(uid).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    //在列表最前面加入[全部]
                    SearchWantTag allTag = new SearchWantTag();
                    allTag.name = "全部";
                    allTag.ifcoin = 0;
                    allTag.checked = 0;
                    CommonData comData = response.body().data;
                    List<SearchWantTag> temp = comData.tags;
                    // The server list is changed in place; toggleTag depends on the "all" entry
                    // sitting at index 0.
                    temp.add(0, allTag);
                    adapter.setTags(temp);

                    // A searchPay of 0 turns pay-only mode on; any other value turns it off.
                    onlyPay = comData.searchPay == 0;
                    tvMyCoin.setText(String.valueOf(comData.balance));
                    layoutAuth.setVisibility(View.VISIBLE);
                    refreshPayMode();
                } else {
                    showToast(R.string.search_want_data_failed);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                closeLoading();
                showToast(R.string.search_want_data_failed);
            }
        });
    }

    /**
     * [全部]特殊处理
     */
    class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null until the first successful load; getItemCount reports zero for that case, while
         * getItem and toggleTag index the list directly.
         */
        private List<SearchWantTag> mDatas; //item数据
        /**
         * Starts true, with the "all" entry unchecked. While it is false, the "all" entry shows as
         * checked and taps on paid tags are ignored.
         */
        boolean allChecked = true;

        /**
         * Keeps the caller's list itself, so toggleTag edits the same tag objects the activity
         * received.
         */
        public void setTags(List<SearchWantTag> datas) {
            mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(SearchWantActivity.this).inflate(R.layout.item_search_want_tags, parent, false);
            return new TagViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder tagViewHolder = (TagViewHolder) holder;
            final SearchWantTag holderData = getItem(position);
            tagViewHolder.bind(holderData, position);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public SearchWantTag getItem(int i) {
            return mDatas.get(i);
        }

        class TagViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ivAvatar)
            ImageView ivAvatar;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_need_coin)
            TextView tvNeedCoin;
            @BindView(R.id.iv_select)
            ImageView ivSelect;
            @BindView(R.id.root_item)
            View root;

            /**
             * ButterKnife.bind applies TagViewHolder_ViewBinding to fill the fields below and hook
             * the root click.
             */
            public TagViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(SearchWantTag data, int position) {
                // Loads the icon cropped to a circle and falls back to the free icon on error;
                // dontAnimate stops the image from fading in when rows are rebound.
                Glide.with(SearchWantActivity.this)
                        .load(data.icon)
                        .bitmapTransform(new CropCircleTransformation(ivAvatar.getContext()))
                        .error(R.drawable.ic_search_want_freee)
                        .dontAnimate()
                        .into(ivAvatar);
                tvName.setText(data.name);
                // An ifcoin of 0 shows the free label, otherwise the number itself, so 20 shows
                // "20".
                tvNeedCoin.setText(String.valueOf(data.ifcoin == 0 ? "免费" : data.ifcoin));
                // Only checked == 1 marks the row as selected.
                ivSelect.setSelected(data.checked == 1);
                // Stores the position for onClick to read back; it is the position this row had
                // when it was last bound.
                root.setTag(position);
            }

            @OnClick(R.id.root_item)
            void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root_item:
                        int position = (int) v.getTag();
                        toggleTag(position);
                        break;
                    default:
                        break;
                }
            }

            private void toggleTag(int position) {
                SearchWantTag data = mDatas.get(position);
                //[全部]
                if (data.ifcoin == 0) {
                    allChecked = !allChecked;
                    // allChecked true maps to checked 0, and false maps to checked 1.
                    mDatas.get(0).setChecked(allChecked ? 0 : 1);
                    for (int i = 1; i < mDatas.size(); i++) {
                        mDatas.get(i).setChecked(0);
                    }
                    selectedTagIds.clear();
                    totalCoin = 0;
                    tvPayNum.setText("0");
                    // Every row may have changed, so the whole list is redrawn.
                    notifyDataSetChanged();
                } else {
                    // Paid tags cannot be toggled while the "all" entry is checked.
                    if (!allChecked) {
                        return;
                    }
                    if (data.checked == 1) {
                        data.checked = 0;
                    } else {
                        data.checked = 1;
                    }
                    notifyItemChanged(position);
                    String id = String.valueOf(data.id);
                    // With tags costing 10 and 20 selected, the total is 30; tapping the 10 tag
                    // again removes its id and leaves 20.
                    if (selectedTagIds.contains(id)) {
                        selectedTagIds.remove(id);
                        totalCoin -= data.ifcoin;
                    } else {
                        selectedTagIds.add(id);
                        totalCoin += data.ifcoin;
                    }
                    tvPayNum.setText(String.valueOf(totalCoin));
                }
            }
        }
    }
}
