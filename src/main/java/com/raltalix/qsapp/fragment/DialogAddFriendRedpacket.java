/*
 * A dialog fragment for adding a friend, optionally with a red packet: it reads a Friend from its
 * arguments, builds three SelectView options for 0.52, 5.2 and 52, and keeps at most one selected,
 * tracked in mSelectView. The add button's text and background follow the selection through
 * updateAddButton. Tapping add with nothing selected hands the friend to a RedPackFriendTask and
 * closes. With a selection it asks the server for a reward order in cents, and on success opens
 * DialogPayRedPackFriendFrag with the order details and closes; status 10 starts with the 52
 * option selected.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.eventtask.RedPackFriendTask;
import com.raltalix.qsapp.view.SelectView;

import retrofit2.Call;
import retrofit2.Response;

public class DialogAddFriendRedpacket extends BaseDialogFragment {
    @BindView(R.id.btn_close)
    RelativeLayout mBtnClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_add_friend)
    TextView mTvAddFriend;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.ll_layout)
    LinearLayout mLllayout;
    @BindView(R.id.ll_hint)
    View llHint;

    public static DialogAddFriendRedpacket newInstance(Bundle bundle) {
        DialogAddFriendRedpacket f = new DialogAddFriendRedpacket();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Read from the 'friend' argument; carries orderId and money into the pay dialog's arguments.
     */
    private Friend friend;
    /**
     * The option tapped last, or preselected for status 10; it stays set after being deselected,
     * so callers check getSelectStatus as well as null.
     */
    private SelectView mSelectView;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_redpacket_add_friend;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        initFromFriend();
    }

    /**
     * 初始化窗口数据
     */
    private void initFromFriend() {
        friend = (Friend) getArguments().getSerializable("friend");
        // Status 10 presets the red-packet button style and the hint; updateAddButton runs here
        // while mSelectView may still be null, in which case only its button part applies.
        if (friend.status == 10) {
            updateAddButton(true);
            llHint.setVisibility(View.VISIBLE);
            mTvTitle.setText("发个红包试试");
        } else {
            mTvAddFriend.setBackgroundResource(R.drawable.bg_radius_4);
            mTvTitle.setText("添加好友");
        }
        // Clearing first keeps a repeated initFromFriend from adding a second set of options.
        mLllayout.removeAllViews();
        // Options are built in order: index 0 is 0.52, index 1 is 5.2, index 2 is 52.
        for (int i = 0; i < 3; i++) {
            SelectView selectView = SelectView.newInstance(mLllayout.getContext());
            if (i == 0) selectView.initview(0.52f);
            else if (i == 1) selectView.initview(5.2f);
            else if (i == 2) selectView.initview(52f);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected option toggles it, except for status 10, where it stays
                    // selected; tapping another option clears the previous one and selects the new
                    // one. Example: with status 2, tapping 5.2 twice first selects it, then clears
                    // it, and the button returns to the plain add style.
                    if (v == mSelectView) {
                        mSelectView.setSecletStatus(friend.status == 10 || !mSelectView.getSelectStatus());
                    } else {
                        if (mSelectView != null) mSelectView.setSecletStatus(false);
                        ((SelectView) v).setSecletStatus(true);
                        mSelectView = (SelectView) v;
                    }
                    updateAddButton(mSelectView.getSelectStatus());
                }
            });
            // For status 10 the 52 option starts selected and becomes mSelectView, matching the
            // earlier updateAddButton(true).
            if (friend.status == 10 && i == 2) {
                selectView.setSecletStatus(true);
                mSelectView = selectView;
            }
            mLllayout.addView(selectView);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_close, R.id.tv_add_friend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_add_friend:
                onAddFriendClick();
                break;
        }
    }

    /**
     * 申请添加好友
     */
    private void onAddFriendClick() {
        // No selection means a plain add; orderId is cleared so no earlier order goes along with
        // the friend.
        if (mSelectView == null || !mSelectView.getSelectStatus()) {
            friend.orderId = null;
            new RedPackFriendTask(friend);//添加好友
            dismiss();
        } else {
            // Converts the option to whole cents by truncation: 52 becomes 5200.
            requestRewardOrder((int) (100 * mSelectView.getMoney()));
        }
    }

    /**
     * 创建红包订单并打开支付窗口
     *
     * @param money 金额（分）
     */
    private void requestRewardOrder(final int money) {
        // Sends the amount with type 'frp' and the friend's uid; money is final because the
        // callback reads it.
        ServiceManager.redPacketService.createRewardOrder(money, "frp", friend.getUid()).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // Only an ok body moves on; orderId and money are stored on the friend before it
                // is serialized into the pay dialog's arguments, so the pay step sees both.
                if (response.body().isOk()) {
                    CommonData commonData = response.body().data;
                    friend.orderId = commonData.orderId;
                    friend.money = money;
                    Bundle bundle = new Bundle();
                    bundle.putInt("amount", money);
                    bundle.putString("bizType", commonData.bizType);
                    bundle.putString("paySign", commonData.paySign);
                    bundle.putInt("isWalletPay", commonData.isWalletPay);
                    bundle.putFloat("balance", commonData.amount);
                    bundle.putString("orderId", commonData.orderId);
                    bundle.putInt("remainFreeRewardTimes", 0);
                    bundle.putSerializable("key_request_param_cache", friend);
                    // The pay dialog is shown through this fragment's activity and fragment
                    // manager before this one dismisses.
                    DialogPayRedPackFriendFrag.newInstance(bundle).show(getActivity(), getFragmentManager(), "payForReward");
                    dismiss();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                // A failed request shows a toast and leaves the dialog open so the user can try
                // again.
                showToast("创建订单失败");
            }
        });
    }

    /***
     * 更新按钮样式
     * @param selected 选中状态
     */
    private void updateAddButton(boolean selected) {
        // The hint shows only when the current option is selected and its money times 100 equals
        // 5200, as 52 does; otherwise it goes INVISIBLE and keeps its space. With mSelectView null
        // the hint is left as it is.
        if (mSelectView != null) {
            if (mSelectView.getMoney() * 100 == 5200 && mSelectView.getSelectStatus()) {
                llHint.setVisibility(View.VISIBLE);
            } else {
                llHint.setVisibility(View.INVISIBLE);
            }
        }
        // True picks the red-packet style and label, false restores the plain add style.
        if (selected) {
            mTvAddFriend.setBackgroundResource(R.drawable.bg_dialog_radius_big_1);
            mTvAddFriend.setText("红包添加");
        } else {
            mTvAddFriend.setBackgroundResource(R.drawable.bg_radius_4);
            mTvAddFriend.setText("添加");
        }
    }
}
