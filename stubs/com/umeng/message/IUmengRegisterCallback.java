// Stand-in for com.umeng.message.IUmengRegisterCallback (Umeng push, a closed outside service):
// the outcome of registering the device for push.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
