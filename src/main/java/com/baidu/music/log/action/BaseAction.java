/*
 * Builds the query-string URL for one logging request: a fixed base address, then a block of
 * common parameters, then the parameters each subclass adds. A subclass supplies only
 * getActionCode and getActionParams, and getUrl joins them with the common block. The common block
 * is put together in a fixed order from pid, market data, an empty url entry, device, software
 * version and device uid. Apart from pid, every value in it is a constant or a static field shared
 * by all subclasses, so each subclass reports the same version, channel and uid.
 */
package com.baidu.music.log.action;

import com.baidu.algorithm.aes.AES;
import com.baidu.music.log.LogHelper;

public abstract class BaseAction implements ILogAction {

    private static final String TAG = "BaseAction";

    public static final String GALAXY_UID = "cuid";

    private static final String PARAM_IMEI = "IMEI";
    private static final String PARAM_MEID = "MEID";
    private static final String PRODUCT_TING = "2";

    protected static final String TAG_ACTION = "action";
    protected static final String TAG_PID = "pid";
    private static final String TAG_CALLAPP = "callapp";
    private static final String TAG_MARKET_CHANNEL_ENCODE = "mcs"; // 渠道编码
    private static final String TAG_DEVICE_MODEL = "dm"; // 设备型号
    private static final String TAG_FLOW_PNUM = "pnum";
    private static final String TAG_MISPUSH_FOR_RECTIME = "frommispush";
    private static final String TAG_CARRIOR = "carri"; // 运营商
    public static final String TAG_USER_ID = "luid";// 登陆用户id
    public static final String TAG_IS_LOGIN = "islogin"; // 是否已登陆
    public static final String TAG_MARKET_CHANNEL = "mc"; // 渠道号
    private static final String TAG_NETWORK_STATE = "ns"; // 联网状态
    public static final String TAG_PUSH_CHANNEL_ID = "tuid"; // 通道id
    private static final String TAG_DEVICE = "mod"; // 设备
    public static final String TAG_SOFTWARE_VERSION = "v"; // 软件版本号
    private static final String TAG_PRODUCT = "type"; // 产品类型
    private static final String TAG_UID = "uid"; // 设备标识
    private static final String TAG_PUSH_FOR_RECTIME = "frompush";
    public static final String TAG_PUSH_USER_ID = "token";
    private static final String TAG_URL = "url";

    /**
     * These static values start as null, and the uid and model start as empty strings. They are
     * passed to LogHelper.getKeyAndValue unchanged, so until something assigns them the request
     * carries those unset values.
     */
    private static String mAppVersion = null; // app版本
    private static String mMc = null; // 渠道
    private static String mEncodedMc = null; // 加密渠道

    private static final String mDefaultProd = "2"; // 取值音乐固定为2
    private static final String mDefaultDev = "android"; // 设备固定为android
    private static final String mDefaultUrl = "";

    /**
     * This is an instance field, unlike the shared statics around it. A subclass changes the
     * reported pid by overriding getPid rather than by setting this field.
     */
    private int mDefaultPid = 121;

    private static String mUid = "";
    private static String mDeviceModel = "";

    public static String mDefaultCallapp = "";

    @Override
    public abstract String getActionCode();

    private static final String BASE_URL = "http://nsclick.baidu.com/v.gif?";

    /**
     * The parameter order is pid, type and channels, url, mod, v and uid. Each entry ends with
     * "&". With the defaults the first entry is built from pid and 121.
     */
    protected String getCommonUrl() {
        return getPid() + "&" + getMarketParams() + "&" + getUrlParam() + "&"
                + getDevice() + "&" + getSoftwareVersion() + "&"
                + getDeviceUID() + "&";
    }

    protected String getPid() {
        return LogHelper.getKeyAndValue(TAG_PID, mDefaultPid);
    }

    /**
     * Any exception from the AES call is printed and swallowed, and the method then returns the
     * empty string. A caller cannot tell a failed encryption from one that produced nothing.
     */
    private static String encryptWithAes(String content) {
        String encodeString = "";
        try {
            encodeString = AES.encrypt("AES_KEY_PLACEHOLDER", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }

    private String getEncodedMarketChannel() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL_ENCODE,
                mEncodedMc);
    }

    private String getMarketParams() {
        // The product key is written literally as "type=" plus the fixed value 2. It does not go
        // through getKeyAndValue like the other entries.
        return "type=" + mDefaultProd + "&" + getMarketChannel() + "&"
                + getEncodedMarketChannel();
    }

    protected String getMarketChannel() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL,
                mMc);
    }

    private String getUrlParam() {
        // The url entry is always sent, and its value is always the empty string.
        return LogHelper.getKeyAndValue(TAG_URL, "");
    }

    protected String getDevice() {
        return LogHelper.getKeyAndValue(TAG_DEVICE,
                mDefaultDev);
    }

    protected String getSoftwareVersion() {
        return LogHelper.getKeyAndValue(
                TAG_SOFTWARE_VERSION, mAppVersion);
    }

    protected String getDeviceUID() {
        return LogHelper.getKeyAndValue(TAG_UID, mUid);
    }

    protected String getAction() {
        // The action key is paired with the subclass's getActionCode value.
        return LogHelper.getKeyAndValue(TAG_ACTION, getActionCode());
    }

    protected abstract String getActionParams();

    @Override
    public String getUrl() {
        // The full URL is the base address, the common block, a separator and then the subclass's
        // action parameters, in that order.
        return BASE_URL + getCommonUrl() + "&" + getActionParams();
    }

}
