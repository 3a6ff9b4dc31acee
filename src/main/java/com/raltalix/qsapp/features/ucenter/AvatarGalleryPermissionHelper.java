/*
 * Lets PreviewHeadActivity open the gallery for an avatar only once both external storage
 * permissions are held. requestAvatarFromGallery either proceeds at once or asks the system for
 * the permissions under request code 0. The activity must then forward its permission callback to
 * onRequestPermissionsResult, which calls either getAvatarFromGallery or
 * onStoragePermissionDenied.
 */
package com.raltalix.qsapp.features.ucenter;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AvatarGalleryPermissionHelper {
    private static final int REQUEST_GETAVATARFROMGALLERY = 0;

    /**
     * Both permissions are checked and requested together, so holding only one still counts as not
     * authorised.
     */
    private static final String[] PERMISSION_GETAVATARFROMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private AvatarGalleryPermissionHelper() {
    }

    static void requestAvatarFromGallery(PreviewHeadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETAVATARFROMGALLERY)) {
            target.getAvatarFromGallery();
        } else {
            //未获得授权，在这里请求用户授权
            ActivityCompat.requestPermissions(target, PERMISSION_GETAVATARFROMGALLERY, REQUEST_GETAVATARFROMGALLERY);
        }
    }

    static void onRequestPermissionsResult(PreviewHeadActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETAVATARFROMGALLERY:
                // When the app targets an SDK below 23, the actual permission state decides the
                // outcome rather than grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 &&
                        !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETAVATARFROMGALLERY)) {
                    //目标SDK22以下且没有权限
                    target.onStoragePermissionDenied();
                } else {
                    //按用户的授权结果处理
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.getAvatarFromGallery();
                    } else {
                        target.onStoragePermissionDenied();
                    }
                }
                break;
            // Request codes other than 0 are ignored, so the activity can forward every permission
            // result here without filtering.
            default:
                break;
        }
    }
}
