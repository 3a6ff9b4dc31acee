package com.raltalix.qsapp.fragment;

import permissions.dispatcher.PermissionUtils;

/**
 * Permission dispatcher for SettingsFrag (written alike PermissionsDispatcher's generated ones):
 * runs the @NeedsPermission method after a grant, the @OnPermissionDenied one after a denial.
 */
final class SettingsFragPermissionsDispatcher {
  private static final int REQUEST_GETAVATARFROMGALLERY = 0;

  private static final int REQUEST_GETAVATARFROMCAMERA = 1;

  private SettingsFragPermissionsDispatcher() {
  }

  static void onRequestPermissionsResult(SettingsFrag target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETAVATARFROMGALLERY:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getAvatarFromGallery();
        } else {
          target.onStoragePermissionDenied();
        }
        break;
      case REQUEST_GETAVATARFROMCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getAvatarFromCamera();
        } else {
          target.onStoragePermissionDenied();
        }
        break;
      default:
        break;
    }
  }
}
