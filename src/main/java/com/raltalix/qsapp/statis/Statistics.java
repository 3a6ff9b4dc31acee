/*
 * Sends analytics events to a fixed list of handlers on one background thread, and tracks which
 * page the user is on. The static initializer registers two handlers and queues an initial
 * user-metrics update and a state-metrics update. Page names come from tags attached to views: a
 * breadth-first walk over the visible view tree joins those tags into one dotted name. Action
 * events and value events carry lists of metrics objects. toBundle and toMap flatten these into
 * key/value pairs by reading each object's public fields through reflection.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.statis.model.IMetrics;
import com.raltalix.qsapp.statis.model.StateMetrics;
import com.raltalix.qsapp.statis.model.UserMetrics;
import com.raltalix.qsapp.statis.model.VideoMetrics;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All members are static, so every caller in the process shares one handler list, one page state
 * and one event queue.
 */
public class Statistics {

    private static final String TAG = "Statistics";

    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";

    public static final String ACTION_POSITIVE_CLICK = "positive_click";
    public static final String ACTION_NEGATIVE_CLICK = "negative_click";

    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String ACTION_CANCEL_DOWNLOAD = "cancel_download";
    public static final String ACTION_REMOVE_DOWNLOAD = "remove_download";
    public static final String ACTION_DOWNLOAD_COMPLETE = "download_complete";

    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";
    public static final String ACTION_FLOATING_BUTTON_CLICK = "floating_button_click";
    public static final String ACTION_SKIP_BUTTON_CLICK = "skip_button_click";
    public static final String ACTION_MORE_BUTTON_CLICK = "more_button_click";
    public static final String ACTION_PREVIOUS_BUTTON_CLICK = "previous_button_click";
    public static final String ACTION_START_BUTTON_CLICK = "start_button_click";

    public static final String ACTION_SLIDE = "slide";
    public static final String ACTION_ERROR = "error";
    public static final String ACTION_UP = "up";

    public static final String ACTION_UP_CANCEL = "up_cancel";
    public static final String ACTION_PLAY_CLICK = "play_click";
    public static final String ACTION_PLAY_STOP = "play_stop";
    public static final String ACTION_PLAY_END = "play_end";
    public static final String ACTION_PLAY_ERROR = "play_error";
    public static final String ACTION_PLAY_START = "play_start";
    public static final String ACTION_PLAY_START_CACHED = "play_start_cached";

    public static final String ACTION_SHARE = "share";
    public static final String ACTION_FAVORITE = "favorite";
    public static final String ACTION_FAVORITE_CANCEL = "favorite_cancel";

    public static final String ACTION_MINIMIZE_PLAYER = "minimize_player";
    public static final String ACTION_DISMISS_PLAYER = "dismiss_player";

    public static final String ACTION_PURCHASE_FAILED = "purchase_failed";
    public static final String ACTION_PURCHASE_SUCCESS = "purchase_success";
    public static final String ACTION_PURCHASE_CLICK = "purchase_click";

    public static final String ACTION_REFRESH = "action_refresh";
    public static final String ACTION_NOTIFICATION_SEND = "notification_send";
    public static final String ACTION_TOGGLE_TODAY = "toggle_today";
    public static final String ACTION_TOGGLE_TODAY_VIA_HISTORY = "toggle_today_via_history";

    public static final String ACTION_SUBSCRIBE = "subscribe";

    public static final String ACTION_LOGIN_START = "login_start";
    public static final String ACTION_LOGIN_SUCCESS = "login_success";
    public static final String ACTION_LOGIN_FAILED = "login_failed";
    public static final String ACTION_LOGOUT = "logout";

    public static final String ACTION_SEARCH = "search";

    public static final String VARIABLE_REQUEST_DURATION = "request_duration";
    public static final String VARIABLE_COUNT = "count";
    public static final String VARIABLE_NETWORK_DURATION = "network_duration";
    public static final String VARIABLE_IMAGE_NETWORK_DURATION = "image_network_duration";
    public static final String VARIABLE_PLAYER_LOAD_DURATION = "player_load_duration";
    public static final String VARIABLE_PLAYER_BUFFER_DURATION = "player_buffer_duration";
    public static final String VARIABLE_PLAY_DURATION = "play_duration";

    public static final String CATEGORY_PAGE = "page";
    public static final String CATEGORY_BANNER = "banner";
    public static final String CATEGORY_DIALOG = "dialog";
    public static final String CATEGORY_USER = "user";
    public static final String CATEGORY_SYSTEM = "system";
    public static final String CATEGORY_APP = "app";
    public static final String CATEGORY_NOTIFICATION = "notification";
    public static final String CATEGORY_VIDEO = "video";
    public static final String CATEGORY_CHANNEL = "channel";
    public static final String CATEGORY_TOPIC = "topic";
    public static final String CATEGORY_PERFORMANCE = "performance";
    public static final String CATEGORY_GUIDE = "guide";
    public static final String CATEGORY_FEED = "feed";

    public static final String CATEGORY_COMMERCE = "commerce";
    /**
     * 通用事件分类，对分类没明确的事件一律使用通用事件源
     */
    public static final String CATEGORY_COMMON = "common";

    public static final int ID_PAGE_NAME = 1;
    public static final int ID_STANDALONE_PAGE = 2;

    /**
     * Filled only by the static initializer, so it always holds exactly two handlers. Each event
     * reaches them in the order they were added: custom first, then IF.
     */
    private static final List<IStatisticsHandler> HANDLERS = new ArrayList<>();

    /**
     * Weak keys let a tagged view be garbage-collected once nothing else refers to it. The tag
     * entry then disappears with it. These maps are read and written on the caller's thread, not
     * on the executor.
     */
    private static final Map<View, String> PAGE_TAGS = new WeakHashMap<>();
    private static final Map<View, Boolean> STANDALONE_PAGES = new WeakHashMap<>();

    /**
     * Changed only by onPageStart, on the calling thread and before its task is queued, so readers
     * see the new page at once, even before handlers run.
     */
    private static String currentPage;
    private static String previousPage;

    /**
     * With a single worker thread, queued tasks run one at a time in submission order. Handlers
     * therefore see page, metrics and event callbacks in the same order callers made them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        //1.自定义统计
        HANDLERS.add(new CustomStatisticsHandler());
        //2.IF统计
        HANDLERS.add(IFStatisticsHandler.getInstance());

        // The executor field is declared above this block, so it is set when these calls run; if
        // the static block were moved above the field, these calls would throw. Because these are
        // the first tasks queued, the initial metrics reach the handlers before any event.
        updateUserMetrics();
        updateStateMetrics();
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static String getPreviousPage() {
        return previousPage;
    }

    /**
     * Builds the metrics on the worker thread, so it reads the account as it is when the task
     * runs, not when it was queued. With no signed-in user, uid becomes "guest" and isLogin
     * becomes "0"; otherwise uid is the user's uid and isLogin is "1".
     */
    public static void updateUserMetrics() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserMetrics metrics = new UserMetrics();
                // Reads this key from the app manifest's meta-data.
                metrics.lc = SystemUtils.getMetaData(LibApp.getAppContext(), "com.suapp.dailycast.LC");

                User user = Account.getUser();
                if (user != null) {
                    metrics.uid = user.uid;
                    metrics.isLogin = "1";
                } else {
                    metrics.uid = "guest";
                    metrics.isLogin = "0";
                }

                // A new one-element list per call, so a later update cannot change a list a
                // handler has already received.
                List<IMetrics> metricsList = new ArrayList<>();
                metricsList.add(metrics);
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.updateUserMetrics(metricsList);
                }
            }
        });
    }

    /**
     * Captures the current network type name on the worker thread and passes it to every handler
     * through updateUserMetrics, wrapped in a one-element list.
     */
    public static void updateStateMetrics() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StateMetrics metrics = new StateMetrics();
                metrics.network = NetworkUtils.getNetworkTypeName(LibApp.getAppContext());
                List<IMetrics> metricsList = new ArrayList<>();
                metricsList.add(metrics);

                for (IStatisticsHandler handler : HANDLERS) {
                    handler.updateUserMetrics(metricsList);
                }
            }
        });
    }

    /**
     * Resolves the view to a dotted page name with buildPageName and passes it on, so an untagged
     * tree gives "" and records nothing.
     */
    public static void onPageStart(View view) {
        final String pageName = buildPageName(view);
        onPageStart(pageName);
    }

    /**
     * Ignores an empty name and a repeat of the current page. For example, with currentPage
     * "home", starting "detail" sets previous to "home" and current to "detail". Starting "detail"
     * again then does nothing.
     */
    public static void onPageStart(final String pageName) {
        if (!TextUtils.isEmpty(pageName) && !pageName.equals(currentPage)) {

            // The old value must be saved before currentPage is overwritten, or previousPage would
            // end up equal to the new page.
            previousPage = currentPage;
            currentPage = pageName;

            L.d(TAG, "onPageStart: " + pageName);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IStatisticsHandler handler : HANDLERS) {
                        handler.onPageStart(pageName);
                    }
                }
            });
        }
    }

    /**
     * Leaves currentPage unchanged. After ending "home" and starting "home" again, the second
     * start is dropped, because the name still equals currentPage.
     */
    public static void onPageEnd(View view) {
        final String pageName = buildPageName(view);
        if (!TextUtils.isEmpty(pageName)) {
            L.d(TAG, "onPageEnd: " + pageName);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IStatisticsHandler handler : HANDLERS) {
                        handler.onPageEnd(pageName);
                    }
                }
            });
        }
    }

    /**
     * The context is kept by the task and used later on the worker thread, not at the time of this
     * call.
     */
    public static void onAppResume(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onAppResume(context);
                }
            }
        });
    }

    public static void onAppPause(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onAppPause(context);
                }
            }
        });
    }

    /**
     * The parsed video metrics go through the single-metrics overload. If parse yields null, the
     * event is sent with an empty metrics list.
     */
    public static void onVideoAction(String category, String action, VideoInfo videoInfo) {
        onActionEvent(category, action, null, VideoMetrics.parse(videoInfo));
    }

    public static void onVideoAction(String category, String action, String label, VideoInfo videoInfo) {
        onActionEvent(category, action, label, VideoMetrics.parse(videoInfo));
    }

    /**
     * Same path as onVideoAction with a label; only the method name differs.
     */
    public static void onAppShareAction(String category, String action, String label, VideoInfo videoInfo) {
        onActionEvent(category, action, label, VideoMetrics.parse(videoInfo));

    }

    public static void onVideoValue(String category, String variable, String label, long value, VideoInfo videoInfo) {
        onValueEvent(category, variable, label, value, VideoMetrics.parse(videoInfo));
    }

    /**
     * Passes an empty list, so handlers always receive a list, never null.
     */
    public static void onActionEvent(String category, String action, String label) {
        onActionEvent(category, action, label, new ArrayList<IMetrics>());
    }

    /**
     * A null metrics object becomes an empty list rather than a list holding null.
     */
    public static void onActionEvent(String category, String action, String label, IMetrics metrics) {
        List<IMetrics> metricsList = new ArrayList<>();
        if (metrics != null) {
            metricsList.add(metrics);
        }
        onActionEvent(category, action, label, metricsList);
    }

    /**
     * The list is handed to the worker as is, with no copy. Changes a caller makes to it after
     * this call may be seen by the handlers.
     */
    public static void onActionEvent(final String category, final String action, final String label, final List<IMetrics> metricsList) {

        // Debug builds log a key such as "video.play_click.home". A null label leaves out the last
        // part, and a null category or action is logged as "null".
        if (LibApp.getInstance().isDebugBuild()) {
            StringBuilder sb = new StringBuilder();
            sb.append(category).append(".").append(action);
            if (label != null) {
                sb.append(".").append(label);
            }
            L.i(TAG, "onActionEvent: " + sb.toString());
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onActionEvent(LibApp.getAppContext(), category, action, label, metricsList);
                }
            }
        });
    }

    /**
     * Same as the metrics overloads, with an empty list, so handlers never receive null.
     */
    public static void onValueEvent(String category, String variable, String label, long value) {
        onValueEvent(category, variable, label, value, new ArrayList<IMetrics>());
    }

    public static void onValueEvent(String category, String variable, String label, long value, IMetrics metrics) {
        List<IMetrics> metricsList = new ArrayList<>();
        if (metrics != null) {
            metricsList.add(metrics);
        }
        onValueEvent(category, variable, label, value, metricsList);
    }

    /**
     * Mirrors onActionEvent, but carries a numeric value such as a duration or a count. The debug
     * log adds ", value=" followed by the number.
     */
    public static void onValueEvent(final String category, final String variable, final String label, final long value, final List<IMetrics> metricsList) {

        if (LibApp.getInstance().isDebugBuild()) {
            StringBuilder sb = new StringBuilder();
            sb.append(category).append(".").append(variable);
            if (label != null) {
                sb.append(".").append(label);
            }
            Log.d(TAG, "onValueEvent: " + sb.toString() + ", value=" + value);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onValueEvent(LibApp.getAppContext(), category, variable, label, value, metricsList);
                }
            }
        });
    }

    /**
     * Storing a null name makes getPageTag return null, so buildPageName treats the view as
     * untagged.
     */
    public static void setPageTag(View view, String pageName) {
        PAGE_TAGS.put(view, pageName);
    }

    /**
     * Returns the page name set with setPageTag, or null if none was set.
     */
    public static String getPageTag(View view) {
        return PAGE_TAGS.get(view);
    }

    public static void setAsStandalonePage(View view) {
        STANDALONE_PAGES.put(view, Boolean.TRUE);
    }

    /**
     * True whenever any value is stored for the view. setAsStandalonePage only ever stores TRUE.
     */
    public static boolean isStandalonePage(View view) {
        return STANDALONE_PAGES.get(view) != null;
    }

    /**
     * 通过广度优先遍历所有可显示的View的PageTag拼接出页面的唯一标识PageName
     */
    public static String buildPageName(View view) {
        // A null view gives null. A tree with no visible tags gives "", which onPageStart and
        // onPageEnd both ignore.
        if (view != null) {
            List<String> pageTags = new LinkedList<>();

            // 假定所有PageName的View都是该容器的子View
            View root = view.getRootView();

            // 通过广度优先遍历所有可显示的View的PageTag拼接出页面的唯一标识PageName
            List<View> queue = new LinkedList<>();
            // The walk starts at the root rather than at the given view, so tags from the whole
            // window count, whichever view the caller passed.
            queue.add(root);

            while (!queue.isEmpty()) {
                View poll = queue.remove(0);

                // A GONE view's children are never queued, so the tags of a whole hidden subtree
                // are left out. INVISIBLE views are still walked.
                if (poll.getVisibility() == View.GONE) {
                    continue;
                }

                // Children are queued before this view's tag is checked. Since the queue is
                // first-in-first-out, tags are still joined parent-first, level by level.
                collectChildViews(poll, queue);

                String pageTag = getPageTag(poll);
                if (pageTag != null) {
                    // A standalone tag is returned alone, and tags gathered so far are dropped.
                    // For example, root "main" with a standalone child "player" gives "player",
                    // not "main.player".
                    if (isStandalonePage(poll)) {
                        return pageTag;
                    } else {
                        pageTags.add(pageTag);
                    }
                }
            }

            // Tags are joined in breadth-first order. A root tagged "main" with a visible child
            // tagged "feed" gives "main.feed".
            return TextUtils.join(".", pageTags);
        }

        return null;
    }

    /**
     * A plain View has no children, so nothing is added for it.
     */
    private static void collectChildViews(View parent, List<View> result) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        ViewGroup parentViewGroup = ((ViewGroup) parent);

        // 对ViewPager特殊处理
        if (parentViewGroup instanceof ViewPager) {
            ViewPager viewPager = ((ViewPager) parentViewGroup);

            // Only the page currently shown by the pager is queued, so tags on off-screen pages
            // never enter the name. If the helper returns null, nothing from the pager's children
            // is added.
            View currentChildView = ViewUtils.findCurrentChildView(viewPager);
            if (currentChildView != null) {
                result.add(currentChildView);
            }
        } else {
            for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
                result.add(parentViewGroup.getChildAt(i));
            }
        }
    }


    /**
     * Copies each public instance field of each metrics object into the bundle. getFields also
     * returns inherited public fields. For example, UserMetrics with uid "guest" and isLogin "0"
     * gives a bundle with uid=guest and isLogin=0.
     */
    public static Bundle toBundle(List<IMetrics> metricsList) {
        Bundle parameters = new Bundle();

        // Null and empty input both return an empty bundle, never null.
        if (metricsList == null || metricsList.isEmpty()) {
            return parameters;
        }

        for (IMetrics metrics : metricsList) {
            for (Field field : metrics.getClass().getFields()) {
                // Static fields such as constants are skipped, so only per-instance values are
                // sent.
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        // Every public instance field must hold a String. Any other type throws
                        // ClassCastException, which this catch does not handle.
                        String value = (String) field.get(metrics);
                        // Null and empty values are left out. If two metrics objects share a field
                        // name, the later one in the list overwrites the earlier.
                        if (!TextUtils.isEmpty(value)) {
                            parameters.putString(field.getName(), value);
                        }
                    } catch (IllegalAccessException e) {
                        // The field is logged and skipped; the remaining fields are still copied.
                        e.printStackTrace();
                    }
                }
            }
        }

        return parameters;
    }


    /**
     * Same reflection walk and rules as toBundle, but it fills a HashMap: statics skipped, empty
     * values left out, later duplicates win.
     */
    public static Map<String, String> toMap(List<IMetrics> metricsList) {
        Map<String, String> parameters = new HashMap<>();

        // Null or empty input gives an empty, writable map rather than null.
        if (metricsList == null || metricsList.isEmpty()) {
            return parameters;
        }

        for (IMetrics metrics : metricsList) {
            for (Field field : metrics.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        String value = (String) field.get(metrics);
                        if (!TextUtils.isEmpty(value)) {
                            parameters.put(field.getName(), value);
                        }
                    } catch (IllegalAccessException e) {
                        // Only this field is lost on an access failure; the loop carries on with
                        // the rest.
                        e.printStackTrace();
                    }
                }
            }
        }

        return parameters;
    }
}
