/*
 * Shows a random reward amount for a friend-circle message and, on send, posts it through
 * ServiceManager.fcService.getFcReward. initReward reads the "mFuid" and "mMsgId" arguments and
 * picks the amount when the view is inflated. requestReward sends those three values, and the
 * HuluCallback routes the reply: success goes to the RewardMoneyCallback and closes the dialog,
 * errno 97004 opens the top-up dialog, other errors show a toast and close, and a network failure
 * only shows a toast. The dialog also acts as the SafeCaller handed to that callback.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public class DialogGetRewardMoney extends BaseDialogFragment implements DialogPayRewardFrag.onPaySuccessListener, SafeCaller {
    @BindView(R.id.tv_reward_money)
    TextView tv_reward_money;
    @BindView(R.id.btn_send_reward)
    TextView btn_send_reward;
    @BindView(R.id.btn_close1)
    ImageView btn_close1;
    /**
     * Time in ms of the last accepted send click; the starting value 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.fc_reward_dialog;
    }

    public static DialogGetRewardMoney newInstance(Bundle bundle) {
        DialogGetRewardMoney dialog = new DialogGetRewardMoney();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        initReward();
    }

    private void initReward() {
        fuid = getArguments().getString("mFuid");
        msgId = getArguments().getInt("mMsgId");
        // nextInt(49) gives 0 to 48, so the amount is 1 to 49, and a new amount is picked each
        // time the view is inflated.
        rewardAmount = new Random().nextInt(49)+1;
        tv_reward_money.setText(rewardAmount+"  iF币");
    }

    String fuid;
    int msgId;
    int rewardAmount;

    @OnClick({R.id.btn_close, R.id.btn_send_reward})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_send_reward:
                // 1秒内的重复点击忽略
                long newTime = System.currentTimeMillis();
                // More than 1000 ms must pass. Example: after a click accepted at 5000, a click at
                // 5800 is dropped, and one at 6001 is sent and becomes the new reference.
                if (newTime - lastClickTime > 1 * 1000) {
                    lastClickTime = newTime;
                    requestReward();
                }
                break;
        }
    }

    private void requestReward() {
        ServiceManager.fcService.getFcReward(fuid, msgId, rewardAmount)
                .enqueue(new HuluCallback<HuluResponse<FcReward>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<FcReward>> call, @NonNull Response<HuluResponse<FcReward>> response) {
                        // listener is read without a null check, so the host must call setListener
                        // before a request can succeed.
                        listener.getFcWeward(response.body().data);
                        dismiss();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<FcReward>> call, Response<HuluResponse<FcReward>> response) {
                        // Errno 97004 leaves this dialog open beneath a DialogGiftTopUpFrag shown
                        // through the child fragment manager; any other code shows errmsg and
                        // closes.
                        if (response.body().errno != 97004) {
                            ToastUtils.showToast(response.body().errmsg);
                            dismiss();
                        } else {
                            DialogGiftTopUpFrag.newInstance().show(getActivity(), getChildFragmentManager(), "topUpFrag");
                        }

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<FcReward>> call, Throwable t) {
                        // The dialog stays open here, so the user can send again once the
                        // one-second window has passed.
                        ToastUtils.showToast("网络异常，请稍后重试");
                    }
                });
    }

    @Override
    public void onPaySuccess(boolean isSuccess) {

    }

    /**
     * Returns true once the fragment is detached or no longer has an activity.
     */
    @Override
    public boolean isCancel() {
        return isDetached() || getActivity() == null;
    }

    public RewardMoneyCallback getListener() {
        return listener;
    }

    public void setListener(RewardMoneyCallback listener) {
        this.listener = listener;
    }

    private RewardMoneyCallback listener;

    public interface RewardMoneyCallback {
        void getFcWeward(FcReward reward);
    }

}
