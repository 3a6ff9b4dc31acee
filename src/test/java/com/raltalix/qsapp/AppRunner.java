package com.raltalix.qsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltalix.qsapp.model.User;

import com.sankuai.xm.im.IMConf;
import com.sankuai.xm.login.IMTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.backend.BackendServer;
import standin.im.ImServer;
import standin.music.MusicApiServer;

/**
 * The app's start under Robolectric (README's start command runs it with -Dtest=AppRunner): starts
 * the launcher activity the manifest names, then each activity the app starts, carrying them
 * through their lifecycle as Android would, and saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /**
     * Brings up the stand-in servers on loopback and points the app at them: the HttpDns stand-in
     * maps every host to this machine, and HTTPS host names are checked as Android checks them.
     */
    public static void startStandIns() throws Exception {
        // the IM and music stand-ins take free ports unless set; the app is pointed at the ones they bound
        for (String port : new String[]{"im.port", "im.http.port", "music.port", "music.tls.port"}) {
            if (System.getProperty(port) == null) {
                System.setProperty(port, "0");
            }
        }
        BackendServer.start();
        ImServer im = ImServer.start();
        IMTest.setTestAddress("127.0.0.1", im.port);
        IMConf.setHttpUrl("http://127.0.0.1:" + im.httpPort);
        MusicApiServer.start();
        System.setProperty("httpdns.hosts", "*=" + BackendServer.host());
    }

    /**
     * Before the first application of the run starts (ServiceManager keeps the default verifier it
     * finds then): HTTPS host names are checked as Android checks them.
     */
    @BeforeClass
    public static void androidHostnameCheck() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** The device is on a Wi-Fi network, named as Android names it (Robolectric's default one has no names). */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(wifi).setExtraInfo("wifi");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    private static final Gson gson = new Gson();
    private static final AtomicLong phones = new AtomicLong(13700000000L + System.nanoTime() % 90000000L);

    /** One form POST to the backend stand-in from another phone, with the user's token when given; the whole reply. */
    public static JsonObject post(String token, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (token != null) {
            form.add("token", token);
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = "https://apiuser.app-backend.example:" + Integer.getInteger("backend.port", 443) + "/api/" + path;
        OkHttpClient http = new OkHttpClient.Builder()
                .dns(host -> Collections.singletonList(InetAddress.getByName(BackendServer.host()))).build();
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return gson.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** A new user with a name, signed in on another phone. */
    public static User signUp(String name) throws Exception {
        String phone = String.valueOf(phones.incrementAndGet());
        post(null, "login/sms_codev2", "phone_number", phone);
        String code = BackendServer.get().accounts.codes.get(phone);
        User user = gson.fromJson(post(null, "login/loginv2", "phone_number", phone, "code", code).get("data"), User.class);
        post(user.token, "login/setusernamev1", "username", name);
        user.username = name;
        user.isunamevalid = 1;
        return user;
    }

    /** Runs the main looper (and so the app's callbacks) until the condition holds, at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the app and follows it for at most {@code steps} screens; returns the screens shown. */
    public static List<Activity> start(Intent launch, int steps) throws Exception {
        List<Activity> shown = new ArrayList<>();
        ActivityController<? extends Activity> current = null;
        Intent next = launch;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < steps && next != null; i++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (current != null) {
                current.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            if (current != null) {
                current.stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = controller;
            shown.add(controller.get());
            next = waitForNextActivity(Duration.ofSeconds(5));
            save(controller.get(), new File(dir, String.format("%02d-%s.png", i, cls.getSimpleName())));
        }
        return shown;
    }

    /**
     * Shows the one screen an intent names (created and carried to resumed, as start() does for
     * each) and returns it, leaving what the app starts next to the caller (waitForNextActivity).
     */
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A one-finger tap at (x, y) in the view's own coordinates, as a finger gives it: down, then up 50 ms later. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view of that class in the tree (an overlay, the player's texture), if any. */
    public static <T> T viewOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device's player knows a video as the stand-ins serve it: an address they answer, or a play list whose
     * segments they all answer. A TextureView gets no surface off a device: the player's is handed one.
     */
    public static void playServedVideos() {
        OkHttpClient http = new OkHttpClient.Builder().dns(host -> Collections.singletonList(InetAddress.getByName(
                host.endsWith(".example") ? BackendServer.host() : host))).build();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String uri = ReflectionHelpers.getField(source, "dataSource");
            try {
                List<String> parts = !uri.endsWith(".m3u8") ? List.of(uri) : java.nio.file.Files.readAllLines(new File(uri).toPath());
                int served = 0;
                for (String part : parts) {
                    if (!part.isEmpty() && !part.startsWith("#")) {
                        try (okhttp3.Response got = http.newCall(new Request.Builder().url(part).build()).execute()) {
                            if (!got.isSuccessful()) {
                                return null;
                            }
                            served++;
                        }
                    }
                }
                return served == 0 ? null : new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** The address a player view in the tree plays, if one plays (each player's texture handed a surface first). */
    public static String playing(View view) {
        if (view instanceof android.view.TextureView && view.getTag() == null) {
            view.setTag("surface");
            ((android.view.TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 480, 800);
        }
        if (view instanceof com.raltalix.qsapp.player.NormVideoPlayerView && ((com.raltalix.qsapp.player.NormVideoPlayerView) view).isPlaying()) {
            return ReflectionHelpers.getField(view, "mUrl");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = playing(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** Lets the main looper and the app's background work run until the app starts an activity. */
    public static Intent waitForNextActivity(Duration timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        startStandIns();
        onWifi();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (Activity activity : start(launch, Integer.getInteger("steps", 8))) {
            System.out.println("screen: " + activity.getClass().getName());
        }
    }
}
