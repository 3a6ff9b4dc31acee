/*
 * Shows the blocked users of the account in a list, with a view for the empty state. onInflated
 * wires the toolbar's back button and the adapter, and then loadBlacklist asks the user service
 * for the block list. Each result goes through showList, which sets the adapter data and switches
 * the empty view. A row's unblock button calls FriendDataSource.unBlockfriend. When that succeeds,
 * the user is removed from a copy of the adapter's list, and the copy is shown without asking the
 * server again. Every request shows the loading indicator and closes it in both its success and
 * failure callbacks.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The users the account has blocked, from the server; each row can be unblocked.
 */
public class BlacklistFrag extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private BlacklistAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_blacklist;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        contentView.findViewById(R.id.toolbar_left_view).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.toolbar_title_view)).setText("黑名单");
        mEmptyView = contentView.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_blacklist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BlacklistAdapter();
        mRecyclerView.setAdapter(mAdapter);
        loadBlacklist();
    }

    private void loadBlacklist() {
        showLoading();
        // The reply nests two Data wrappers: the outer one carries isOk and errmsg, and the items
        // of its data field are the blocked users.
        ServiceManager.userService.blocklist().enqueue(new AbstractSafeCallback<Data<Data<Object, List<Data>>, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data<Object, List<Data>>, Object>> call, Response<Data<Data<Object, List<Data>>, Object>> response) {
                closeLoading();
                Data<Data<Object, List<Data>>, Object> body = response.body();
                List<Data> blocked = new ArrayList<>();
                // An ok reply without data or items counts as an empty list; a failed reply shows
                // errmsg and also ends in an empty list.
                if (body.isOk() && body.data != null && body.data.items != null) {
                    blocked.addAll(body.data.items);
                } else if (!body.isOk()) {
                    showToast(body.errmsg);
                }
                showList(blocked);
            }

            @Override
            public void onSafeFailure(Call<Data<Data<Object, List<Data>>, Object>> call, Throwable t) {
                closeLoading();
                // On a network failure the list and the empty view keep their current state.
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    private void showList(List<Data> blocked) {
        mAdapter.setData(blocked);
        // For example, three users give three rows and hide the empty view, while zero users show
        // it.
        mEmptyView.setVisibility(blocked.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void unblock(final Data user) {
        showLoading();
        FriendDataSource.getInstance().unBlockfriend(user.uid, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(@NonNull Object data) {
                closeLoading();
                // Works on a copy of the adapter's list; remove drops the first element equal to
                // user, and if none matches, the list is shown unchanged.
                List<Data> blocked = new ArrayList<>(mAdapter.getDataList());
                blocked.remove(user);
                showList(blocked);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                closeLoading();
                showToast(error.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_view) {
            // The back button hands off to the activity's normal back handling.
            getActivity().onBackPressed();
        }
    }

    /**
     * Left empty; the only request starts from onInflated.
     */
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

    private class BlacklistAdapter extends BaseAdapter2<BlockHolder, Data> {

        @Override
        public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false));
        }

        @Override
        public void onBindViewHolder(BlockHolder holder, int position) {
            // The row's user is captured when the row is bound, and the click listener is replaced
            // on every bind, so a recycled holder only ever unblocks the user it currently shows.
            final Data user = getData(position);
            holder.tvName.setText(user.username);
            ImageLoader.loadAvatar(BlacklistFrag.this, user.headurl, holder.ivAvatar);
            holder.btnUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unblock(user);
                }
            });
        }
    }

    /**
     * Looks up the row's avatar, name and unblock button once, when the holder is created.
     */
    private static class BlockHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final View btnUnblock;

        BlockHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            btnUnblock = itemView.findViewById(R.id.btn_unblock);
        }
    }
}
