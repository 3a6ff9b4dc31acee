/*
 * Settings screen for the signed-in user. It shows profile fields, privacy and push switches,
 * cache size and version, and sends each server-backed switch change to the server, moving the
 * switch back to the cached value when the request fails. Avatar changes go camera or gallery,
 * then system crop into a timestamped file, then an upload token request, then a Qiniu upload,
 * then Account.updateAvatar. Preference-stored timestamps keep the camera and crop file paths the
 * same across the activity round trips; the crop key is cleared after a successful upload. The
 * object from Account.getUser() is shared: callbacks change its fields and persist them with
 * Account.updateUser.
 */
package com.raltalix.qsapp.fragment;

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
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcMsgActivity;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.features.report.ReportSchool;
import com.raltalix.qsapp.features.ucenter.PreviewHeadActivity;
import com.raltalix.qsapp.helper.LocationHelp;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.FileMD5;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

@RuntimePermissions
public class SettingsFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener, DialogForDelCacheFrag.delCacheListener, DialogPermissonFrag.DialogAuthCallback {

    private static final String TAG = "SettingsFrag";
    @BindView(R.id.setting_version_text)
    TextView tvVersion;
    @BindView(R.id.name_view)
    TextView tvNickname;
    @BindView(R.id.setPhone)
    TextView tvPhone;
    @BindView(R.id.tv_invite_code)
    TextView tvInvite;
    @BindView(R.id.switchForSearchByPhone)
    SwitchCompat switchForSearch;
    @BindView(R.id.switchForVerifyWhenAdd)
    SwitchCompat switchForVerify;
    /**
     * This is the system-recommendation switch; onCheckedChanged matches it on R.id.switchFor, not
     * on a name containing "recommend".
     */
    @BindView(R.id.switchFor)
    SwitchCompat switchForRecommend;
    @BindView(R.id.switchForHint)
    SwitchCompat switchForHint;
    @BindView(R.id.switchFormentio)
    SwitchCompat switchFormentio;
    @BindView(R.id.switchForReward)
    SwitchCompat switchForReward;

    @BindView(R.id.tv_school_lbl)
    TextView mTvSchoolLbl;
    @BindView(R.id.tv_school_code)
    TextView mTvSchoolCode;
    @BindView(R.id.rl_school)
    RelativeLayout mRlSchool;

    /**
     * Unlike the other switches, this one is stored only locally through
     * HuluConfig.setBorderRecord and sends no request.
     */
    @BindView(R.id.switchForBorder)
    SwitchCompat switchForBorder;
    @BindView(R.id.tv_permission)
    TextView tvPermisson;
    @BindView(R.id.clear)
    TextView clearData;
    @BindView(R.id.avatar)
    ImageView avatar;

    /**
     * File name prefixes joined with a timestamp by createTimestampFile, giving names shaped like
     * HuluAvatarCrop + yyyyMMdd_HHmmss + .jpg.
     */
    public final static String PREFIX_CAMERA = "HuluAvatarCamera";
    public final static String PREFIX_CROP = "HuluAvatarCrop";

    /**
     * Preference keys holding the pending timestamp for each file; an empty value makes
     * createTimestampFile start a new timestamp.
     */
    private static final String SP_AVATAR_CAMERA_TIMESTAMP = "avatar_camera_timestamp";
    private static final String SP_AVATAR_CROP_TIMESTAMP = "avatar_crop_timestamp";

    /**
     * Counts taps on the privacy title; a later tap on the version text enables debug info once
     * the count reaches 7.
     */
    private int clickHideCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.w(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume so the label follows the user's school name after returning, for
        // example from the school screen opened by rl_school.
        String schoolName = Account.getUser().schoolName;
        if (!TextUtils.isEmpty(schoolName)) {
            mTvSchoolCode.setText(schoolName);
        } else {
            // Placeholder label shown while the user has no school set.
            mTvSchoolCode.setText("填写");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private LocationHelp mLocationHelp;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is stopped only when one was created.
        if (mLocationHelp != null) {
            mLocationHelp.stopLocation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view starts the hidden tap sequence from zero.
        clickHideCount = 0;
    }

    @Nullable
    @OnClick({R.id.toolbar_left_view, R.id.set_name, R.id.setting_logout_btn, R.id.setting_version_text,
            R.id.setavar_layout, R.id.rl_invite, R.id.rl_school, R.id.rl_permisson,
            R.id.layout_clear, R.id.title_setting_privacy, R.id.setlove_layout, R.id.setBlack_layout})
    void onClick(View v) {
        // One ButterKnife handler serves every id listed in @OnClick; ids not matched by a case do
        // nothing.
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // getActivity is null once the fragment is detached, so the back press is sent
                // only while added.
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.set_name:
                EditSingleLineFrag editNameFrag = new EditSingleLineFrag();
                showFragment(editNameFrag, "setUsername");
                break;
            case R.id.setting_logout_btn:
                DialogQuitFrag quitDialogFrag = new DialogQuitFrag();
                quitDialogFrag.show(this, getChildFragmentManager(), "quitDialog");
                break;
            case R.id.setting_version_text:
                // Hidden debug switch: at least 7 taps on the privacy title must come first. With
                // 6 taps, a tap here does nothing and the count is kept; at 7 or more it shows a
                // hint, resets the count to 0 and turns on debug info.
                if (clickHideCount >= 7) {
                    showToast(R.string.hint_enter_dev_mode);
                    clickHideCount = 0;
                    HuluConfig.setShowDebugInfo(true);
                }
                break;
            case R.id.setavar_layout:
                // The preview screen gets the current head url and uid; on RESULT_OK,
                // onActivityResult reloads the avatar from Account.
                Intent intent = new Intent(getContext(), PreviewHeadActivity.class);
                intent.putExtra("headurl", Account.getUser().headurl)
                        .putExtra("uid", Account.getUser().uid);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW_HEAD);
                break;
            case R.id.rl_invite:
                FindFriendActivity.jumpTo(getActivity());
                break;
            case R.id.rl_school:
                ReportSchool.jumpTo(getActivity(), null);
                break;
            case R.id.title_setting_privacy:
                clickHideCount++;
                break;
            case R.id.rl_permisson:
                // The callback is set after the dialog is shown; the chosen value comes back
                // through onSetPermission.
                Bundle bundle = new Bundle();
                DialogPermissonFrag permissionFrag = DialogPermissonFrag.instance(bundle);
                showFragment(permissionFrag, "setPermisson");
                permissionFrag.setCallback(this);
                break;
            case R.id.layout_clear:
                DialogForDelCacheFrag dialogCacheFrag = new DialogForDelCacheFrag();
                // The dialog reports confirmation through delCache on this fragment.
                dialogCacheFrag.setDelCacheListener(this);
                dialogCacheFrag.show(this, getChildFragmentManager(), "delCache");
                break;
            case R.id.setlove_layout:
                FcMsgActivity.jumpFrom(getActivity(), false);
                break;
            case R.id.setBlack_layout:
                showFragment(new BlacklistFrag(), "showBlacklist");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e(TAG, "onActivityResult,value:" + requestCode);

        // Only successful results are handled; cancelled or failed results from any request code
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PREVIEW_HEAD:
                    loadAvatar(Account.getUser().headurl);
                    break;
                case REQUEST_CODE_CAMERA:
                    try {
                        // The camera wrote to the EXTRA_OUTPUT file set in getAvatarFromCamera.
                        // Its timestamp is still stored under the camera key, so this call
                        // rebuilds that same path instead of making a new one.
                        File targetFile = createTimestampFile(PREFIX_CAMERA, SP_AVATAR_CAMERA_TIMESTAMP);
                        Uri targetUri = Uri.fromFile(targetFile);
                        startAvatarCrop(targetUri);
                    } catch (Exception ex) {
                        L.e(TAG, "获取拍照文件出错:", ex);
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    // The gallery returns the picked image as a Uri in data; a null Intent is only
                    // logged.
                    if (data != null) {
                        Uri uri = data.getData();
                        L.d(TAG, "从相册返回的图片uri:" + uri.getPath());
                        startAvatarCrop(uri);
                    } else {
                        L.d(TAG, "从相册返回的data==null");
                    }
                    break;
                case REQUEST_CODE_CROP:
                    // startAvatarCrop already stored the crop timestamp, so this rebuilds the crop
                    // output path. The exists and length > 0 check keeps a missing or empty crop
                    // from being uploaded.
                    File cropFile = createTimestampFile(PREFIX_CROP, SP_AVATAR_CROP_TIMESTAMP);
                    if (cropFile.exists() && cropFile.length() > 0) {
                        L.d(TAG, "要上传的图片:" + cropFile.getPath() + ",大小in kB:" + cropFile.length() / 1024);
                        uploadAvatar(cropFile);
                    } else {
                        showToast("存储裁剪后的头像失败,请稍后重试!");
                    }
                    break;
            }
        }
    }

    /**
     * Request codes that let onActivityResult tell apart camera, gallery, crop and preview
     * results; they must stay distinct.
     */
    private static final int REQUEST_CODE_CAMERA = 1066;

    private static final int REQUEST_CODE_CROP = 1068;

    private static final int REQUEST_CODE_GALLERY = 1067;

    private static final int REQUEST_CODE_PREVIEW_HEAD = 9001;

    /**
     * Launches the system crop action on the given image: square 1:1 aspect, 250x250 output, JPEG
     * format, with read and write grants so the crop app can open the Uri.
     */
    private void startAvatarCrop(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        //crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);//裁剪框的尺寸
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //no face detection

        // Creating the output file stores the crop timestamp, which the REQUEST_CODE_CROP branch
        // uses to find the same file.
        File file = createTimestampFile(PREFIX_CROP, SP_AVATAR_CROP_TIMESTAMP);
        Uri saveUri = Uri.fromFile(file);
        if (saveUri != null) {
            L.i(TAG, "outputUri=" + saveUri.getPath());
            // With return-data false and EXTRA_OUTPUT set, the cropped image is written to the
            // file instead of coming back as a bitmap in the result Intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }


    /**
     * 更新用户头像
     */
    @Deprecated
    private void uploadAvatar(final File file) {
        // Shows a progress dialog, then asks the server for an upload token. Each failure branch
        // here cancels the dialog; on success uploadToQiniu takes over and cancels it when the
        // upload completes.
        DialogUtil.getDialog(getContext(), "");
        ServiceManager.fileService.getFigureUploadToken().enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()) {
                    String token = response.body().data.token;
                    User user = Account.getUser();
                    if (token != null) {
                        // The user's phone is passed along and used as a preference key for the
                        // file's MD5.
                        uploadToQiniu(file, token, user.phone);
                    } else {
                        DialogUtil.cancel();
                        showToast("上传头像失败！");
                    }
                } else {
                    DialogUtil.cancel();
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                DialogUtil.cancel();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * The file's MD5 becomes the Qiniu object key and is also stored under the user's phone. The
     * upload is sent with the MIME type image/jpg and the server token.
     */
    private void uploadToQiniu(final File file, String token, String uphone) {
        String fileMD5 = null;
        try {
            fileMD5 = FileMD5.getFileMD5(file);
        } catch (Exception ex) {
            DialogUtil.cancel();
            L.d(TAG, ex.getMessage());
        }
        // If hashing threw, the dialog is already cancelled and nothing is uploaded.
        if (fileMD5 != null) {
            HuluConfig.setParam(uphone, fileMD5);
            UploadOptions options = new UploadOptions(null, "image/jpg", true, null, null);
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(file, fileMD5, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    DialogUtil.cancel();
                    L.d(TAG, "上传图片到七牛后返回的res:" + res);
                    String newAvatar = null, modifyTime = null;
                    // A null or malformed response makes these calls throw; the catch leaves
                    // newAvatar null, which ends in the failure branch.
                    try {
                        newAvatar = res.getJSONObject("data").getString("url");
                        modifyTime = res.getJSONObject("data").getString("modifytime");
                    } catch (Exception ex) {
                        L.d(TAG, ex.getMessage());
                    }
                    if (!TextUtils.isEmpty(newAvatar)) {
                        DialogUtil.cancel();
                        // On success the account avatar is updated, the crop timestamp is cleared
                        // so the next crop gets a new file name, and the local cropped file is
                        // deleted.
                        Account.updateAvatar(newAvatar, modifyTime);
                        HuluConfig.setParam(SP_AVATAR_CROP_TIMESTAMP, "");
                        FileUtils.deleteFile(file);
                    } else {
                        // The toast is shown only while the fragment is attached, since getString
                        // needs a context.
                        if (isAdded()) {
                            showToast(getString(R.string.upload_failed));
                        }
                    }
                }
            }, options);
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onInflated(View contentView, @Nullable Bundle savedInstanceState) {
        // Fills every label and switch from the cached user and local config.
        User user = Account.getUser();
        setTitle(R.string.title_settings);
        String nickName = user.username;
        String phone = user.phone;
        tvNickname.setText(nickName);
        tvPhone.setText(phone);
        clearData.setText(FileUtils.checkDirSize());
        String permission = HuluConfig.getViewFcPermissionText();
        tvPermisson.setText(permission);
        loadAvatar(user.headurl);
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the version label from name and code, e.g. name 2.3 and code 41 give "版本号
        // 2.3.41"; a suffix is added when develop mode is on.
        stringBuilder.append("版本号 ").append(SystemUtils.getVersionName(getContext())).append(".").append(SystemUtils.getVersionCode(getContext()));
        if (HuluConfig.isDevelopMode(LibApp.getInstance().isDebugBuild())) {
            stringBuilder.append("开发环境");
        }
        tvVersion.setText(stringBuilder.toString());

        tvInvite.setText(user.myifcode);

        if (!TextUtils.isEmpty(user.schoolName)) {
            mTvSchoolCode.setText(user.schoolName);
        } else {
            mTvSchoolCode.setText("填写");
        }
        // Server flags count as on only when the int is 1. Push flags count as on only when the
        // string is "1"; onCheckedChanged sends 2 for off.
        switchForSearch.setChecked(user.matchphone == 1);
        switchForVerify.setChecked(user.dealreqway == 1);
        switchForRecommend.setChecked(user.is_recommend == 1);
        switchForHint.setChecked(TextUtils.equals("1", user.push_fcat));
        switchFormentio.setChecked(TextUtils.equals("1", user.push_fcp));
        switchForReward.setChecked(TextUtils.equals("1", user.push_fcd));
        switchForBorder.setChecked(HuluConfig.getBorderRecord());
        // Listeners are attached only after the initial setChecked calls, so filling the switches
        // does not send requests.
        switchForSearch.setOnCheckedChangeListener(this);
        switchForVerify.setOnCheckedChangeListener(this);
        switchForRecommend.setOnCheckedChangeListener(this);
        switchForHint.setOnCheckedChangeListener(this);
        switchFormentio.setOnCheckedChangeListener(this);
        switchForReward.setOnCheckedChangeListener(this);
        switchForBorder.setOnCheckedChangeListener(this);

        bindUser(user);
        setupDevModeSwitch();
    }

    private void bindUser(User user) {

    }

    /**
     * Only debug builds inflate the develop-mode switch from its ViewStub. A ViewStub can be
     * inflated only once, and here that happens once per view.
     */
    private void setupDevModeSwitch() {
        if (HuLuApplication.getInstance().isDebugBuild()) {
            //inflate 开发设置开关
            ViewStub switchViewStub = (ViewStub) getView().findViewById(R.id.vs_switch_model);
            View inflated = switchViewStub.inflate();

            SwitchCompat compat = (SwitchCompat) inflated.findViewById(R.id.switch_model);
            compat.setChecked(HuluConfig.isDevelopMode(LibApp.getInstance().isDebugBuild()));
            compat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling closes every activity in the task, logs out, then switches develop
                    // mode to the opposite of its current state, in that order.
                    getActivity().finishAffinity();
                    Account.logout(true);
                    HuLuApplication.getInstance().switchDevelopMode(!HuluConfig.isDevelopMode(LibApp.getInstance().isDebugBuild()));
                }
            });
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar(final String url) {
        ImageLoader.loadAvatar(getActivity(), url, avatar);
    }

    @Override
    public void onVisible(Bundle args) {
        User user = Account.getUser();
        String nickName = user.username;
        tvNickname.setText(nickName);
        String permission = HuluConfig.getViewFcPermissionText();
        tvPermisson.setText(permission);
        SystemUtils.hideKeyboardFromFragment(getContext(), getView());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_setting;
    }


    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher. It runs the @NeedsPermission method
        // after a grant, or onStoragePermissionDenied after a denial.
        SettingsFragPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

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
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getAvatarFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app can handle image capture; otherwise nothing happens.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createTimestampFile(PREFIX_CAMERA, SP_AVATAR_CAMERA_TIMESTAMP);
                // Any leftover file at the reused camera path is deleted first, so the crop step
                // never reads an old photo.
                FileUtils.deleteFile(photoFile);
            } catch (Exception ex) {
                L.e(TAG, "getAvatarFromCamera:ex" + ex.getMessage());
            }

            // If building the file failed, the camera starts without EXTRA_OUTPUT.
            if (photoFile != null) {
                Uri photoUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    File createTimestampFile(String prefix, String spKey) {
        // Returns a JPEG file in the public Pictures directory. The stored timestamp under spKey
        // is reused; when it is empty a new one is formatted from the current time. It is written
        // back either way, so repeated calls with the same key give the same path until the key is
        // reset to "".
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        String timeStamp = (String) HuluConfig.getParam(spKey, "");
        if (TextUtils.equals(timeStamp, "")) {
            // A fixed locale keeps the digit format the same whatever the device language.
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        }
        L.i(TAG, "timeStamp is " + timeStamp);
        HuluConfig.setParam(spKey, timeStamp);
        return new File(storageDir, prefix + timeStamp + ".jpg");
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        // Called by the generated dispatcher when either storage permission is refused; it only
        // shows a toast.
        L.i(TAG, "onRequestPermissionDenied");
        showToast(getString(R.string.permission_storage_denied));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each server-backed switch sends a request only when the new state differs from the
        // cached user value. The rollback setChecked calls fire this listener again, but with the
        // cached value, so they send nothing.
        final User user = Account.getUser();
        Map<String, Integer> params = new HashMap<>();
        final int newValue;
        switch (buttonView.getId()) {
            case R.id.switchForSearchByPhone:
                // This parses as (matchphone == 1) != isChecked. For example, matchphone 0 and
                // isChecked true give false != true, which is true, so 1 is sent.
                if (user.matchphone == 1 != isChecked) {
                    newValue = isChecked ? 1 : 0;
                    params.put("matchphone", newValue);
                    ServiceManager.userService.matchPhone(newValue).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                // The cached user changes only after the server confirms; on error
                                // or failure the switch goes back to the cached value.
                                user.matchphone = newValue;
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                                if (switchForSearch != null) switchForSearch.setChecked(user.matchphone == 1);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                            if (switchForSearch != null) switchForSearch.setChecked(user.matchphone == 1);
                        }
                    });
                }
                break;
            case R.id.switchForVerifyWhenAdd:
                if (user.dealreqway == 1 != isChecked) {
                    newValue = isChecked ? 1 : 0;
                    params.put("status", newValue);
                    ServiceManager.userService.directAgreeAdd(newValue).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                user.dealreqway = newValue;
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                                if (switchForVerify != null) switchForVerify.setChecked(user.dealreqway == 1);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                            if (switchForVerify != null) switchForVerify.setChecked(user.dealreqway == 1);
                        }
                    });
                }
                break;
            case R.id.switchForBorder:
                // Stored locally only; no server call and no rollback.
                if (isChecked) {
                    HuluConfig.setBorderRecord(true);

                } else {
                    HuluConfig.setBorderRecord(false);
                }
                break;
            case R.id.switchForHint:
                // Push types 1, 2 and 3 select the hint, mention and reward flags; status 1 means
                // on and 2 means off.
                if ((user.push_fcat.equals("1") != isChecked)) {
                    int status = isChecked ? 1 : 2;
                    updateFcNotify(1, user, status);

                }
                break;
            case R.id.switchFormentio:
                if ((user.push_fcp.equals("1") != isChecked)) {
                    int status = isChecked ? 1 : 2;
                    updateFcNotify(2, user, status);
                }
                break;
            case R.id.switchForReward:
                if ((user.push_fcd.equals("1") != isChecked)) {
                    int status = isChecked ? 1 : 2;
                    updateFcNotify(3, user, status);
                }
                break;

            case R.id.switchFor:
                //是否开启系统推荐
                if (user.is_recommend == 1 != isChecked) {
                    newValue = isChecked ? 1 : 0;
                    params.put("status", newValue);
                    ServiceManager.userService.setIsRecommend(newValue).enqueue(new AbstractSafeCallback<Data<User, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                            if (response.body().isOk()) {
                                user.is_recommend = newValue;
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                                if (switchForRecommend != null) switchForRecommend.setChecked(user.is_recommend == 1);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                            if (switchForRecommend != null) switchForRecommend.setChecked(user.is_recommend == 1);
                        }
                    });
                }
                break;
        }
    }


    /**
     * Sends the push setting for one type. When the body is ok, only the matching push field is
     * written as "1" or "2" and persisted. An error response or a network failure restores the
     * switch from the unchanged cached field.
     */
    private void updateFcNotify(final int type, final User user, final int status) {
        ServiceManager.userService.setFcNotify(type, status).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                if (response.body().isOk()) {
                    if (type == 1) {
                        user.push_fcat = String.valueOf(status);
                        Account.updateUser(user);
                    } else if (type == 2) {
                        user.push_fcp = String.valueOf(status);
                        Account.updateUser(user);
                    } else if (type == 3) {
                        user.push_fcd = String.valueOf(status);
                        Account.updateUser(user);
                    }
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                restoreFcSwitch(type, user);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                restoreFcSwitch(type, user);
                showToast(t.getMessage());
            }
        });

    }

    private void restoreFcSwitch(int type, User user) {
        // Skips the update once the view is gone. Otherwise setChecked puts back the cached state,
        // and the listener sees no difference so it sends nothing.
        if (getView() == null) {
            return;
        }
        if (type == 1) {
            switchForHint.setChecked(TextUtils.equals("1", user.push_fcat));
        } else if (type == 2) {
            switchFormentio.setChecked(TextUtils.equals("1", user.push_fcp));
        } else if (type == 3) {
            switchForReward.setChecked(TextUtils.equals("1", user.push_fcd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; ButterKnife then binds the annotated fields and
        // click handlers to it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void delCache() {
        // Clearing runs on the application's thread pool, and the label shows zero at once without
        // waiting for it to finish.
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                FileUtils.userClearCache();
            }
        });
        clearData.setText("0.00M");
    }

    @Override
    public void onSetPermission(int permissionType) {
        // The choice is saved to config before the label is updated.
        HuluConfig.setViewFcPermission(permissionType);
        updatePermissionLabel(permissionType);
    }

    private void updatePermissionLabel(int value) {
        // 0 means visible to everyone, 1 to friends and 2 only to the user; any other value leaves
        // the label unchanged.
        switch (value) {
            case 0:
                tvPermisson.setText("所有人可见");
                break;
            case 1:
                tvPermisson.setText("朋友可见");
                break;
            case 2:
                tvPermisson.setText("仅自己可见");
                break;
            default:
                break;
        }

    }
}
