/*
 * Shows the details of a friend-circle red packet. The sender's avatar and name come straight from
 * the arguments. The packet id is sent to the red-packet service, and the answer fills a summary
 * line plus one row per recipient. A not-OK response shows the server's errmsg, a failed request
 * shows a fixed toast, and rows are added only on success. If the current user is among the
 * recipients, their own amount also appears in a separate panel.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.FcRedDetailInfo;
import com.raltalix.qsapp.model.FcRedPacketInfo;
import com.raltalix.qsapp.model.OpenRecords;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.TimeUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForFcRedDetailFrag extends BaseDialogFragment {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_my_red_info)
    View layoutMyInfo;
    @BindView(R.id.tv_my_coin)
    TextView tvMyCoin;
    @BindView(R.id.tv_red_info)
    TextView tvRedInfo;
    @BindView(R.id.layout_open_user)
    LinearLayout layoutUser;

    public static DialogForFcRedDetailFrag newInstance(Bundle bundle) {
        DialogForFcRedDetailFrag fragment = new DialogForFcRedDetailFrag();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_detail_fc_red;
    }
    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        super.onInflated(contentView, savedInstanceState);
        String redId = getArguments().getString("redId");
        loadRedDetail(redId);
        String headurl = getArguments().getString("headurl");
        String username = getArguments().getString("username");
        ImageLoader.loadAvatar(getActivity(), headurl, ivAvatar);
        // The label is the username plus a fixed suffix; a missing username shows as "null"
        // through string concatenation.
        tvName.setText(username + "的红包");
    }

    private void loadRedDetail(String redId) {

        ServiceManager.redPacketService.getFcRedPacketInfo(redId)
                .enqueue(new AbstractSafeCallback<HuluResponse<FcRedDetailInfo>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<FcRedDetailInfo>> call, Response<HuluResponse<FcRedDetailInfo>> response) {
                        // data is read before isOk is checked but is used only on the OK path.
                        FcRedDetailInfo redDetailInfo = response.body().data;
                        if (response.body().isOk()) {
                            showRedDetail(redDetailInfo);
                        } else {
                            String msg = response.body().errmsg;
                            showToast(msg);
                        }

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<FcRedDetailInfo>> call, Throwable t) {
                        showToast("网络请求失败，请稍后重试");
                    }
                });
    }

    private void showRedDetail(FcRedDetailInfo fcRedDetailInfo) {
        FcRedPacketInfo info = fcRedDetailInfo.redpacketinfo;
        List<OpenRecords> userList = fcRedDetailInfo.openrecords;
        // With openCount 3, count 10, openAmount 12 and amount 50, the summary shows 3/10 for
        // packets opened and 12/50 for coins taken.
        tvRedInfo.setText("已领取" + info.openCount + "/" + info.count
                + ", 共" + info.openAmount + "/" + info.amount + "个iF币");

        // An empty list adds no rows and leaves the personal panel in its layout state.
        if (!userList.isEmpty()) {
            for (int i = 0; i < userList.size(); i++) {
                OpenRecords records = userList.get(i);
                // Each row is inflated without a parent, so its size is set by hand: full width
                // and 50dp high, with dp2px converting for screen density.
                View userView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.layout_fc_red_user_info, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) SystemUtils.dp2px(getContext(), 50));
                userView.setLayoutParams(params);
                ImageView ivAvatar = (ImageView) userView.findViewById(R.id.iv_avatar);
                ImageLoader.loadAvatar(getActivity(), records.headurl, ivAvatar);
                TextView tvName = (TextView) userView.findViewById(R.id.tv_name);
                tvName.setText(records.username);
                TextView tvTime = (TextView) userView.findViewById(R.id.tv_time);
                tvTime.setText(TimeUtils.showFcRedDetailTime(records.time));
                TextView tvNum = (TextView) userView.findViewById(R.id.tv_num);
                // Appending "" turns money into its string form before it is passed to setText.
                tvNum.setText(records.money + "");
                layoutUser.addView(userView);

                // records.uid must be non-null for this comparison; if the user matches several
                // rows, the panel keeps the amount from the last match.
                if (records.uid.equals(Account.getUser().uid)) {
                    layoutMyInfo.setVisibility(View.VISIBLE);
                    tvMyCoin.setText(records.money + "");
                }
            }
        }
    }

    @OnClick({R.id.btn_close})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

}
