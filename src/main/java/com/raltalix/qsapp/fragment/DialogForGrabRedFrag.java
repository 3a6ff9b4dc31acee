/*
 * Shows the dialog for grabbing a fan red packet and runs the tap-to-open flow. The arguments
 * bundle supplies the status, the sender's avatar URL and name, the payer uid and the packet id.
 * onInflated lays out the views for the status. A tap on the open button spins yView while
 * openFcRedPacket runs asynchronously. On a grabbed result it plays a coin animation, opens
 * DialogForFcRedDetailFrag with the amount, notifies the listener and dismisses. The animator
 * field is shared by the click handler, both network callbacks and onDestroyView, and each of them
 * cancels it and sets it to null.
 */
package com.raltalix.qsapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.FcOpenRedInfo;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.AnimationDrawableUtils;
import com.raltalix.qsapp.utils.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForGrabRedFrag extends BaseDialogFragment {

    /**
     * The bundle is kept as the fragment's arguments, and every later step reads it through
     * getArguments(), so it must be non-null and must hold the keys read below.
     */
    public static DialogForGrabRedFrag newInstance(Bundle args) {
        DialogForGrabRedFrag fragment = new DialogForGrabRedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_open_red)
    ImageView ivOpen;
    @BindView(R.id.btn_show_bomb)
    ImageView ivBomb;
    @BindView(R.id.btn_open_red_y)
    View yView;
    @BindView(R.id.iv_red_detail)
    ImageView ivDetail;
    @BindView(R.id.tv_later_hint)
    TextView tvHint;

    /**
     * Holds the infinite spin started by startRotateAnimation; it is null whenever no spin is
     * running.
     */
    ObjectAnimator animator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutResId(); binding must happen on that returned view
        // before onInflated touches any field.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The spin repeats forever, so it is cancelled here in case the view goes away before the
        // request answers.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_grab_fc_red;
    }

    @Override
    protected void onInflated(View parentView, @Nullable Bundle savedInstanceState) {
        super.onInflated(parentView, savedInstanceState);
        // A missing "status" key reads as 0, which shows the all-claimed layout.
        int status = getArguments().getInt("status");
        updateByStatus(status);
        showSender();
    }

    private void showSender() {
        String headUrl = getArguments().getString("headurl");
        String userName = getArguments().getString("username");
        ImageLoader.loadAvatar(getActivity(), headUrl, ivAvatar);
        tvName.setText(userName);
    }

    /**
     * Only 0, 1 and 2 are handled; any other status leaves every view as the layout declares it.
     */
    private void updateByStatus(int status) {
        switch (status) {
            //全部红包已被领完
            case 0:
                ivOpen.setVisibility(View.INVISIBLE);
                yView.setVisibility(View.INVISIBLE);
                ivBomb.setVisibility(View.INVISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(getResources().getString(R.string.fc_red_detail_come_later));
                ivDetail.setVisibility(View.VISIBLE);
                break;

            //自己可以抢红包的展示页
            case 1:
                ivOpen.setVisibility(View.VISIBLE);
                yView.setVisibility(View.INVISIBLE);
                ivBomb.setVisibility(View.INVISIBLE);
                tvHint.setVisibility(View.INVISIBLE);
                //如果查看的是自己发的红包，同时显示详情入口
                if (getArguments().getString("payuid").equals(Account.getUser().uid)) {
                    ivDetail.setVisibility(View.VISIBLE);
                } else {
                    ivDetail.setVisibility(View.INVISIBLE);
                }
                break;

            //您手慢了，全部被抢完
            case 2:
                ivOpen.setVisibility(View.INVISIBLE);
                yView.setVisibility(View.INVISIBLE);
                ivBomb.setVisibility(View.INVISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(getResources().getString(R.string.fc_red_detail_come_too_later));
                ivDetail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.btn_close, R.id.iv_open_red, R.id.iv_red_detail})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.iv_red_detail:
                // The same arguments bundle is handed on, so the detail dialog sees the sender and
                // packet data.
                DialogForFcRedDetailFrag.newInstance(getArguments()).show(getActivity(), getFragmentManager(), "fcreddetailfrag");
                dismiss();
                break;
            case R.id.iv_open_red:
                // The spin starts before the request, so yView turns on at once and ivOpen is
                // hidden until the response comes back.
                startRotateAnimation();
                openRedPacket(getArguments().getString("redId"));
                break;
        }
    }

    private void openRedPacket(String redid) {
        ServiceManager.redPacketService.openFcRedPacket(redid).enqueue(new AbstractSafeCallback<HuluResponse<FcOpenRedInfo>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<FcOpenRedInfo>> call, Response<HuluResponse<FcOpenRedInfo>> response) {
                // Stops and drops the spin before the views are updated, so onDestroyView does not
                // cancel it a second time.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                // data is read before isOk is checked, and it is used only on the ok branch.
                FcOpenRedInfo info = response.body().data;
                if (response.body().isOk()) {
                    // For status 2 or 3, ivOpen stays hidden from the spin start, so the packet
                    // cannot be tapped again.
                    if (info.status == 1) { //抢到红包
                        playBombAnimation(info);
                    } else if (info.status == 2) { //红包失效
                        showToast("红包失效");
                    } else if (info.status == 3) { //您慢了一步，抢完了
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(getResources().getString(R.string.fc_red_detail_come_later));
                    }
                } else {
                    showToast(response.body().errmsg);
                }

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FcOpenRedInfo>> call, Throwable t) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                // Unlike the success path, the failure path shows the open button again so the
                // user can retry.
                ivOpen.setVisibility(View.VISIBLE);
                showToast("网络请求失败，请稍后重试");
            }
        });
    }

    private void startRotateAnimation() {
        // One full turn on the Y axis every 2000 ms at linear speed is 180 degrees a second,
        // repeated until cancel().
        animator = ObjectAnimator.ofFloat(yView, "rotationY", 0.0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The swap runs in onAnimationStart, so the open button is hidden only once the
                // spin is actually running.
                yView.setVisibility(View.VISIBLE);
                ivOpen.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    //显示抢到的红包金额
    private void playBombAnimation(final FcOpenRedInfo info) {
        // getMeasuredHeight()/2 is integer division, so a 101-pixel height adds 50; ivBomb is then
        // centred on ivOpen's vertical midpoint.
        float centerY = ivOpen.getY() + ivOpen.getMeasuredHeight() / 2;
        ivBomb.setY(centerY - ivBomb.getMeasuredHeight() / 2);
        AnimationDrawableUtils.animateRawManuallyFromXML(R.drawable.coin_animation_fc_red,
                ivBomb, new Runnable() {
                    @Override
                    public void run() {
                        // This Runnable makes the coin view visible and hides the open button.
                        ivBomb.setVisibility(View.VISIBLE);
                        ivOpen.setVisibility(View.INVISIBLE);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The null check matters because the binding's unbind() sets ivBomb to
                        // null, which can happen before this Runnable runs.
                        if (ivBomb != null) {
                            ivBomb.setVisibility(View.INVISIBLE);
                        }
                        showRedDetail(info);
                    }
                });
    }

    /**
     * 打开红包详情
     */
    private void showRedDetail(FcOpenRedInfo info) {
        if (info != null) {
            // money is written into this fragment's own arguments bundle, and that bundle is
            // passed on, so the detail dialog reads the amount under the "money" key.
            Bundle args = getArguments();
            args.putLong("money", info.money);
            DialogForFcRedDetailFrag fragment = DialogForFcRedDetailFrag.newInstance(args);
            fragment.show(getActivity(), getFragmentManager(), "fcreddetailfrag");
        }

        // The listener is notified even when info is null, and the dialog then dismisses.
        if (listener != null) {
            listener.undateView();
        }

        dismiss();
    }

    /**
     * Lets the host refresh its own views after a grab finishes.
     */
    public interface onGrabResultListener {
        void undateView();
    }

    public onGrabResultListener listener;

    public void setListener(onGrabResultListener listener) {
        this.listener = listener;
    }

}
