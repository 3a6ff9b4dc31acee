/*
 * Builds one shared Retrofit instance over an instrumented OkHttpClient and publishes a proxy for
 * each backend service interface in public static fields. initNetWork must run first: it creates
 * the HttpDns service with nine API hosts queued for pre-resolution, hands that service to the
 * request interceptor, and only then creates the service proxies. switchDevelopMode and
 * isDebugMode forward to the stored Retrofit, so they throw NullPointerException before
 * initialisation, while setLogOutput checks for a null interceptor and then does nothing.
 * detectIfProxyExist stands apart and reads only platform proxy settings.
 */
package com.raltalix.qsapp.network;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.raltalix.qsapp.network.convert.HuluConverterFactory;
import com.raltalix.qsapp.network.convert.rxjava2.RxJava2CallAdapterFactory;
import com.raltalix.qsapp.network.interceptor.HuluInterceptor;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.OkHttp3Instrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Instrumented
public class ServiceManager {
    /**
     * Account identifier handed to HttpDns.getService in initNetWork.
     */
    public static final String accountID = "YOUR_HTTPDNS_ACCOUNT_ID";
    private static HttpDnsService httpdns;
    /**
     * Set on each initNetWork call; every service field below is created from it, and the
     * develop-mode methods read through it.
     */
    private static Retrofit mRetrofit;
    /**
     * Each service field is null until initNetWork assigns it, and a second initNetWork call
     * replaces all of them with proxies from a new Retrofit.
     */
    public static UserService userService;
    public static RedPacketService redPacketService;

    /**
     * Still assigned in initNetWork, so it holds a working proxy even though it is marked
     * deprecated.
     */
    @Deprecated
    public static FriendCircleService fcService_Dep;
    public static FcService fcService;
    public static GameService gameService;
    public static GroupService groupService;
    public static FileService fileService;
    public static TaskService taskService;
    public static WithdrawService withdrawService;

    public static LogReportService logReportService;
    public static LVideoService lVideoService;
    public static RandomChatService randomChatService;
    /**
     * Kept beyond initNetWork so setLogOutput can reach it; it stays null until initNetWork runs.
     */
    private static HuluInterceptor mInterceptor;

    public static void initNetWork(boolean isDebugMode, Context context) {
        // The HttpDns service must exist before the interceptor is built below, because the
        // interceptor receives it in its constructor.
        httpdns = HttpDns.getService(context, accountID);//创建HttpDns服务对象
        //设置需预解析的host列表
        final List<String> apiHosts = Arrays.asList("apiuser.app-backend.example",
                "apired.app-backend.example", "apifc.app-backend.example", "apinyed.app-backend.example", "apigroup.app-backend.example",
                "apitask.app-backend.example", "apifile.app-backend.example", "apiwithdraw.app-backend.example", "apilog.app-backend.example");
        // A copy of the fixed-size Arrays.asList view is passed, while the original list stays in
        // use by the hostname verifier below.
        httpdns.setPreResolveHosts(new ArrayList<>(apiHosts));
        // Captured once so the verifier below can delegate to the platform's standard check.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        //增强安全性，构建ConnectionSpec
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
        //构建OkHttpClient
        mInterceptor = new HuluInterceptor(httpdns);
        // With only the MODERN_TLS spec and no cleartext spec, OkHttp refuses plain http URLs and
        // limits handshakes to that spec's TLS versions and cipher suites; connecting gives up
        // after five seconds.
        OkHttpClient okHttpClient = OkHttp3Instrumentation.newOkHttpClientBuilder()
                .connectionSpecs(Collections.singletonList(spec))
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // First accepts a certificate that matches the host actually connected to.
                        if (defaultVerifier.verify(hostname, session)) {
                            return true;
                        }
                        //HttpDns 以IP直连时，按预解析的业务域名校验证书
                        for (String host : apiHosts) {
                            // Otherwise tries each listed API host against the same session, so a
                            // hostname the certificate does not name still passes if it names, for
                            // example, apiuser.app-backend.example.
                            if (defaultVerifier.verify(host, session)) {
                                return true;
                            }
                        }
                        // Rejected only when neither the connected host nor any listed API host
                        // matches.
                        return false;
                    }
                })
                .addInterceptor(mInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();

        // This base URL is shared by every service; each interface also carries a ServiceUrl
        // annotation naming a debug and a release address.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/")
                .client(okHttpClient)
                .addConverterFactory(HuluConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build();
        mRetrofit.switchDevelopMode(isDebugMode);

        userService = mRetrofit.create(UserService.class);
        redPacketService = mRetrofit.create(RedPacketService.class);
        fcService_Dep = mRetrofit.create(FriendCircleService.class);
        fcService = mRetrofit.create(FcService.class);
        gameService = mRetrofit.create(GameService.class);
        groupService = mRetrofit.create(GroupService.class);
        fileService = mRetrofit.create(FileService.class);
        withdrawService = mRetrofit.create(WithdrawService.class);
        taskService = mRetrofit.create(TaskService.class);

        logReportService = mRetrofit.create(LogReportService.class);
        lVideoService = mRetrofit.create(LVideoService.class);
        randomChatService = mRetrofit.create(RandomChatService.class);
    }

    /**
     * True only when both host and port are known; for example a host property with no port
     * property gives port -1 and false.
     */
    public static boolean detectIfProxyExist(Context ctx) {
        String proxyAddress;
        int proxyPort;
        // From API 14 the proxy comes from JVM system properties; older releases use the
        // android.net.Proxy getters with the context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port defaults to -1; a port property that is not a number makes parseInt
            // throw NumberFormatException out of this method.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(ctx);
            proxyPort = android.net.Proxy.getPort(ctx);
        }
        return (proxyAddress != null) && (proxyPort != -1);
    }

    public static void switchDevelopMode(boolean isDebugMode) {
        mRetrofit.switchDevelopMode(isDebugMode);
    }

    public static boolean isDebugMode() {
        return mRetrofit.isDebugMode();
    }


    /**
     * Before initNetWork the setting is dropped, and after a new initNetWork call it must be
     * applied again because a fresh interceptor is created.
     */
    public static void setLogOutput(boolean debug) {
        if(null != mInterceptor){
            mInterceptor.setDebug(debug);
        }
    }

}
