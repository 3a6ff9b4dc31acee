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
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * Shares a web page (a video's share page, the invitation page) to WeChat friends or moments,
 * Weibo, QQ or Qzone, and sends invitation SMS.
 */
public class ShareUtils {
    public static final String SHARE_TO_WEIXIN = "share_to_weixin";
    public static final String SHARE_TO_CIRCLE = "share_to_circle";
    public static final String SHARE_TO_SINA = "share_to_sina";

    // The QQ share request fields.
    private static final String QQ_KEY_TYPE = "req_type";
    private static final String QQ_KEY_TITLE = "title";
    private static final String QQ_KEY_SUMMARY = "summary";
    private static final String QQ_KEY_TARGET_URL = "targetUrl";
    private static final String QQ_KEY_IMAGE_URL = "imageUrl";
    /** A web page with an image and text. */
    private static final int QQ_TYPE_DEFAULT = 1;

    /**
     * Shares the page to the target cmd names: SHARE_TO_WEIXIN (a WeChat chat), SHARE_TO_CIRCLE
     * (WeChat moments) or SHARE_TO_SINA (Weibo, through the activity's shareHandler).
     * type is what is shared (0 a chat video, 1 a friend-circle video with its data, 2 an
     * invitation); it names the WeChat transaction.
     */
    public static void shareActionV(String cmd, Activity activity, String url, String title, String desc,
                                    String imgUrl, WbShareHandler shareHandler, int type, FcInfo data) {
        if (SHARE_TO_SINA.equals(cmd)) {
            if (shareHandler == null) {
                return;
            }
            TextObject text = new TextObject();
            text.text = title + " " + url;
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = text;
            shareHandler.shareMessage(message, false);
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_" + type + (data != null ? "_" + data._id : "") + "_" + System.currentTimeMillis();
        req.message = message;
        req.scene = SHARE_TO_CIRCLE.equals(cmd) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!HuLuApplication.getWxApi().sendReq(req)) {
            ToastUtils.showToast("分享失败");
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
