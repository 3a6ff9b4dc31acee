/*
 * Collects a username and an optional avatar during account setup. Typing in the name field
 * restyles the submit button and toggles the clear icon. Pressing submit validates the trimmed
 * name locally, sends it to the user service, writes the returned name into the cached Account
 * user, then opens SetUserSexActivity and finishes. The avatar path runs through onActivityResult:
 * a camera or gallery image goes to startCrop, and the cropped file comes back under
 * REQUEST_CROP_PHOTO, where it is previewed in the avatar view and uploaded. The camera and crop
 * steps agree on file paths because getTimestampedImageFile reuses the timestamp stored in
 * HuluConfig under each key.
 */
package com.raltalix.qsapp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.DialogForAvatarFrag;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.view.InputEmojiFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;

import retrofit2.Call;
import retrofit2.Response;

public class SetUserNameActivity extends BaseActivity{

    private static final String TAG = SetUserNameActivity.class.getSimpleName();

    @BindView(R.id.set_username_btn)
    TextView btn;
    @BindView(R.id.set_username_ed)
    EditText ed;
    @BindView(R.id.iv_clear)
    View iv_clear;
    @BindView(R.id.avatar)
    ImageView avatar;

    private Map<String, Object> paramMap = new HashMap<>();

    /**
     * Holds the trimmed name from the last submit attempt. It is set in onChangeClick before
     * validation, so it can hold a name that was then rejected.
     */
    private String username;

    /**
     * Left empty, so whatever BaseActivity does in this hook is skipped on this screen.
     */
    @Override
    protected void notifyForgroundAndTryToAutoLogin() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name_new);
        // initEditListeners touches ed and btn, so it runs only after the content view is in
        // place.
        initEditListeners();
    }

    private void initEditListeners() {
        // setFilters replaces any filters already on the field, so this emoji filter is the only
        // one active on it.
        ed.setFilters(new InputFilter[]{new InputEmojiFilter()});
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isMatchUserSize only drives the button's look. The button stays clickable either
                // way, and onChangeClick runs its own checks.
                if( StringUtils.isMatchUserSize(s.toString())) {
                    btn.setBackgroundResource(R.drawable.radius4_purple);
                    btn.setTextColor(Color.argb(255, 255, 255, 255));
                }else{
                    // The radius4_login background with grey text (204, 204, 204) marks the
                    // not-ready state.
                    btn.setBackgroundResource(R.drawable.radius4_login);
                    btn.setTextColor(Color.argb(255, 204, 204, 204));
                }
                // The clear icon uses INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift when text appears.
                if (!TextUtils.isEmpty(s.toString())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Empty body, so the back key does nothing and the user cannot leave this step by going back.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns at once without calling super.
     */
    @Override
    protected void showBackAnimation() {
        return;
    }

    /**
     * The avatar image and tv_set_head both open the same avatar dialog. The clear icon only
     * empties the field, which fires afterTextChanged and resets the button style and icon.
     */
    @OnClick({R.id.set_username_btn, R.id.iv_clear,R.id.avatar,R.id.tv_set_head})
    void onClickView(View v){
        switch (v.getId()) {
            case R.id.set_username_btn:
                onChangeClick();
                break;
            case R.id.iv_clear:
                ed.setText("");
                break;
            case R.id.avatar:
            case R.id.tv_set_head:
                DialogForAvatarFrag.newInstance().show(this,getSupportFragmentManager(),"getAvatar");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: a cached user exists, the trimmed name is not empty, its first
     * character is not a digit, and StringUtils.isMatchUsename accepts it. The request is sent
     * only when all four pass. For example, "7abc" fails the digit check because "7" is found in
     * "0123456789", and "  " trims to empty and fails before that.
     */
    public void onChangeClick() {
        if(Account.getUser() == null){
            showToast("还未登录,请先登录");
        }else {
            username = ed.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                showToast("用户名不能为空！");
                return;
            }

            // substring(0,1) cannot throw here because the empty case has already returned.
            if("0123456789".contains(username.substring(0,1))){
                showToast(getString(R.string.user_name_first_num));
                return;
            }

            if(!StringUtils.isMatchUsename(username)){
                showToast(getString(R.string.warn_about_user_name));
                return;
            }

            // The call goes through an AbstractSafeCallback built with this activity, and both of
            // its outcomes end in DialogUtil.cancel.
            ServiceManager.userService.setUserNameV1(username).enqueue(new AbstractSafeCallback<Data<User,Object>>(this) {
                @Override
                public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                    if(response.body().isOk()) {
                        ed.setText("");
                        // Only username and isunamevalid are copied from the response. Every other
                        // field of the cached user keeps its value.
                        User userNew = Account.getUser();
                        userNew.username = response.body().data.username;
                        userNew.isunamevalid = response.body().data.isunamevalid;
                        Account.updateUser(userNew);
                        startActivity(new Intent(SetUserNameActivity.this, SetUserSexActivity.class));
                        // finish after startActivity keeps this screen out of the back stack.
                        finish();
                    }else {
                        showToast(response.body().errmsg);
                    }
                    DialogUtil.cancel();
                }

                @Override
                public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                    // The field is cleared on failure as well, so the user has to retype the name.
                    ed.setText("");
                    showToast(t.getMessage());
                    DialogUtil.cancel();
                }
            });
        }
    }


    /**
     * Each source image is passed to startCrop, and the crop result, written to a file rather than
     * returned in data, is previewed and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera and crop cases stop unless resultCode is RESULT_OK. The gallery case decides
        // from its own data.
        switch (requestCode) {
            case Constants.REQUEST_PIC_FROM_CAMERA:
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // The camera timestamp key makes this resolve to the path whose stamp is
                    // already stored under that key, not a fresh time. Any exception while
                    // building the URI is only logged, and no crop starts.
                    File picFile = getTimestampedImageFile("HuluAvatarCamera", "avatar_camera_timestamp");
                    Uri imageUri = Uri.fromFile(picFile);
                    startCrop(imageUri);
                } catch (Exception e) {
                    L.e(TAG,"获取拍照文件出错:",e);
                }
                break;
            case Constants.REQUEST_PIC_FROM_GALLERY:
                // A gallery result is cropped whenever data is present, with no resultCode check.
                // A null data only logs.
                if(data != null){
                    Uri uri = data.getData();
                    L.d(TAG,"从相册返回的图片uri:" + uri.getPath());
                    startCrop(uri);
                }else{
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            case Constants.REQUEST_CROP_PHOTO:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Same prefix and key as the EXTRA_OUTPUT built in startCrop, so this resolves to
                // the file the crop screen wrote.
                File file = getTimestampedImageFile("HuluAvatarCrop", "avatar_crop_timestamp");
                // The preview and upload run only when the file exists and has bytes. Otherwise a
                // toast asks the user to retry.
                if(file.exists() && file.length() > 0){
                    // file.length() / 1024 is integer division, so a 900-byte file logs as 0.
                    L.d(TAG, "要上传的图片:" + file.getPath() + ",大小in kB:" + file.length() / 1024);
                    ImageLoader.loadImage(this,file.getAbsolutePath(),avatar);
                    uploadAvatar(file);
                }else{
                    showToast("存储裁剪后的头像失败,请稍后重试!");
                }
                break;
            default:
                // Request codes not handled above go to BaseActivity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds prefix + timestamp + ".jpg" in the public Pictures directory. The timestamp is read
     * from HuluConfig under timestampKey. Only when the stored value is empty is a new
     * yyyyMMdd_HHmmss stamp made from the current time, and either way the stamp is written back.
     * Later calls with the same key therefore return the same path. For example, prefix
     * HuluAvatarCrop with stored stamp S gives HuluAvatarCropS.jpg both in startCrop and in the
     * crop result.
     */
    File getTimestampedImageFile(String filePrefix, String timestampKey) {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String imageFileName = filePrefix;

        String timeStamp = (String) HuluConfig.getParam(timestampKey, "");
        if(TextUtils.equals(timeStamp, "")){
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        }
        L.i(TAG, "timeStamp is " + timeStamp);
        HuluConfig.setParam(timestampKey, timeStamp);
        imageFileName = imageFileName + timeStamp + ".jpg";
        return new File(storageDir, imageFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The annotation ties this method to the read and write storage permissions, and
     * onStoragePermissionDenied handles a refusal of that same pair.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getAvatarFromGallery() {
        Intent getImage;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getImage = new Intent();
            getImage.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            getImage = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
        }
        getImage.setType("image/*");
        // The result arrives in onActivityResult under case REQUEST_PIC_FROM_GALLERY.
        startActivityForResult(getImage, Constants.REQUEST_PIC_FROM_GALLERY);
    }

    /**
     * On refusal this only logs and shows a toast, and no picker is opened.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        L.i(TAG, "onRequestPermissionDenied");
        showToast(getString(R.string.permission_storage_denied));
    }

    /**
     * Sends the image to an activity that answers the com.android.camera.action.CROP action,
     * granting it read and write access to the URI. It asks for a 1:1 crop scaled to 250 by 250
     * pixels in JPEG, without face detection. The output is the crop file from
     * getTimestampedImageFile, and the result comes back as REQUEST_CROP_PHOTO.
     */
    private void startCrop(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        Uri outputUri = Uri.fromFile(getTimestampedImageFile("HuluAvatarCrop", "avatar_crop_timestamp"));
        if (outputUri != null) {
            L.i(TAG, "outputUri=" + outputUri.getPath());
            // With return-data false, the image is written to EXTRA_OUTPUT rather than returned as
            // a bitmap in the result Intent. The REQUEST_CROP_PHOTO case therefore reads the file.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(intent, Constants.REQUEST_CROP_PHOTO);
        }
    }

    /**
     * On success the local cropped file is deleted, HuluConfig is flagged to refresh the avatar,
     * the account's avatar URL and modified time are stored, and RESULT_OK is set, without
     * finishing this screen. On failure only a toast is shown and the file is kept. Progress
     * updates are ignored.
     */
    private void uploadAvatar(final File file) {
        UploadUtils.uploadImage(1, file, new UploadUtils.UploadListener() {
            @Override
            public void onProgress(double percent) {
            }

            @Override
            public void onOK(String videoKey, String headurl, String modifiedtime) {
                DialogUtil.cancel();
                FileUtils.deleteFile(file);
                HuluConfig.setNeedRefreshAvatar(true);
                Account.updateAvatar(headurl, modifiedtime);
                setResult(RESULT_OK);
            }

            @Override
            public void onNotOk(String errmsg) {
                DialogUtil.cancel();
                showToast("网络异常");
            }
        });
    }
}
