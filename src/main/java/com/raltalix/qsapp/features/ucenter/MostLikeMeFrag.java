/*
 * Shows a list of friends fetched from the user service, with a header that features the first
 * entry. Each row shows a rank, an avatar and a name, plus badge images chosen from a score.
 * onInflated builds a vertical RecyclerView whose adapter is a HeaderRecyclerViewAdapter wrapping
 * MostLikeAdapter, adds the header, and then starts the request. The response callback gives the
 * user list to the adapter and gives the first friend's avatar URL and name to the header. Tapping
 * a row leaves this screen and opens that friend's user center.
 */
package com.raltalix.qsapp.features.ucenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.MostLikeHeaderView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class MostLikeMeFrag extends BaseFragment {

    /**
     * Filled in by MostLikeMeFrag_ViewBinding, and onInflated needs it to be non-null.
     */
    @BindView(R.id.rv_most_like)
    RecyclerView rv;

    /**
     * Owns the friend rows, and the RecyclerView reaches it only through mHeaderAdapter.
     */
    MostLikeAdapter adapter;
    /**
     * Set by setupHeaderView and updated by the load callback, so it must exist before any
     * response arrives.
     */
    MostLikeHeaderView headerView;
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    public static MostLikeMeFrag newInstance() {
        return new MostLikeMeFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_most_like_me;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        adapter = new MostLikeAdapter();
        // The RecyclerView is given the wrapping adapter, which carries the header, while row data
        // still flows through adapter.setDatas.
        mHeaderAdapter = new
                HeaderRecyclerViewAdapter(adapter);
        rv.setAdapter(mHeaderAdapter);

        // Must run before loadMostLikeFriends, because the response callback calls
        // headerView.updateView.
        setupHeaderView();

        // Tells RecyclerView that changes to its content don't change its own size, so the parent
        // need not be laid out again on updates.
        rv.setHasFixedSize(true);
        loadMostLikeFriends();
    }

    @Override
    protected void onStartLoading() {

    }

    @OnClick(R.id.uback)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.uback:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Adds the header view to the list.
     */
    private void setupHeaderView() {
        headerView = MostLikeHeaderView.newInstance(rv);
        mHeaderAdapter.addHeader(headerView);
    }

    /**
     * Shows the loading indicator and requests the list asynchronously. Both callbacks hide the
     * indicator first and then show either the data or a toast. AbstractSafeCallback is given this
     * fragment, and results arrive through onSafeResponse and onSafeFailure.
     */
    private void loadMostLikeFriends() {
        showLoading();
        ServiceManager.userService.moreMostCareMeFriend().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                CommonData data = response.body().data;
                // A response that is not OK and an OK response without a user list both show the
                // same not-ok toast.
                if (response.body().isOk()) {
                    if (data.userList != null) {
                        // An empty list is still passed on, which clears the rows, but the header
                        // is left as it was.
                        adapter.setDatas(data.userList);
                        if (!data.userList.isEmpty()) {
                            // The first entry is cast to TelFriend. For example, with friends [A,
                            // B], the header shows A's headurl and username.
                            headerView.updateView(((TelFriend) data.userList.get(0)).headurl,
                                    ((TelFriend) data.userList.get(0)).username);
                        }
                    } else {
                        showToast(R.string.ucenter_most_care_not_ok);
                    }
                } else {
                    showToast(R.string.ucenter_most_care_not_ok);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                // A failed call shows a separate failed toast, distinct from the not-ok one used
                // for a bad response.
                closeLoading();
                showToast(R.string.ucenter_most_care_failed);
            }
        });
    }

    /**
     * An adapter over an untyped list whose entries are cast to TelFriend, and every row inflates
     * item_most_like.
     */
    class MostLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List mDatas;

        /**
         * Stores the given list reference and redraws all rows. Passing null empties the list,
         * because getItemCount then returns 0.
         */
        public void setDatas(List datas) {
            mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to the default, so all rows share one view type.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // passed so that the row's layout params resolve against it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_most_like, parent, false);
            return new MostLikeViewHolder(view);
        }

        /**
         * Casts both the holder and the item, and passes the position on so that bind can show it
         * as the rank.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((MostLikeViewHolder) holder).bind((TelFriend) getItem(position), position);
        }

        @Override
        public int getItemCount() {
            // Stays zero until setDatas supplies a list, so no row is bound before data arrives.
            return mDatas == null ? 0 : mDatas.size();
        }

        public Object getItem(int i) {
            return mDatas.get(i);
        }
    }

    /**
     * ButterKnife injects the views in the constructor. mFriend remembers the friend shown in the
     * row for the click handler.
     */
    class MostLikeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_most_like_rank1)
        ImageView rankView1;
        @BindView(R.id.iv_most_like_rank2)
        ImageView rankView2;
        @BindView(R.id.iv_most_like_rank3)
        ImageView rankView3;
        @BindView(R.id.layout_rank)
        View layoutRank;
        /**
         * Reset on every bind, so a recycled row opens the friend it currently shows.
         */
        TelFriend mFriend;

        public MostLikeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(TelFriend friend, int i) {
            this.mFriend = friend;
            ImageLoader.loadAvatar(getActivity(), friend.headurl, ivAvatar);
            // Ranks are 1-based, so position 0 shows "1" and position 4 shows "5".
            tvNum.setText(String.valueOf(i + 1));
            tvName.setText(friend.username);
            setRankImages(friend.getScore());
        }

        /**
         * Runs the activity's back handling first to leave this list, then opens the tapped
         * friend's user center using the view's context.
         */
        @OnClick(R.id.layout_item_most_like)
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_item_most_like:
                    getActivity().onBackPressed();
                    UserCenterActivity.jumpTo(v.getContext(), mFriend.getUid());
                    break;
                default:
                    break;
            }
        }

        /**
         * Chooses up to three badge images, left to right, from the drawables ucenter_most_like_s,
         * _m, _l and _xl. The first image is s at 0 or below, m for 1 to 3, l for 4 to 15 and xl
         * from 16 up, and the other two fill in between those steps. For example, 5 gives l then
         * m, 9 gives l, l, m, 21 gives xl, l, m, and 50 gives three xl. Images that are not used
         * are set to GONE.
         */
        private void setRankImages(double score) {
            // Returns early once unbind has nulled the views, since unbind clears layoutRank
            // together with the badge views.
            if (layoutRank == null) return;
            if (score <= 0) { //0
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_s);
                rankView2.setVisibility(View.GONE);
                rankView3.setVisibility(View.GONE);
            } else if (score == 1) { //1
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_m);
                rankView2.setVisibility(View.GONE);
                rankView3.setVisibility(View.GONE);
            } else if (score == 2) { // 2
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_m);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.GONE);
            } else if (score == 3) { //3
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_m);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score == 4) { // 4
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.GONE);
                rankView3.setVisibility(View.GONE);
            } else if (score == 5) { // 5
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.GONE);
            } else if (score == 6 || score == 7) { //6 7
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score == 8) { //8
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.GONE);
            } else if (score == 9 || score == 10 || score == 11) { //9 10 11
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score == 12 || score == 13 || score == 14 || score == 15) { // 12 13 14 15
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_l);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_l);
            } else if (score == 16) { // 16
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.GONE);
                rankView3.setVisibility(View.GONE);
            } else if (score == 17) { // 17
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.GONE);
            } else if (score == 18 || score == 19) { //18 19
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_m);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score == 20) { //20
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.GONE);
            } else if (score == 21 || score == 22 || score == 23) { //21 22 23
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score >= 24 && score < 32) { // 24 - 31
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_l);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_l);
            } else if (score == 32) { // 32
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView3.setVisibility(View.GONE);
            } else if (score == 33 || score == 34 || score == 35) { //33 34 35
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_m);
            } else if (score > 35 && score < 48) { // 36 - 47
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_l);
            } else if (score >= 48) { // 48 and above
                rankView1.setVisibility(View.VISIBLE);
                rankView1.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView2.setVisibility(View.VISIBLE);
                rankView2.setImageResource(R.drawable.ucenter_most_like_xl);
                rankView3.setVisibility(View.VISIBLE);
                rankView3.setImageResource(R.drawable.ucenter_most_like_xl);
            }
        }
    }
}
