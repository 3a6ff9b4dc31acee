/*
 * Shows a user's avatar full screen and lets the signed-in user replace their own. A button opens
 * the avatar dialog, the gallery result is sent to the system crop activity, and the cropped file
 * is displayed and uploaded. The crop output path is the shared state: getOutputFile reuses the
 * timestamp stored under "avatar_crop_timestamp", so the path handed to the crop activity and the
 * path read back afterwards match. A successful upload sets RESULT_OK for the caller.
 */
package com.raltalix.qsapp.features.ucenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.fragment.DialogForAvatarFrag;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.view.SquareImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PreviewHeadActivity extends BaseActivity {

    private static final String TAG = PreviewHeadActivity.class.getSimpleName();

    private SquareImageView prehead;
    private ImageButton umore;

    /**
     * Starts this screen for result under REQUEST_VIEW_AVATAR, so the caller hears about a
     * successful upload; the "uid" and "headurl" extras are read back in onCreate.
     */
    public static void startPreviewHeadActivityForResult(@NonNull Activity activity, String uid, String avatarUrl) {
        Intent intent = new Intent(activity, PreviewHeadActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("headurl", avatarUrl);
        activity.startActivityForResult(intent, Constants.REQUEST_VIEW_AVATAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_head);
        prehead = (SquareImageView) findViewById(R.id.prehead);
        umore = (ImageButton) findViewById(R.id.umore);

        String headurl = getIntent().getStringExtra("headurl");
        String uid = getIntent().getStringExtra("uid");

        //头像地址为空，则从db中取
        if (TextUtils.isEmpty(headurl)) {
            // Falls back to the local group-member record; if no member is found, headurl stays
            // empty and is passed to the loader as is.
            MyGroupOne member = DbManager2.getInstance().getGroupMemberByUID(uid);
            if (member != null) {
                headurl = member.getHeadurl();
            }
        }
        // The change button is shown only when the previewed uid is the signed-in user's, so only
        // one's own avatar can be replaced here.
        if (Account.getUser().uid.equals(uid)) {
            umore.setVisibility(View.VISIBLE);
        } else {
            umore.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(this, headurl, prehead);
        umore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the avatar source dialog and hands it this activity.
                DialogForAvatarFrag.newInstance().show(PreviewHeadActivity.this, getSupportFragmentManager(), "getAvatar");
            }
        });
    }

    public void back(View v) {
        finish();
        // Plays the same zoom-out exit animation as the system back path below, so both ways out
        // look the same.
        overridePendingTransition(0, R.anim.base_left_zoom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_left_zoom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to super, so a cancelled pick or crop leaves the
        // preview and the result code unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        File uploadFile = null;
        switch (requestCode) {
            case Constants.REQUEST_PIC_FROM_GALLERY:
                if (data != null) {
                    Uri originalUri = data.getData();
                    L.d(TAG, "从相册返回的图片uri:" + originalUri.getPath());
                    // The picked image is not uploaded directly; it first goes through the crop
                    // step, which returns under REQUEST_CROP_PHOTO.
                    cropImage(originalUri);
                } else {
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            case Constants.REQUEST_CROP_PHOTO:
                // Builds the same path that cropImage passed as EXTRA_OUTPUT, because the
                // timestamp under this key was stored when that path was first built.
                uploadFile=getOutputFile("HuluAvatarCrop", "avatar_crop_timestamp");
                // A missing or zero-length file means the crop activity wrote nothing, so nothing
                // is uploaded.
                if (uploadFile.exists() && uploadFile.length() > 0) {
                    L.d(TAG, "要上传的图片:" + uploadFile.getPath() + ",大小in kB:" + uploadFile.length() / 1024);
                    // The preview shows the local crop at once, before the upload finishes.
                    prehead.setImageURI(Uri.fromFile(uploadFile));
                    uploadAvatar(uploadFile);
                } else {
                    showToast("存储裁剪后的头像失败,请稍后重试!");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns a .jpg in the public Pictures directory named prefix + timestamp, for example
     * "HuluAvatarCrop" + stamp + ".jpg". The stamp is read from config under the key; only when it
     * is empty is a new yyyyMMdd_HHmmss stamp made. It is then stored, so later calls with the
     * same key return the same file and each new crop overwrites it.
     */
    File getOutputFile(String prex, String key) {

        L.d(TAG,"getOutPutFile,prex="+prex+"key="+key);

        File storeDir;

        storeDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String timeStamp = (String) HuluConfig.getParam(key, "");
        if (TextUtils.equals(timeStamp, "")){
            timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        }
        L.i(TAG,"timeStamp is " + timeStamp);
        HuluConfig.setParam(key, timeStamp);

        return new File(storeDir, prex + timeStamp + ".jpg");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher. It opens the gallery after a grant, or calls
        // onStoragePermissionDenied after a denial.
        AvatarGalleryPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The permission dispatcher calls this only once both storage permissions are granted. Before
     * KitKat it uses GET_CONTENT; later versions use OPEN_DOCUMENT with the openable category, so
     * the returned uri can be opened as a stream.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getAvatarFromGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(intent, Constants.REQUEST_PIC_FROM_GALLERY);
    }

    /**
     * Called by the dispatcher when either storage permission is refused; it only shows a toast
     * and opens nothing.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        L.i(TAG, "onRequestPermissionDenied");
        showToast(getString(R.string.permission_storage_denied));
    }

    private void cropImage(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        // Asks the system crop activity for a square 1:1 crop scaled to 250 by 250 pixels as JPEG,
        // with face detection off. The grant flags let the crop app read and write the picked uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The output file is the one onActivityResult reads back under REQUEST_CROP_PHOTO.
        Uri outputUri = Uri.fromFile(getOutputFile("HuluAvatarCrop", "avatar_crop_timestamp"));

        if (outputUri != null) {
            L.i(TAG, "outputUri=" + outputUri.getPath());
            // 裁剪结果写入输出文件，而不是通过data返回
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(intent, Constants.REQUEST_CROP_PHOTO);
        }
    }

    private void uploadAvatar(File uploadFile) {
        // Progress is ignored. On success it dismisses the dialog, flags the avatar for refresh,
        // stores the new url and modify time on the account, and sets RESULT_OK. On failure it
        // only dismisses the dialog and shows a network error, and the result code stays unset.
        UploadUtils.uploadImage(1, uploadFile, new UploadUtils.UploadListener() {
            @Override
            public void onProgress(double percents) {
            }

            @Override
            public void onOK(String key, String headurl, String modifyTime) {
                showToast("上传成功!");
                DialogUtil.cancel();
                HuluConfig.setNeedRefreshAvatar(true);
                Account.updateAvatar(headurl, modifyTime);
                setResult(RESULT_OK);

            }

            @Override
            public void onNotOk(String msg) {
                DialogUtil.cancel();
                showToast("网络异常");
            }
        });
    }
}
