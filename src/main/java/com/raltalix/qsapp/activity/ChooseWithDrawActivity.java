/*
 * Lets the user bind a WeChat or Alipay account as a withdrawal method, using the sign, scope and
 * state strings that the launching bundle must carry. For Alipay, onClick starts a background
 * thread that runs the SDK's AuthTask and hands the result map back to mHandler on the main
 * thread. A successful status and code then lead to bindAlipay, which sends the auth code to
 * redPacketService.bindAli and shows a toast for the server's answer. For WeChat, sendWxAuth only
 * sends a SendAuth request, and the only follow-up handled here is a CommonEvent on EventBus,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.raltalix.qsapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.AuthResult;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.BindUtils;
import com.raltalix.qsapp.utils.L;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseWithDrawActivity extends BaseActivity {

    /**
     * Callers must put key_ali_pay_sign, key_by_wx_scope and key_by_wx_state in bundle. The auth
     * methods read these from getIntent().getExtras() only when a button is tapped.
     */
    public static void jumpTo(Activity from, Bundle bundle) {
        Intent intent = new Intent(from, ChooseWithDrawActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @BindView(R.id.toolbar_title_view) TextView mToolbarTitleView;

    @BindView(R.id.tv_bind_wx) View tvBindWx;
    @BindView(R.id.tv_bind_ali) View tvBindAli;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep referencing, and
        // delivering events to, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the Handler created below binds to the main looper. Only the
     * WeChat bind event with data true acts: it shows a toast, then calls onBackPressed after 1500
     * ms to leave the screen. A false result or any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CommonEvent<Boolean> event) {
        if (event.equals("event_bind_wx_update") && event.data) {
            showToast("绑定成功");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 1500);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_with_draw);

        // Registration happens in onCreate, before any button can be tapped, so the WeChat bind
        // event cannot arrive before this screen is listening.
        EventBus.getDefault().register(this);

        mToolbarTitleView.setText(R.string.wallet_choose_with_draw);
    }

    /**
     * Butter Knife wires all three ids to this method, and the switch dispatches on the clicked
     * view's id.
     */
    @OnClick({R.id.tv_bind_wx, R.id.tv_bind_ali, R.id.toolbar_left_view})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
            case R.id.tv_bind_ali:
                startAlipayAuth();

                break;
            case R.id.tv_bind_wx:
                sendWxAuth();

                break;
        }
    }

    /**
     * 支付宝授权
     */


    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and start the network call. The auth thread reaches the UI only through
     * this Handler. Messages whose what is not SDK_AUTH_FLAG are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String authCode = authResult.getAuthCode();
                        // The auth type sent with the code is fixed to "alipay".
                        bindAlipay(authCode, "alipay");

                    } else {
                        showToast("授权失败" );
                    }
                    break;
                }
            }
        }

    };

    private void startAlipayAuth() {

        // Read on the main thread and made final so the worker thread's runnable can capture it.
        final String aliPaySign = getIntent().getExtras().getString("key_ali_pay_sign");

        L.d("sign", aliPaySign);

        // authV2 blocks until the Alipay flow finishes, so it runs on its own thread. The result
        // goes back as a Message instead of touching views from that thread.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ChooseWithDrawActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(aliPaySign, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Shows the loading indicator, and both callback paths close it before any toast. On a non-ok
     * body, errno 97006, 97011, 97012 or 97013 adds a specific toast, and the generic failure
     * toast follows in every non-ok case, so those four codes produce two toasts in a row.
     */
    private void bindAlipay(String authCode, String authType) {
        showLoading();

        ServiceManager.redPacketService.bindAli(authCode, authType)
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        closeLoading();

                        if (response.body().isOk()) {
                            showToast("授权成功");

                        } else {
                            int errno = response.body().errno;

                            if (errno == 97006) {
                                showToast("请求异常");
                            }
                            else if (errno == 97011) {
                                showToast("账户绑定出错，请稍后重试");
                            }
                            else if (errno == 97012) {
                                showToast("已经被其他iF账户绑定");

                            } else if (errno == 97013) {
                                showToast("拉取提现方式出错");
                            }
                            showToast("绑定失败");
                        }

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        closeLoading();
                        showToast("绑定失败");
                    }
                });
    }

    /**
     * 微信授权
     */

    private void sendWxAuth() {

        // Stops before building the request when BindUtils reports that WeChat is not installed.
        if (!BindUtils.isInstallWx(this)) {
            showToast("还没安装微信哦");
            return;
        }

        final String wxScope = getIntent().getExtras().getString("key_by_wx_scope");
        final String wxState = getIntent().getExtras().getString("key_by_wx_state");

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // scope and state come straight from the launching bundle. sendReq returns no auth result
        // here, so the only follow-up handled in this class is the event_bind_wx_update event in
        // onEvent.
        req.scope = wxScope;
        req.state = wxState;
        HuLuApplication.getWxApi().sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
