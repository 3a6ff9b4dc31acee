/*
 * Holds the relative endpoint paths of the user-info service and an integer request-type id for
 * each. Two lookup tables map every id to an endpoint: URLMap maps it to the relative path, and
 * TestENVURLMap maps it to the absolute TestEnv URL. Both tables are filled once during class
 * initialization. Adding an endpoint therefore needs a path constant, an unused type id, a TestEnv
 * URL and an entry in both maps. The class is deprecated, so references from other classes raise
 * compiler deprecation warnings.
 */
package com.raltalix.qsapp.chat.uinfo;

import java.util.HashMap;

@Deprecated
public class UInfoConst {


    /**
     * Each interval is 10 * 60 * 1000 = 600000, which is ten minutes when read as milliseconds.
     * The product is computed in int and fits easily before it is widened to long.
     */
    public static final long UINFO_QUERY_INTERVAL = 10 * 60 * 1000;
    public static final long UINFO_SEARCH_INTERVAL = 10 * 60 * 1000;
    public static final long BUDDYLIST_QUERY_INTERVAL = 10 * 60 * 1000;

    // 信息交换方向
    public class Direction {
        public static final int OUT = 0;  // 表示客户端传给server端
        public static final int IN = 1;   // 表示server端返回给客户端
    }

    // 发送请求的URL
    public static final String URL_GET_BUDDYLIST = "/uinfo/api/v1/roster/get";
    /**
     * These paths have no scheme or host. The matching TestEnv constants carry the full URL for
     * the same route.
     */
    public static final String URL_ADD_BUDDY = "/uinfo/api/v1/roster/set";
    public static final String URL_DELETE_BUDDY = "/uinfo/api/v1/roster/del";

    public static final String URL_REMARK_BUDDY = "/uinfo/api/v1/roster/nick";

    public static final String URL_ADD_TO_BLACK_LIST = "/uinfo/api/v1/roster/setblack";

    public static final String URL_REMOVE_FROM_BALCK_LIST = "/uinfo/api/v1/roster/removeblack";


    public static final String URL_GET_UINFO = "/uinfo/api/v1/user/get";
    public static final String URL_SET_UINFO = "/uinfo/api/v1/user/set";
    public static final String URL_SEARCH_UINFO = "/uinfo/api/v1/user/search";

    public static final String URL_EXTEND_SET = "/uinfo/api/v1/user/extend/set";

    public static final String URL_EXTEND_REMOVE = "/uinfo/api/v1/user/extend/remove";

    public static final String URL_SET_UCONFIG = "/uinfo/api/v1/conf/set";
    public static final String URL_GET_UCONFIG = "/uinfo/api/v1/conf/get";
    public static final String URL_DEL_UCONFIG = "/uinfo/api/v1/conf/del";

    public static final String URL_SET_UCONFIGS = "/uinfo/api/v1/conf/sets";

    public static final String URL_STAR_BUDDY = "/uinfo/api/v1/roster/star";

    public static final String URL_UPLOAD_PORTRAIT = "/xs/profile/v1/";

    // URL的type
    public static final int TYPE_URL_GET_BUDDYLIST = 1;
    /**
     * The type ids are not declared in order, but they cover 1 to 17 with no repeats. The maps
     * depend on this, because a repeated id would make a later put overwrite an earlier endpoint.
     */
    public static final int TYPE_URL_ADD_BUDDY = 2;
    public static final int TYPE_URL_DELETE_BUDDY = 3;

    public static final int TYPE_URL_REMARK_BUDDY = 10;

    public static final int TYPE_URL_STAR_BUDDY = 11;

    public static final int TYPE_URL_GET_UINFO = 4;
    public static final int TYPE_URL_SET_UINFO = 5;
    public static final int TYPE_URL_SEARCH_UINFO = 6;

    public static final int TYPE_URL_EXTEND_SET = 13;
    public static final int TYPE_URL_EXTEND_REMOVE = 14;

    public static final int TYPE_URL_SET_UCONFIG = 7;
    public static final int TYPE_URL_GET_UCONFIG = 9;
    public static final int TYPE_URL_DEL_UCONFIG = 8;

    public static final int TYPE_URL_UPLOAD_PORTRAIT = 12;

    public static final int TYPE_URL_ADD_TO_BLACK_LIST = 15;

    public static final int TYPE_URL_REMOVE_FROM_BALCK_LIST = 16;

    /**
     * 17 is the highest id, so a new type needs an unused number and an entry in both maps.
     */
    public static final int TYPE_URL_SET_UCONFIGS = 17;

    private static final HashMap<Integer, String> URLMap = new HashMap<Integer, String>() {
        {
            // This is double-brace initialization: the inner braces are an instance initializer of
            // an anonymous HashMap subclass. It runs once, when the static field is set, and adds
            // 17 entries, one per type id. Looking up an id that is missing here returns null.
            put(TYPE_URL_GET_BUDDYLIST, URL_GET_BUDDYLIST);
            put(TYPE_URL_ADD_BUDDY, URL_ADD_BUDDY);
            put(TYPE_URL_DELETE_BUDDY, URL_DELETE_BUDDY);
            put(TYPE_URL_GET_UINFO, URL_GET_UINFO);
            put(TYPE_URL_SET_UINFO, URL_SET_UINFO);
            put(TYPE_URL_SEARCH_UINFO, URL_SEARCH_UINFO);
            put(TYPE_URL_SET_UCONFIG, URL_SET_UCONFIG);
            put(TYPE_URL_DEL_UCONFIG, URL_DEL_UCONFIG);
            put(TYPE_URL_GET_UCONFIG, URL_GET_UCONFIG);
            put(TYPE_URL_REMARK_BUDDY, URL_REMARK_BUDDY);
            put(TYPE_URL_STAR_BUDDY, URL_STAR_BUDDY);
            put(TYPE_URL_UPLOAD_PORTRAIT, URL_UPLOAD_PORTRAIT);
            put(TYPE_URL_EXTEND_SET, URL_EXTEND_SET);
            put(TYPE_URL_EXTEND_REMOVE, URL_EXTEND_REMOVE);
            put(TYPE_URL_ADD_TO_BLACK_LIST, URL_ADD_TO_BLACK_LIST);
            put(TYPE_URL_REMOVE_FROM_BALCK_LIST, URL_REMOVE_FROM_BALCK_LIST);
            put(TYPE_URL_SET_UCONFIGS, URL_SET_UCONFIGS);
        }
    };

    /**
     * The field has no initializer. As a static final field, it must be assigned exactly once,
     * which happens in the static block below.
     */
    private static final HashMap<Integer, String> TestENVURLMap;
    static {
        TestENVURLMap = new HashMap<Integer, String>() {
            // The anonymous subclass is Serializable through HashMap, so it declares its own
            // serialVersionUID rather than letting the JVM compute one.
            private static final long serialVersionUID = -369431466063040764L;
            {
                // The keys and their order are the same as in URLMap, but each value already
                // includes the scheme, host and port.
                put(TYPE_URL_GET_BUDDYLIST, TestEnv.URL_GET_BUDDYLIST);
                put(TYPE_URL_ADD_BUDDY, TestEnv.URL_ADD_BUDDY);
                put(TYPE_URL_DELETE_BUDDY, TestEnv.URL_DELETE_BUDDY);
                put(TYPE_URL_GET_UINFO, TestEnv.URL_GET_UINFO);
                put(TYPE_URL_SET_UINFO, TestEnv.URL_SET_UINFO);
                put(TYPE_URL_SEARCH_UINFO, TestEnv.URL_SEARCH_UINFO);
                put(TYPE_URL_SET_UCONFIG, TestEnv.URL_SET_UCONFIG);
                put(TYPE_URL_DEL_UCONFIG, TestEnv.URL_DEL_UCONFIG);
                put(TYPE_URL_GET_UCONFIG, TestEnv.URL_GET_UCONFIG);
                put(TYPE_URL_REMARK_BUDDY, TestEnv.URL_REMARK_BUDDY);
                put(TYPE_URL_STAR_BUDDY, TestEnv.URL_STAR_BUDDY);
                put(TYPE_URL_UPLOAD_PORTRAIT, TestEnv.URL_UPLOAD_PORTRAIT);
                put(TYPE_URL_EXTEND_SET, TestEnv.URL_EXTEND_SET);
                put(TYPE_URL_EXTEND_REMOVE, TestEnv.URL_EXTEND_REMOVE);
                put(TYPE_URL_ADD_TO_BLACK_LIST, TestEnv.URL_ADD_TO_BLACK_LIST);
                put(TYPE_URL_REMOVE_FROM_BALCK_LIST, TestEnv.URL_REMOVE_FROM_BALCK_LIST);
                put(TYPE_URL_SET_UCONFIGS, TestEnv.URL_SET_UCONFIGS);
            }
        };
    }

    /**
     * The field is private and not final, so only code inside this class can reassign it.
     */
    private static String URL_HOST = "https://uinfo.example";

    /**
     * This inner class serves only as a namespace. Its members are compile-time constants, which
     * an inner class may declare, so they are read as TestEnv.NAME without any instance.
     */
    public class TestEnv {
        public static final String URL_GET_BUDDYLIST = "http://192.168.2.232:8800/uinfo/api/v1/roster/get";
        public static final String URL_ADD_BUDDY = "http://192.168.2.232:8800/uinfo/api/v1/roster/set";
        public static final String URL_DELETE_BUDDY = "http://192.168.2.232:8800/uinfo/api/v1/roster/del";

        public static final String URL_REMARK_BUDDY = "https://192.168.2.232:8800/uinfo/api/v1/roster/nick";
        public static final String URL_STAR_BUDDY = "https://192.168.2.232:8800/uinfo/api/v1/roster/star";

        public static final String URL_GET_UINFO = "http://192.168.2.232:8800/uinfo/api/v1/user/get";
        public static final String URL_SET_UINFO = "http://192.168.2.232:8800/uinfo/api/v1/user/set";
        public static final String URL_SEARCH_UINFO = "http://192.168.2.232:8800/uinfo/api/v1/user/search";

        public static final String URL_EXTEND_SET = "http://192.168.2.232:8800/uinfo/api/v1/user/extend/set";
        public static final String URL_EXTEND_REMOVE = "http://192.168.2.232:8800/uinfo/api/v1/user/extend/remove";

        public static final String URL_SET_UCONFIG = "http://192.168.2.232:8800/uinfo/api/v1/conf/set";
        public static final String URL_GET_UCONFIG = "http://192.168.2.232:8800/uinfo/api/v1/conf/get";
        public static final String URL_DEL_UCONFIG = "http://192.168.2.232:8800/uinfo/api/v1/conf/del";

        public static final String URL_SET_UCONFIGS = "http://192.168.2.232:8800/uinfo/api/v1/conf/sets";

        public static final String URL_ADD_TO_BLACK_LIST = "http://192.168.2.232:8800/uinfo/api/v1/roster/setblack";
        public static final String URL_REMOVE_FROM_BALCK_LIST = "http://192.168.2.232:8800/uinfo/api/v1/roster/removeblack";

        /**
         * This URL uses a different host and port from the other test routes. Like its relative
         * counterpart, it ends in a slash.
         */
        public static final String URL_UPLOAD_PORTRAIT = "http://192.168.22.244:9440/xs/profile/v1/";
    }

}
