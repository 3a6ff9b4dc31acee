package com.raltalix.qsapp.chat.uinfo;

import java.util.HashMap;

@Deprecated
public class UInfoConst {


    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; the product fits in int before it widens to long.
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
     * These are paths only, with no scheme or host; the TestEnv copies below are full addresses.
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
     * Type numbers do not follow declaration order; each value from 1 to 17 is used exactly once.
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

    public static final int TYPE_URL_SET_UCONFIGS = 17;

    /**
     * Keys are the TYPE_URL_ numbers written as literals, so renumbering a type means editing both
     * maps by hand.
     */
    private static final HashMap<Integer, String> URLMap = new HashMap<Integer, String>() {
        {
            put(1, URL_GET_BUDDYLIST);
            put(2, URL_ADD_BUDDY);
            put(3, URL_DELETE_BUDDY);
            put(4, URL_GET_UINFO);
            put(5, URL_SET_UINFO);
            put(6, URL_SEARCH_UINFO);
            put(7, URL_SET_UCONFIG);
            put(8, URL_DEL_UCONFIG);
            put(9, URL_GET_UCONFIG);
            put(10, URL_REMARK_BUDDY);
            put(11, URL_STAR_BUDDY);
            put(12, URL_UPLOAD_PORTRAIT);
            put(13, URL_EXTEND_SET);
            put(14, URL_EXTEND_REMOVE);
            put(15, URL_ADD_TO_BLACK_LIST);
            put(16, URL_REMOVE_FROM_BALCK_LIST);
            put(17, URL_SET_UCONFIGS);
        }
    };

    /**
     * Assigned in a static block that runs after URLMap's initializer, in textual order, when the
     * class initializes.
     */
    private static final HashMap<Integer, String> TestENVURLMap;
    static {
        TestENVURLMap = new HashMap<Integer, String>() {
            // Double-brace initialization makes an anonymous HashMap subclass, hence its own
            // serialVersionUID; in a static block it holds no outer instance.
            private static final long serialVersionUID = -369431466063040764L;
            {
                put(1, TestEnv.URL_GET_BUDDYLIST);
                put(2, TestEnv.URL_ADD_BUDDY);
                put(3, TestEnv.URL_DELETE_BUDDY);
                put(4, TestEnv.URL_GET_UINFO);
                put(5, TestEnv.URL_SET_UINFO);
                put(6, TestEnv.URL_SEARCH_UINFO);
                put(7, TestEnv.URL_SET_UCONFIG);
                put(8, TestEnv.URL_DEL_UCONFIG);
                put(9, TestEnv.URL_GET_UCONFIG);
                put(10, TestEnv.URL_REMARK_BUDDY);
                put(11, TestEnv.URL_STAR_BUDDY);
                put(12, TestEnv.URL_UPLOAD_PORTRAIT);
                put(13, TestEnv.URL_EXTEND_SET);
                put(14, TestEnv.URL_EXTEND_REMOVE);
                put(15, TestEnv.URL_ADD_TO_BLACK_LIST);
                put(16, TestEnv.URL_REMOVE_FROM_BALCK_LIST);
                put(17, TestEnv.URL_SET_UCONFIGS);
            }
        };
    }

    /**
     * Host kept apart from the path constants above.
     */
    private static String URL_HOST = "https://uinfo.example";

    /**
     * Same endpoints as the paths above but as full addresses with scheme, host and port; only the
     * portrait upload uses a different host and port.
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

        public static final String URL_UPLOAD_PORTRAIT = "http://192.168.22.244:9440/xs/profile/v1/";
    }

}
