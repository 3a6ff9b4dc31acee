/*
 * Shows the user's game friends as a three-column grid, with a summary header and a find-friends
 * footer, and routes taps to the game, record, wealth and leaderboard screens. The fragment is the
 * view of a NyedFriendsPresenter. onInflated creates the presenter from the "type" argument,
 * builds the grid and header, registers on EventBus and then starts the presenter, which fills the
 * screen through updateFriendsView, initHeaderView and the withdraw-text setters. Tapping another
 * friend first records that friend on the presenter, then either asks the presenter to check the
 * friendship or shows a wait popup; checkFriendResult then opens the game or a video-chat prompt.
 * EventBus registration lasts from onInflated to onDestroyView.
 */
package com.raltalix.qsapp.features.game.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.AddFriendActivityV2;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.game.NyedOffiWealthActivity;
import com.raltalix.qsapp.features.game.NyedRecordActivity;
import com.raltalix.qsapp.features.game.NyedTopActivity;
import com.raltalix.qsapp.features.game.adapter.NyedFriendsAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedFriendsPresenter;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.GameFooterView;
import com.raltalix.qsapp.view.RoundImageView;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NyedFriendsFrag extends BaseFragment<NyedFriendsPresenter> implements View.OnClickListener, NyedFriendsAdapter.OnItemClickListener, NyedFriendsPresenter.NyedFriendsView {

    private RecyclerView mRecyView;
    private GridLayoutManager mLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Holds the popup shown by onItemClick or checkFriendResult; that popup's button listeners
     * dismiss it through this field.
     */
    private PopupWindow window;

    private NyedFriendsAdapter mAdapter;
    private View rlLay;

    private TextView tv_hint1, tv_hint2;


    /**
     * These header views are looked up once in setupHeaderView and later filled by initHeaderView
     * and the money event.
     */
    View headerView;
    RoundImageView avatarView;
    TextView titleView;
    TextView moneyView;
    private TextView tvDrawMoney;
    private TextView tvRich;

    /**
     * The type goes into the arguments bundle so onInflated can read it back, including after the
     * system recreates the fragment.
     */
    public static NyedFriendsFrag newInstance(int type) {
        Bundle bundle = new Bundle();
        NyedFriendsFrag fragment = new NyedFriendsFrag();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is a bare RecyclerView created in code, not inflated from a layout, and it is
        // kept across view recreation.
        if (contentView == null) {
            contentView = new RecyclerView(getActivity());
        } else {
            // A reused view may still be attached to its previous container, and Android throws if
            // a view that has a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        mRecyView = (RecyclerView) contentView;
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
        // The presenter must exist before setupRecyclerView runs, because the adapter and the
        // header read mPresenter.getType().
        int type = getArguments().getInt("type");
        mPresenter = new NyedFriendsPresenter(this, type);
        setupRecyclerView();
        // Registered after the adapter exists, since onEvent touches mAdapter; this pairs with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Started last, so any results the presenter delivers land on a fully built grid and
        // header.
        mPresenter.start();
    }

    /**
     * Builds the grid: 3 columns with 10dp spacing. The friend adapter is wrapped in a
     * header/footer adapter.
     */
    private void setupRecyclerView() {
        // Three columns; the spacing decoration uses the same count and 10dp converted to pixels
        // for the current screen density.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyView.setLayoutManager(mLayoutManager);
        int dip2px = DisplayUtils.dip2px(getActivity(), 10);
        mRecyView.addItemDecoration(new GridSpacingItemDecoration(3, dip2px, true));
        mAdapter = new NyedFriendsAdapter(mPresenter.getType());
        mAdapter.setListener(this);
        // Friend cells sit between the header and footer added below, so adapter positions count
        // the header first.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyView.setAdapter(mHeaderAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every ordinary friend cell takes one of the three columns.
            @Override
            public int getSpanSize(int position) {
                // header and footer span the full row
                return HeaderRecyclerViewAdapter.isFooterView(mHeaderAdapter
                        .getItemViewType(position))
                        || HeaderRecyclerViewAdapter.isHeaderView(mHeaderAdapter
                        .getItemViewType(position)) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // Both methods add to mHeaderAdapter, so they run after it has been created and set on the
        // RecyclerView.
        setupHeaderView();
        setupFooterView();
    }

    /**
     * Inflates the summary header, then shows, hides or wires its buttons according to the
     * presenter type.
     */
    private void setupHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_nyed_friends1, null);
        View tvOffi = headerView.findViewById(R.id.tv_offi);
        View tvMoney=headerView.findViewById(R.id.tv_money);
        View tvSuper=headerView.findViewById(R.id.tv_super);
        avatarView = (RoundImageView) headerView.findViewById(R.id.avatar);
        titleView = (TextView) headerView.findViewById(R.id.tv_my);
        moneyView = (TextView) headerView.findViewById(R.id.tv_my_money);
        rlLay = headerView.findViewById(R.id.rl_lay);
        tv_hint1 = (TextView) headerView.findViewById(R.id.tv_1);
        tv_hint2 = (TextView) headerView.findViewById(R.id.tv_2);
        tvDrawMoney = (TextView) headerView.findViewById(R.id.tv_draw_money);
        tvRich= (TextView) headerView.findViewById(R.id.tv_rich);
        ImageView goMyOffi= (ImageView) headerView.findViewById(R.id.go_my_offi);
        // Type 1 hides the other two leaderboard entries and makes only tv_money open a
        // leaderboard. Type 2 hides tv_money and wires tv_offi and tv_super instead. Any other
        // type keeps the inflated visibility and attaches none of these three listeners.
        if (mPresenter.getType() == 1) {
            tvOffi.setVisibility(View.GONE);
            tvSuper.setVisibility(View.GONE);
            goMyOffi.setVisibility(View.VISIBLE);
            tvMoney.setOnClickListener(this);
        } else
        if (mPresenter.getType()==2){
            tvMoney.setVisibility(View.GONE);
            goMyOffi.setVisibility(View.VISIBLE);
            tvDrawMoney.setVisibility(View.VISIBLE);
            tvOffi.setOnClickListener(this);
            tvSuper.setOnClickListener(this);
        }

        // The summary row opens the wealth screen for the presenter's offi type and the record
        // screen otherwise; opening the record also clears the unread money-message count.
        rlLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter.isOffiType()){
                    NyedOffiWealthActivity.jumpTo(getActivity());
                }else {
                    NyedRecordActivity.jumpTo(getActivity());
                    HuluConfig.setUnreadMyMoneyMsgCount(0);
                }
            }
        });

        mHeaderAdapter.addHeader(headerView);
    }

    private void setupFooterView() {
        // The footer's find-friend area opens the add-friend screen.
        View footerView = GameFooterView.newInstance(mRecyView);
        footerView.findViewById(R.id.layout_find_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), AddFriendActivityV2.class));
            }
        });
        mHeaderAdapter.addFooter(footerView);
    }

    /**
     * The user's own cell opens the wealth or record screen, chosen by the type argument the
     * adapter passes rather than by the presenter type. For any other friend, the friend is stored
     * on the presenter first, so the presenter's later calls know which friend is the target.
     */
    @Override
    public void onItemClick(NyedFriend friend, int time, int type) {
        if (TextUtils.equals(Account.getUser().uid, friend.uid)) {
            if (type == 2){
                NyedOffiWealthActivity.jumpTo(getActivity());
            }else {
                NyedRecordActivity.jumpTo(getActivity());
                HuluConfig.setUnreadMyMoneyMsgCount(0);
            }
        } else {
            mPresenter.setEatFriend(friend);
            // When the friend can be eaten now, the presenter runs the check and answers through
            // checkFriendResult. Otherwise a wait popup shows the remaining minutes; for example,
            // time 15 displays 15 followed by the come-back-later text.
            if (friend.allowEat()) {
                mPresenter.checkFriends(friend);
            } else {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wait_eat, null);
                window = new PopupWindow(contentView);
                final TextView cutTimeView = (TextView) contentView.findViewById(R.id.cut_time);
                View goPutMoneyView = contentView.findViewById(R.id.go_putmoeny);
                View closeView = contentView.findViewById(R.id.btn_close);
                window.setFocusable(true);
                window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 0x50000000 is translucent black, which dims the screen behind the popup.
                ColorDrawable dw = new ColorDrawable(0x50000000);
                window.setBackgroundDrawable(dw);
                // this.contentView is the fragment's root, not the popup layout held by the local
                // contentView that shadows it. Because the popup is focusable and full-screen, it
                // takes all touches until it is dismissed.
                window.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
                cutTimeView.setText(time + "分钟后可以再来吃哦");
                goPutMoneyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The deposit button opens the record screen and closes the popup.
                        NyedRecordActivity.jumpTo(getActivity());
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, matching the registration in onInflated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent msg) {
        // Events are told apart by name: a user update redraws the cells, a sent video updates one
        // friend's status, and an add-friend result triggers a refresh only when its Pair's first
        // value is true.
        if (msg.equals("event_update_users")) {
            mAdapter.notifyDataSetChanged();
        } else if (msg.equals("event_sendvideo_success")) {
            mPresenter.updateFriendStatus((NyedFriend) msg.data);
        } else if (msg.equals("event_add_friend_result")) {
            // msg.data must be a Pair whose first element is a Boolean; the cast unboxes it.
            if ((boolean) ((Pair) msg.data).first) {
                mPresenter.refresh();
            }
        } else if (msg.equals("money") && mPresenter.isOffiType()) {
            moneyView.setText("财富值: "+(String) msg.data);
            moneyView.setTextSize(12);
            moneyView.setVisibility(View.VISIBLE);
            SpannableStringBuilder style=spann(5, moneyView.getText().length(),moneyView.getText().toString().trim());
            moneyView.setText(style);
        }
    }

    @Override
    public void updateFriendsView(List<NyedFriend> friends) {
        mAdapter.setData(friends);
        // The wrapping adapter is notified rather than mAdapter, so positions are recomputed
        // around the header and footer for the new friends.
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateWithdrawText(String withdrawText) {
        tv_hint1.setText(withdrawText);
    }

    @Override
    public void updateWithdrawSubText(String withdrawSubText) {
        tv_hint2.setText(withdrawSubText);
    }

    @Override
    public void initHeaderView(NyedFriend data) {
        if (!mPresenter.isOffiType()) {
            ImageLoader.loadAvatar(avatarView.getContext(), data.getHeadurl(), avatarView);
            titleView.setText("我的土豪红包");
            moneyView.setText("金额: "+data.getAmount() + "元");
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setTextSize(12);
            // tv_rich is shown only when the amount is zero or negative.
            if(data.getAmount()>0){
                tvRich.setVisibility(View.GONE);
            }else {
                tvRich.setVisibility(View.VISIBLE);
            }
            // Index 4 skips the 金额: prefix and its space, so for 金额: 12元 the span covers 12元, at
            // indices 4 to 7.
            SpannableStringBuilder style=spann(4, moneyView.getText().length(),moneyView.getText().toString().trim());
            moneyView.setText(style);
        } else {
            ImageLoader.loadAvatar(avatarView.getContext(), data.getHeadurl(), avatarView);
            titleView.setText("我的官方财富");
            // Cast to float, so an amount of 120 prints as 120.0.
            float  amount= (float) data.getAmount();
            moneyView.setText("财富值: "+amount);
            moneyView.setTextSize(12);
            moneyView.setVisibility(View.VISIBLE);
            SpannableStringBuilder style=spann(5, moneyView.getText().length(),moneyView.getText().toString().trim());
            moneyView.setText(style);
        }
    }

    /**
     * Colors the characters from startIndex up to endIndex (exclusive) with a fixed opaque red
     * tone; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored. The callers
     * pass the text's own length as endIndex.
     */
    public SpannableStringBuilder spann(int startIndex, int endIndex,String str) {
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        styledText.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0xFA, 0x4A, 0x39)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    @Override
    public void checkFriendResult(boolean normal, final NyedFriend friend) {
        if (normal) {
            ARGameActivity.jumpTo((BaseActivity) getActivity(), friend.uid, friend.getUsername(), mPresenter.getType());
        } else {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_go_video, null);
            TextView goVideoView = (TextView) contentView.findViewById(R.id.go_video);
            View closeView = contentView.findViewById(R.id.btn_close);
            window = new PopupWindow(contentView);
            window.setFocusable(true);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x50000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
            goVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putShort("key_chat_type", (short) 1);
                    // The chat id is parsed from the uid, which must be a decimal number, or
                    // parseLong throws NumberFormatException.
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
    }

    /**
     * This may be called from outside before onInflated has created the presenter; the null check
     * makes such an early call do nothing.
     */
    public void updateMoney(int amount) {
        if (mPresenter != null) {
            mPresenter.updateMoney(amount);
        }

    }

    @Override
    public void onClick(View v) {
        // Maps the header button to a leaderboard kind: tv_super gives 3, tv_money 2 and tv_offi
        // 1. Any other id leaves -1, and nothing opens.
        int type=-1;
        switch (v.getId()) {
            case R.id.tv_super:
                type=3;
                break;
            case R.id.tv_money:
                type =2 ;
                break;
            case R.id.tv_offi:
                type =1 ;
                break;
        }
        if (type>0) {
            NyedTopActivity.jumpTo(getActivity(), type);
        }

    }
}
