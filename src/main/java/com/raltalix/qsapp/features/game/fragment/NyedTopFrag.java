/*
 * Shows one leaderboard as a vertical list and carries out its presenter's decisions when a row is
 * acted on. onInflated reads the "type" and "index" arguments, passes both to the presenter and
 * the adapter, and starts the presenter. Row actions reach the presenter through onOperateFriend.
 * The view methods here let the presenter refresh the whole list or one row, open the AR game,
 * offer a video chat or show a status toast.
 */
package com.raltalix.qsapp.features.game.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.game.adapter.NyedTopAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedTopPresenter;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

/**
 * 排行榜Fragment
 */
public class NyedTopFrag extends BaseFragment<NyedTopPresenter> implements NyedTopAdapter.NyedTopAdapterCallback, NyedTopPresenter.NyedTopView {

    private RecyclerView mRyTops;
    private NyedTopAdapter mAdapter;
    private PopupWindow window;


    /**
     * Both values go into the arguments so onInflated can rebuild the presenter and adapter with
     * them.
     */
    public static NyedTopFrag newInstance(int type, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        NyedTopFrag fragment = new NyedTopFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the code-created RecyclerView root across view recreation, detaching it from any
        // old parent first, because Android refuses to add a view that already has one.
        if (contentView == null) {
            contentView = new RecyclerView(getActivity());
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mRyTops = (RecyclerView) contentView;
        return contentView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        int type = getArguments().getInt("type");
        int index = getArguments().getInt("index");
        // The presenter and adapter get the same type and index, so both address the same board.
        mPresenter = new NyedTopPresenter(this, type, index);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRyTops.setLayoutManager(manager);
        mAdapter = new NyedTopAdapter(type, index);
        mAdapter.setCallback(this);
        mRyTops.setAdapter(mAdapter);
        // Started after the adapter is attached, so updateTopListView has a list to fill.
        mPresenter.start();
    }


    @Override
    public void updateTopListView(List<NyedFriend> friends) {
        // Replaces the rows and redraws all of them; updateListPosition below redraws just one
        // changed row.
        mAdapter.setData(friends);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateListPosition(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void showNotFriendWindow(final NyedFriend friend) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_go_video, null);
        TextView goVideoView = (TextView) contentView.findViewById(R.id.go_video);
        View closeView = contentView.findViewById(R.id.btn_close);
        window = new PopupWindow(contentView);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        window.setBackgroundDrawable(dw);
        // The popup is full-screen, focusable and dimmed with translucent black. The local
        // contentView is the popup layout, while this.contentView is the fragment root the popup
        // is shown over.
        window.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
        goVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putShort("key_chat_type", (short) 1);
                // The uid must be a decimal number, or parseLong throws NumberFormatException.
                bundle.putLong("key_chat_id", Long.parseLong(friend.getUid()));
                bundle.putString("key_chat_name", friend.getUsername());
                bundle.putString("key_chat_avatar", friend.getHeadurl());
                bundle.putInt("key_unread_count", 0);
                bundle.putString("key_frag_type", "chatVideo");
                MsgManager.INSTANCE.startChatActivity(getContext(), bundle);
                window.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }

    @Override
    public void goToARGame(NyedFriend friend, int type) {
        ARGameActivity.jumpTo((BaseActivity) getActivity(), friend.uid, friend.getUsername(), type);
    }

    @Override
    public void showFriendStatusView(NyedFriend friend) {
        // Statuses 2 and 3 each get their own toast; any other status shows nothing.
        if (friend.status == 2) {
            showToast("已经吃过了哦，稍后再来吧！");
        } else if (friend.status == 3) {
            showToast("没钱咯");
        }
    }

    @Override
    public void onOperateFriend(NyedFriend friend, int type) {
        // Row actions from the adapter go straight to the presenter, together with the action
        // type.
        mPresenter.operateFriend(friend, type);
    }


}
