/*
 * Displays a red packet's details: a header with sender and summary, followed by the records of
 * who opened it and how much each person got. onViewCreated reads the packet id, sender uid, group
 * id and group flag from the arguments. It builds a RecyclerView with a HeaderRecyclerViewAdapter
 * wrapping RedInfoAdapter, adds a RedPacketDetailHeadView header, then requests the packet info.
 * handleRedPacketData marks the best receiver, reverses the records for display, puts the current
 * user's own amount into the header and shows the packet summary. Amounts are multiplied by 0.01
 * and rounded to two decimals for display.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RedPacketDetailHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RedInfoFrag extends BaseFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    String currentUid;
    protected String gid;
    protected String redpacketid;
    protected String senderId;

    private Bundle args;
    private RedInfoAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private LinearLayoutManager mLayoutManager;
    private boolean isGroup = false;
    RedPacketDetailHeadView headView;
    LayoutInflater inflater;

    public static RedInfoFrag newInstance(Bundle extras) {
        RedInfoFrag fragment = new RedInfoFrag();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_red_info;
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
    protected void onInflated(View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onViewCreated can pass it to RedInfoAdapter for inflating rows.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchFullScreen(true);
        currentUid = Account.getUser().uid;
        // The arguments bundle must be set, as newInstance does. Each key is read without a
        // default, so a missing string gives null and a missing flag gives false.
        args = getArguments();
        redpacketid = args.getString("key_redpacket_id");
        senderId = args.getString("key_redpacket_sender_uid");
        gid = args.getString("key_redpacket_sender_gid");
        isGroup = args.getBoolean("key_im_is_group");
        //layoutManager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        //Adapters
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RedInfoAdapter(inflater);
        // The header adapter wraps the row adapter so the head view sits above the records.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mRecyclerView.setHasFixedSize(true);
        headView = RedPacketDetailHeadView.newInstance(mRecyclerView);
        mHeaderAdapter.addHeader(headView);
        // The header shows sender info from the arguments right away, before the network answer
        // arrives.
        headView.showSenderInfo(args);
        loadRedPacket(redpacketid);
    }

    @OnClick(R.id.btn_close)
    public void onClick(View view) {
        getActivity().onBackPressed();
    }

    private void loadRedPacket(String redPacketId) {
        ServiceManager
                .redPacketService
                .getRedPacketInfo(redPacketId)
                .enqueue(new HuluCallback<Data<Data, Object>>() {
                    @Override
                    protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                        Data data = response.body().data;
                        handleRedPacketData(data);
                    }

                    @Override
                    protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        // A not-ok reply and a transport failure both show the same
                        // expired-or-network-error toast.
                        showToast("红包已过期或网络异常");
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        showToast("红包已过期或网络异常");
                    }
                });
    }

    private void handleRedPacketData(Data data) {
        if (data == null) {
            return;
        }
        // Runs before the reverse, so the best record is chosen in server order. The mark is a
        // flag on the record object, so it survives the reordering.
        markBestReceiver(data);
        ArrayList<RedPacketReceiverInfo> openRecords = data.openrecords;
        // Reverses in place, which changes data.openrecords itself; the adapter then shows that
        // list.
        Collections.reverse(openRecords);
        mAdapter.setData(openRecords);
        updateMyMoney(openRecords);
        RedPacketInfo redPacketInfo = data.redpacketinfo;
        showRedPacketInfo(isGroup, redPacketInfo);
    }

    private void updateMyMoney(ArrayList<RedPacketReceiverInfo> openRecords) {
        String money = "";
        boolean result = false;
        for (int i = 0; i < openRecords.size(); i++) {
            if (TextUtils.equals(openRecords.get(i).uid, currentUid)) {
                result = true;
                // Example: 1234 gives 12.34. The loop stops at the first record whose uid matches
                // the current user.
                money = String.valueOf(ArithUtils.round(openRecords.get(i).money * 0.01, 2));
                break;
            }
        }
        // result is false and money is empty when the current user has no record.
        headView.setMyMoney(result, money);
    }


    private void markBestReceiver(Data data) {
        // Only group packets get a best mark, and only once every packet has been opened (intotal
        // equals beopens).
        if (data == null || !isGroup) {
            return;
        }
        ArrayList<RedPacketReceiverInfo> openRecords = data.openrecords;
        RedPacketInfo redPacketInfo = data.redpacketinfo;
        if (redPacketInfo.intotal != redPacketInfo.beopens) {
            return;
        }
        List<Long> nums = new ArrayList<>();
        for (int i = 0; i < openRecords.size(); i++) {
            nums.add(openRecords.get(i).money);
        }
        long max = Collections.max(nums);
        // On a tie, the first record with the top amount wins. Amounts 120, 300, 300 mark index 1,
        // which after the reverse sits second of three.
        int index = 0;
        for (int i = 0; i < openRecords.size(); i++) {
            if (openRecords.get(i).money == max) {
                index = i;
                break;
            }
        }
        openRecords.get(index).isTheBest = true;
    }

    private void showRedPacketInfo(boolean isGroup, RedPacketInfo redPacketInfo) {
        // The header shows sender-specific info when the packet's sender uid equals the current
        // user's uid.
        boolean isSender = TextUtils.equals(senderId, currentUid);
        headView.showGetInfo(isSender, isGroup, redPacketInfo);
    }

    private void loadSenderInfo(ImageView avatarView, TextView nameView) {
        String sender = "";
        String avatarUrl = "";
        if (isGroup) {
            MyGroupOne member = DbManager2.getInstance().getGMemberByID(senderId, gid);
            if (member != null) {
                sender = TextUtils.isEmpty(member.getRemark()) ? member.getUsername() : member.getRemark();
                avatarUrl = member.getHeadurl();
            }
        } else {
            Friend friend = DbManager2.getInstance().getFriendByID(senderId);
            if (friend != null) {
                sender = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                avatarUrl = friend.getHeadurl();
            }
        }
        nameView.setText(sender + "的红包");
        ImageLoader.loadAvatar(this, avatarUrl, avatarView);
    }
}
