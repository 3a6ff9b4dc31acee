/*
 * Loads a page whose address comes from the user service, inside the web screen that
 * CommonWebActivity provides. onInitData hides the toolbar's right view, sets the title and calls
 * initWebView. initWebView shows a loading indicator and requests the address with getUnicom; on
 * success it stores the address in url and loads it into webView. Every outcome, whether success,
 * error reply or network failure, closes the loading indicator.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 联通免流量
 */
public class UnicomWebActivity extends CommonWebActivity {


    /**
     * Opens the screen with no extras; the address is fetched after launch, not passed in.
     */
    public static void jumpTo(Activity activity) {
        Intent i = new Intent(activity, UnicomWebActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitData() {
        initWebView();
        // The address request starts before the toolbar is adjusted, but it is asynchronous, so
        // its reply arrives afterwards.
        mToolbarRightView.setVisibility(View.GONE);
        mToolbarTitleView.setText("联通免流量");
    }

    private void initWebView() {
        showLoading();
        ServiceManager.userService.getUnicom().enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // Stored in the inherited url field before it is loaded.
                url = response.body().data.url;
                // A null or empty address shows a toast instead of loading anything.
                if (!TextUtils.isEmpty(url)) {
                    if (!(webView instanceof WebView)) {
                        webView.loadUrl(url);
                    } else {
                        WebviewInstrumentation.loadUrl(webView, url);
                    }
                } else {
                    ToastUtils.showToast("没有请求到联通免流H5");
                }
                // Runs whether or not a page was loaded, so the indicator is not left on screen.
                UnicomWebActivity.this.closeLoading();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // Error replies only close the indicator and show no message.
                UnicomWebActivity.this.closeLoading();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                UnicomWebActivity.this.closeLoading();
            }
        });
    }
}
