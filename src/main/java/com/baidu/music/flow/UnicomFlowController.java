/*
 * Checks on a background thread whether the phone has an active data-plan product and mirrors the
 * answer into PreferencesHelper. startCheckFlowProduct starts a FlowCheckTask only on the matching
 * SIM while on mobile data. The task's background step asks the helper's checkFlowProduct for a
 * FlowProduct. On the main thread the result is then either saved with saveFlowProduct or cleared
 * with resetFlowProduct. Both write methods set the same twelve preference fields, so the stored
 * state holds either one product's values or the cleared defaults.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.model.FlowProduct;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

public class UnicomFlowController {

    public static final String TAG = "UnicomFlowController";

    private Context mContext;

    public UnicomFlowController (Context context) {
        mContext = context;
    }

    /**
     * clearCache is not read. On another SIM or off mobile data nothing runs, and stored values
     * stay as they are.
     */
    public void startCheckFlowProduct(boolean clearCache) {

        if (NetworkUtil.isUniomSim(mContext)
                && NetworkUtil.isUsingMobileNetwork(mContext)) {
            FlowCheckTask flowTask = new FlowCheckTask();
            // Executed with no arguments, so doInBackground receives an empty params array.
            flowTask.execute();
        }

    }

    /**
     * Null or empty phone, time and sign fields become "", so later reads of them never return
     * null. Proxy fields are stored as given, and both flags go true.
     */
    public void saveFlowProduct(FlowProduct product) {
        if (product == null) {
            return;
        }
        PreferencesHelper preferences = PreferencesHelper
                .getPreferences(mContext);

        preferences.setFlowPhone(TextUtils.isEmpty(product.mPhoneNo) ? "" : product.mPhoneNo);
        preferences.setFlowStartTime(TextUtils.isEmpty(product.mStartTime) ? "" : product.mStartTime);
        preferences.setFlowServiceTime(TextUtils.isEmpty(product.mServiceTime) ? "" : product.mServiceTime);
        preferences.setFlowPhoneSign(TextUtils.isEmpty(product.mPhoneSign) ? "" : product.mPhoneSign);
        preferences.setFlowUserStatus(product.mUserStatus);
        preferences.setFlowMemberShip(product.mMemberShip);
        preferences.setFlowCheckPhone(true);
        preferences.setFlowService(true);
        preferences.setFlowProxyUrl(product.mAgentUrl);
        preferences.setFlowProxyPort(product.mAgentPort);
        preferences.setFlowProxyWapUrl(product.mAgentWapUrl);
        preferences.setFlowProxyWapPort(product.mAgentWapPort);
    }

    /**
     * -1 marks user status and membership as unknown; both flags go false.
     */
    public void resetFlowProduct() {
        PreferencesHelper preferences = PreferencesHelper
                .getPreferences(mContext);
        preferences.setFlowPhone("");
        preferences.setFlowStartTime("");
        preferences.setFlowServiceTime("");
        preferences.setFlowPhoneSign("");
        preferences.setFlowUserStatus(-1);
        preferences.setFlowMemberShip(-1);
        preferences.setFlowCheckPhone(false);
        preferences.setFlowService(false);
        preferences.setFlowProxyUrl("");
        preferences.setFlowProxyPort("");
        preferences.setFlowProxyWapUrl("");
        preferences.setFlowProxyWapPort("");
    }

    /**
     * The network check runs off the main thread; onPostExecute writes preferences back on the
     * main thread.
     */
    private class FlowCheckTask extends AsyncTask<Boolean, Integer, FlowProduct> {

        @Override
        protected FlowProduct doInBackground(Boolean... params) {
            FlowProduct result = fetchFlowProduct(params);
            return result;
        }

        @Override
        protected void onPostExecute(FlowProduct result) {
            applyFlowResult(result);
        }

        /**
         * The params are ignored; the check depends only on context and saved preferences.
         */
        protected FlowProduct fetchFlowProduct(Boolean... params) {
            final UnicomFlowHelper flowHelper = new UnicomFlowHelper();
            return flowHelper.checkFlowProduct(mContext);
        }

        /**
         * super.onPostExecute is AsyncTask's empty default. A null or unavailable result clears
         * stored data. Statuses 1, 2 and 3 save the product, and any other status, for example 0,
         * also clears it.
         */
        protected void applyFlowResult(FlowProduct result) {
            super.onPostExecute(result);
            if (result == null || !result.isAvailable()) {
                // no usable result: clear the stored flow data
                resetFlowProduct();
                return;
            }
            LogUtil.d(TAG,"check Flow Product!" + result);

            if (result.mUserStatus == 1
                    || result.mUserStatus == 3
                    || result.mUserStatus == 2) {
                saveFlowProduct(result);
            } else {
                resetFlowProduct();
            }
        }
    }
}
