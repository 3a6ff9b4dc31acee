package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * Shares a web page (a video's share page, the invitation page) to WeChat, Weibo, QQ or Qzone,
 * and sends invitation SMS. WeChat and Weibo get the page as text through the system share, sent
 * to their app.
 */
public class ShareUtils {
    public static final String SHARE_TO_WEIXIN = "share_to_weixin";
    public static final String SHARE_TO_CIRCLE = "share_to_circle";
    public static final String SHARE_TO_SINA = "share_to_sina";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    // The QQ share request fields.
    private static final String QQ_KEY_TYPE = "req_type";
    private static final String QQ_KEY_TITLE = "title";
    private static final String QQ_KEY_SUMMARY = "summary";
    private static final String QQ_KEY_TARGET_URL = "targetUrl";
    private static final String QQ_KEY_IMAGE_URL = "imageUrl";
    /** A web page with an image and text. */
    private static final int QQ_TYPE_DEFAULT = 1;

    /**
     * Shares the page to the app cmd names: SHARE_TO_WEIXIN or SHARE_TO_CIRCLE (WeChat, where the
     * user picks a chat or moments) or SHARE_TO_SINA (Weibo). type is what is shared (0 a chat
     * video, 1 a friend-circle video with its data, 2 an invitation).
     */
    public static void shareActionV(String cmd, Activity activity, String url, String title, String desc,
                                    String imgUrl, WbShareHandler shareHandler, int type, FcInfo data) {
        String target = SHARE_TO_SINA.equals(cmd) ? WEIBO_PACKAGE : WECHAT_PACKAGE;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            text.append(text.length() > 0 ? "\n" : "").append(desc);
        }
        text.append(text.length() > 0 ? "\n" : "").append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(target);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(WEIBO_PACKAGE.equals(target) ? "还没安装微博哦" : "还没安装微信哦");
        }
    }

    public static void shareToQQ(Activity activity, String title, String url, String summary, String imageUrl,
                                 IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QQ_TYPE_DEFAULT);
        params.putString(QQ_KEY_TITLE, title);
        params.putString(QQ_KEY_SUMMARY, summary);
        params.putString(QQ_KEY_TARGET_URL, url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString(QQ_KEY_IMAGE_URL, imageUrl);
        }
        HuLuApplication.getTencent().shareToQQ(activity, params, listener);
    }

    public static void shareToQzone(Activity activity, String title, String url, String summary, String imageUrl,
                                    IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QQ_TYPE_DEFAULT);
        params.putString(QQ_KEY_TITLE, title);
        params.putString(QQ_KEY_SUMMARY, summary);
        params.putString(QQ_KEY_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        params.putStringArrayList(QQ_KEY_IMAGE_URL, images);
        HuLuApplication.getTencent().shareToQzone(activity, params, listener);
    }

    /** Opens the SMS app with an invitation to the number, carrying the invitation page. */
    public static void sendInviteSms(Context context, String phone, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", "我在用iF发视频聊天，快来加我吧：" + url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可以发送短信的应用");
        }
    }
}
