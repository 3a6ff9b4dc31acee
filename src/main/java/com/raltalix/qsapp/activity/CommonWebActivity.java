/*
 * Shows a web page in a WebView for either a Banner or a plain URL and title passed by the two
 * jumpTo helpers, appends the current uid to the URL, and builds the toolbar title from the topic
 * name. Page scripts call back through the JSInterface bridge to open the native video detail
 * screen, to send a phone number state to the server, and to report the topic id and whether it is
 * collected. The toolbar then lets the user toggle collection through a network call, start
 * recording for the banner topic, or leave. topicId and collectState are shared between the bridge
 * and the click handler, so topicId stays 0 until the page reports it. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.raltalix.qsapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.Banner;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.StatusBarUtil;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.ToolBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@Instrumented
public class CommonWebActivity extends BaseActivity{
    /**
     * Intent extra keys that onInitData reads only when no banner extra is present.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    @BindView(R.id.toolbar_title_view)
    TextView mToolbarTitleView;
    @BindView(R.id.toolbar_right_view)
    ImageView mToolbarRightView;
    @BindView(R.id.toolbar_collection_view)
    ImageView toolbar_collection_view;
    @BindView(R.id.toolbar_layout)
    ToolBarView mToolbarLayout;
    @BindView(R.id.useragreen_webView)
    WebView webView;
    @BindView(R.id.root_view)
    View mRootView;

    /**
     * The URL actually loaded, including the appended uid query parameter.
     */
    String url;
    /**
     * Set only when the activity is started through the Banner overload and null otherwise, which
     * makes the record button do nothing and leaves the topic id and name of jumpToNative empty.
     */
    Banner  banner;
    /**
     * Topic id and collected flag (1 means collected) as reported by the page in
     * getIsCollectTopic; collectState is also flipped by a successful collectTopic call.
     */
    long topicId;
    int collectState;

    /**
     * Starts the page for a banner, passed as a serializable extra under key_banner, which
     * supplies both the URL and the topic name.
     */
    public static void jumpTo(Activity activity, Banner banner) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("key_banner", banner);
        activity.startActivity(intent);
    }

    /**
     * Starts the page for a raw URL and title; a null or empty URL makes the activity finish right
     * after creation.
     */
    public static void jumpTo(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreen_web);
        EventBus.getDefault().register(this);
        // Pads the content down by the status bar height so the toolbar is not drawn underneath
        // the status bar.
        mRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(LibApp.getAppContext()), 0, 0);
        // initWebView has to run before onInitData because onInitData starts loading the URL, and
        // the settings, bridge and clients must already be in place.
        initWebView();
        onInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        switchImmersiveMode(false, mRootView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is first detached from its parent, then stopped, has JavaScript turned off
        // and its history cleared, and only then destroyed. A Throwable from destroy is swallowed,
        // so the rest of teardown still runs.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
        if (handler != null) {
            handler  = null;
        }
    }

    /**
     * Resolves the URL and topic from the banner if one was passed, otherwise from the WEB_URL and
     * WEB_TITLE extras.
     */
    public void onInitData() {
        mToolbarRightView.setImageResource(R.drawable.ic_topiclist_record);
        banner = (Banner) getIntent().getSerializableExtra("key_banner");
        String topic;
        if(banner!= null) {
            url = banner.h5url;
            topic = banner.topicname;
        }else {
            url = getIntent().getStringExtra(WEB_URL);
            topic = getIntent().getStringExtra(WEB_TITLE);
        }
        if (!TextUtils.isEmpty(url)) {
            // Picks the separator from whether a query already exists: page?x=1 becomes
            // page?x=1&uid=<uid>, while page becomes page?uid=<uid>.
            url = url + (url.contains("?") ? "&" : "?") + "uid=" + Account.getUid();
        }
        // A URL that is still null or empty ends the activity instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            WebviewInstrumentation.loadUrl(webView, url);
        } else {
            finish();
        }

        // An empty topic hides the whole toolbar. Otherwise the topic is cut to nine characters: a
        // twelve-character topic abcdefghijkl shows as # abcdefghi..., while abc shows as #abc
        // without the space.
        if(TextUtils.isEmpty(topic)) {
            mToolbarLayout.setVisibility(View.GONE);
        }else {
            //显示标题
            if(topic.length() > 9) {
                topic = topic.substring(0,9);
                topic = "# "+topic+"...";
            }else {
                topic = "#" +topic;
            }
            mToolbarTitleView.setText(topic);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings({"javascript", "deprecation"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode fit the page to the screen width, and a fixed text zoom
        // of 100 stops system font scaling from resizing the page text.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP subresources
            // instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js 的 window open 事件
        // Exposes this activity's @JavascriptInterface methods to page scripts as
        // window.JSInterface.
        webView.addJavascriptInterface(CommonWebActivity.this, "JSInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A JavaScript alert is shown as a native dialog that cannot be cancelled, so the
                // page waits until OK confirms the JsResult. Returning true tells WebView that the
                // alert was handled here.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CommonWebActivity.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // OK maps to confirm and Cancel maps to cancel. Returning true makes WebView wait
                // for this dialog instead of showing its own.
                final JsResult finalRes = result;
                android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(CommonWebActivity.this);
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finalRes.confirm();
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finalRes.cancel();
                    }
                });
                b.create().show();
                return true;
            }
        });
        // 设置长按不弹出ContextMenu
        webView.setOnLongClickListener(blockLongClickListener);
        // 打开硬件加速;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && shouldOpenHardware()) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Every touch asks for focus on the WebView so page inputs can take it. Returning false
        // leaves the event to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (webView != null) {
                        webView.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Samsung devices skip the WebView hardware layer above. From Lollipop on, they get
        // hardware acceleration set at window level instead.
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so getIsCollectTopic, which
     * runs on the bridge thread, posts its view update through it.
     */
    Handler handler = new Handler();

    View.OnLongClickListener blockLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks each long click as consumed, so nothing else handles it.
            return true;
        }
    };

    @JavascriptInterface
    public void jumpToNative(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ind = jsonObject.getInt("ind"); // 当前选中的索引
            String listJson = jsonObject.getString("lists");
            List<FcInfo> fcInfos = new Gson().fromJson(listJson, new TypeToken<ArrayList<FcInfo>>() {
            }.getType());
            int mOrderBy = jsonObject.getInt("morderby");
            boolean isMore = jsonObject.getBoolean("ismore");
            TopicInfo topicInfo = new TopicInfo();
            if (banner != null) {
                topicInfo.id = String.valueOf(banner.topicid);
                topicInfo.name = banner.topicname;
            }
            String mActivityTag = Account.getUid() + "";
            FcVideoDetailActivityV3.jumpTo(webView.getContext(), fcInfos, ind, mOrderBy, mActivityTag, topicInfo, isMore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void postUnicom(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String mobile = jsonObject.getString("desmobile");
            int notifyType = jsonObject.getInt("notifytype");
            notifyUnicomState(mobile, notifyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getIsCollectTopic(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
             topicId = jsonObject.getLong("topicId");
             collectState = jsonObject.getInt("isCollect");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar_collection_view.setSelected(collectState == 1);
                }
            }, 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The left view finishes the page. The right view opens recording preset to the banner topic
     * with topic change disallowed, and does nothing without a banner. The collection view sends
     * op 1 when collectState is 1 and op 0 otherwise.
     */
    @OnClick({R.id.toolbar_right_view, R.id.toolbar_collection_view, R.id.toolbar_left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
                finish();
                break;
            case R.id.toolbar_right_view:
                if (banner == null) {
                    break;
                }
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.id = String.valueOf(banner.topicid);
                topicInfo.name = banner.topicname;
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_boolean_fc_for_banner",true);
                bundle.putBoolean("key_boolean_not_allow_change_topic",true);
                bundle.putParcelable("key_send_topic_parcelable", topicInfo);
                RecordFcActivity.startRecordFcActivity(this, bundle);
                break;
            case R.id.toolbar_collection_view:
                if (collectState == 1) {
                    collectTopic(1);
                } else {
                    collectTopic(0);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Runs on the main thread. It shows a sending toast for event_to_friend_circle and closes
        // the page for event_close_web.
        if (event.equals("event_to_friend_circle")) {
            ToastUtils.showToast("视频发送中...");
        } else if(event.equals("event_close_web")){
            finish();
        }
    }

    /**
     * opType 0 collects topicId and opType 1 removes it from the collection. On success,
     * collectState and the button flip to match, so the next click sends the opposite op. A not-ok
     * response or a network error only shows a toast and leaves the state unchanged.
     */
    public void collectTopic(int opType) {
        ServiceManager.fcService.collectTopic(0, topicId + "", opType).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                if (opType == 0) {
                    collectState = 1;
                    toolbar_collection_view.setSelected(true);
                    ToastUtils.showToast("收藏成功");
                } else if (opType == 1) {
                    collectState = 0;
                    toolbar_collection_view.setSelected(false);
                    ToastUtils.showToast("已取消收藏");
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                if (opType == 0) {
                    showToast("收藏失败");
                } else
                    showToast("取消收藏失败");
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                if (opType == 0) {
                    showToast("收藏失败");
                } else
                    showToast("取消收藏失败");
            }
        });
    }

    private void notifyUnicomState(String phone, int type) {
        // Sends the number and type to the user service. On success it builds JSON with the user's
        // phone, the current time and a msg/error pair, and passes it to window.unicom.notify in
        // the page by loading a javascript: URL with the JSON inside single quotes.
        ServiceManager.userService.getUnicomState(phone, type).enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", Account.getUser().phone);
                    jsonObject.put("time", System.currentTimeMillis());
                    // Response code 80013 selects the fail pair and shows the response message;
                    // every other code selects the success pair.
                    if (response.code() != 80013) {
                        jsonObject.put("msg", "success");
                        jsonObject.put("error", "1");
                    } else {
                        ToastUtils.showToast(response.message());
                        jsonObject.put("msg", "fail");
                        jsonObject.put("error", "0");
                    }
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
                WebviewInstrumentation.loadUrl(webView, "javascript:" + "window.unicom.notify('" + jsonObject.toString() + "')");
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // Not-ok responses and failures only close the loading indicator, and a not-ok
                // response also shows the body's errmsg; in both cases nothing is sent back to the
                // page.
                ToastUtils.showToast(response.body().errmsg);
                closeLoading();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                closeLoading();
            }
        });
    }


    /**
     * 判断是否开启硬件加速(三星不加速)
     */
    public static boolean shouldOpenHardware() {
        // Returns false only for the Samsung brand and true for every other device, whatever the
        // API level.
        if ("samsung".equalsIgnoreCase(Build.BRAND))
            return false;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return true;
    }

}
