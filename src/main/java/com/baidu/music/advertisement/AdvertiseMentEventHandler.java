package com.baidu.music.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.music.model.AdData;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

/**
 * 广告词事件处理
 */
public class AdvertiseMentEventHandler {
    private Context mContext;

    public AdvertiseMentEventHandler(Context context) {
        mContext = context;
    }

    /**
     * 当广告被点击时调用这个方法 根据展示类型mDisplayType做下一步的处理
     * 
     * @param addata 广告数据 
     */
    public void onAdvertisMentClick(AdData addata) {
        // Null data or an empty display type returns before any feedback is sent. Any other type
        // sends the click feedback, even one that matches none of the branches below.
        if (null == addata || TextUtil.isEmpty(addata.mDisplayType)) {
            return;
        }

        /* 点击广告后 需要向服务端发送点击数据 */
        AdvertiseMentManager.getInstance(mContext).sendAdFeedBackAsync(addata.mId, "2", "", "");

        /* H5显示 */
        if (addata.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_WEBVIEW)) {
            openUrl(addata.mWebUrl);
        } 
        /* 电话号码 */
        else if (addata.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_PHONE)) {
            dialPhone(addata.mPhone);
        } 
        /* 消息 */
        else if (addata.mDisplayType.equals(AdvertiseMentMaterialHandler.ADVERTISEMENT_SHOW_TYPE_MESSAGE)) {
            sendSms(addata.mPhone, addata.mMessage);
        }
    }

    /**
     * 打开URL
     * 
     * @param url 打开Url url
     */
    private void openUrl(String url) {
        if (!TextUtil.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 拨打电话
     * 
     * @param phone 电话
     */
    private void dialPhone(String phone) {
        if (!TextUtil.isEmpty(phone)) {
            // ACTION_DIAL only fills in the dialer; no call is placed from here.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 发送短信
     * 
     * @param phone 电话
     * @param message 短信内容
     */
    private void sendSms(String phone, String message) {
        if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(message)) {
            return;
        }

        // The smsto scheme and the sms_body extra open the messaging app pre-filled; nothing is
        // sent from here. Both the number and the text must be non-empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", message);
        mContext.startActivity(intent);
    }
}
