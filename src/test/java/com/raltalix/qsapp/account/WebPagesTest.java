/*
 * Drives the licence, topic banner and Unicom web screens and checks the title, the URL each
 * WebView loads and what its "JSInterface" bridge does to the backend's state. Before each test,
 * AccountFlows.standIns() runs, after a hostname check done once for the class. page() fetches the
 * HTML served for a loaded URL, so a test can find the bridge call a script would make and invoke
 * it directly. idleUntil polls for UI changes that arrive after a click or bridge call.
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static com.raltalix.qsapp.account.AccountFlows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.CommonWebActivity;
import com.raltalix.qsapp.activity.UnicomWebActivity;
import com.raltalix.qsapp.model.Banner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.AccountApi;
import standin.backend.BackendServer;
import standin.backend.FcApi;

/**
 * The web pages: the licence from the login screen, a topic's H5 banner page and the Unicom free-data page,
 * with the JS bridge each registers as "JSInterface". Robolectric's WebView runs no script, so the
 * bridge is called on the object the activity registers, as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    /**
     * All three screens look up their WebView by the same id, R.id.useragreen_webView.
     */
    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.useragreen_webView);
    }

    /** The page at the URL, fetched from the backend stand-in by its host name. */
    static String page(String url) throws Exception {
        URI uri = URI.create(url);
        // The DNS hook ignores the name asked for and returns the address of BackendServer.host(),
        // so the fixed host name in the request reaches the backend.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(host -> Collections.singletonList(InetAddress.getByName(BackendServer.host())))
                .build();
        Request request = new Request.Builder()
                .url("https://h5.app-backend.example:" + uri.getPort() + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()))
                .build();
        // try-with-resources closes the response once the body has been read into a string.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void licenceFromLoginScreen() throws Exception {
        // The user must be signed out for the launch to land on AccountActivity, which holds the
        // licence button.
        AccountFlows.signedOut();
        AccountFlows.launch();
        Activity login = AppRunner.show(expectNext("com.raltalix.qsapp.activity.AccountActivity"));
        login.findViewById(R.id.login_user_btn).performClick();
        Activity licence = AppRunner.show(expectNext("com.raltalix.qsapp.activity.UserAgreenActivity"));
        assertEquals("用户协议", ((TextView) licence.findViewById(R.id.toolbar_title_view)).getText().toString());
        assertEquals("http://static.agreement.example/License.txt", shadowOf(webView(licence)).getLastLoadedUrl());
    }

    @Test
    public void topicBannerPageAndItsCollectButton() throws Exception {
        AccountApi.Account me = AccountFlows.signInNamedUser("13900000501", "看客");
        FcApi.Topic topic = backend().fc.addTopic("春游");
        // The topic is put in this uid's collected set before the screen opens; computeIfAbsent
        // creates the set when the user has none yet.
        backend().fc.collectedTopics.computeIfAbsent(me.uid, k -> ConcurrentHashMap.newKeySet()).add(topic.id);
        Banner banner = new Banner();
        banner.topicid = Long.parseLong(topic.id);
        banner.topicname = topic.name;
        banner.h5url = "https://" + BackendServer.host() + ":" + Integer.getInteger("backend.port", 443)
                + "/h5/topic.html?topicid=" + topic.id;
        Activity web = AppRunner.show(new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("key_banner", banner));
        assertEquals("#春游", ((TextView) web.findViewById(R.id.toolbar_title_view)).getText().toString());
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        assertEquals(banner.h5url + "&uid=" + me.uid, loaded);

        // the page tells the bridge the user collected the topic earlier; the toolbar shows it
        Matcher call = Pattern.compile("JSInterface\\.getIsCollectTopic\\('([^']*)'\\)").matcher(page(loaded));
        // The regex captures the single-quoted argument of the first getIsCollectTopic call in the
        // page; find() must succeed before group(1) is read.
        assertTrue("the page calls the bridge", call.find());
        // The object registered as "JSInterface" is the activity itself, so the cast reaches its
        // bridge methods.
        CommonWebActivity bridge = (CommonWebActivity) shadowOf(webView(web)).getJavascriptInterface("JSInterface");
        bridge.getIsCollectTopic(call.group(1));
        View collect = web.findViewById(R.id.toolbar_collection_view);
        // The selected state appears only after the bridge call has been handled, so it is polled
        // rather than read at once.
        idleUntil("the topic shown collected", collect::isSelected);

        // tapping it takes the topic off the collection
        collect.performClick();
        idleUntil("the topic uncollected", () -> !collect.isSelected());
        // Both sides are checked: the backend's set has lost the topic, and the page served for
        // the same URL now reports isCollect 0.
        assertFalse(backend().fc.collectedTopics.get(me.uid).contains(topic.id));
        assertTrue(page(loaded).contains("\"isCollect\":0"));
    }

    @Test
    public void unicomPageReportsFreeDataState() throws Exception {
        AccountApi.Account me = AccountFlows.signInNamedUser("13900000502", "联通");
        // nothing in the app opens this page; it is started as its jumpTo does
        Activity web = AppRunner.show(new Intent(RuntimeEnvironment.getApplication(), UnicomWebActivity.class));
        WebView webView = webView(web);
        // The URL is loaded only after the app has fetched it, so the test waits until any URL has
        // been loaded.
        idleUntil("the page from settings/woh5page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/unicom.html"));
        assertTrue(page(url).contains("JSInterface.postUnicom"));
        CommonWebActivity bridge = (CommonWebActivity) shadowOf(webView).getJavascriptInterface("JSInterface");

        // a number the backend refuses is shown to the user, and the page is told nothing
        bridge.postUnicom("{\"desmobile\":\"12345\",\"notifytype\":1}");
        idleUntil("the refusal shown", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged last URL shows that no javascript: URL was loaded into the page after the
        // refusal.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        bridge.postUnicom("{\"desmobile\":\"" + me.phone + "\",\"notifytype\":1}");
        // The page is answered by loading a javascript: URL that calls window.unicom.notify, so
        // the change of the last loaded URL marks the reply.
        idleUntil("the page told", () -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.unicom.notify("));
        // The backend records notifytype 1 under the user's own phone and nothing under the
        // refused number.
        assertEquals(Integer.valueOf(1), backend().web.freeflow.get(me.phone));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"msg\":\"success\""));
        assertNull(backend().web.freeflow.get("12345"));
    }
}
