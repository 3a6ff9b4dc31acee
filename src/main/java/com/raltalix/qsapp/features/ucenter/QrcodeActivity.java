/*
 * Hosts either the QR scanner or the user's own QR code in one fragment container, chosen by the
 * "page" extra. An image picked from the gallery is decoded off the UI thread. The first run of
 * digits in the decoded text is taken as a uid and opens that user's center, then this screen
 * closes. A camera result only resolves the camera output file.
 */
package com.raltalix.qsapp.features.ucenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.ucenter.decode.QRCodeDecoder;
import com.raltalix.qsapp.fragment.MyQrCodeFrag;
import com.raltalix.qsapp.fragment.ScanQrCodeFrag;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;

public class QrcodeActivity extends BaseActivity {

    private static final String TAG = "QrcodeActivity";

    /**
     * Tag QC_0 is used for the scan fragment and QC_1 for the user's own code fragment, so an
     * existing instance can be found again by tag.
     */
    private static final String  FRG_TAG_1 = "QC_0";
    private static final String  FRG_TAG_2 = "QC_1";

    public void back(View v) {
        finish();
    }

    /**
     * Passes no "page" extra, so the screen opens on the user's own QR code.
     */
    public static void startQrcodeActivity(@NonNull Activity activity, String uid) {
        Intent intent = new Intent(activity, QrcodeActivity.class);
        intent.putExtra("uid",uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        setContentView(R.layout.myqrcode);
        // Any value other than 1, including the default 0, shows the user's own code.
        int page = getIntent().getIntExtra("page",0);

        page(page);
    }

    public void page(int condition) {

        if(condition == 1){

            // An existing fragment under the tag is reused only if it has the expected type;
            // otherwise a new one is made, and replace swaps it into the container.
            Fragment scanFrag = getSupportFragmentManager().findFragmentByTag(FRG_TAG_1);

            if( scanFrag == null || !(scanFrag instanceof ScanQrCodeFrag)){
                scanFrag = ScanQrCodeFrag.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, scanFrag,FRG_TAG_1).commit();

            // Records a statistics count each time the scan page is shown.
            IFStatisticsHandler.getInstance().onActionCountEvent("20007");

        }else {

            Fragment myQrCodeFrag;
            myQrCodeFrag = getSupportFragmentManager().findFragmentByTag(FRG_TAG_2);

            if( myQrCodeFrag == null || !(myQrCodeFrag instanceof MyQrCodeFrag)){
                myQrCodeFrag = MyQrCodeFrag.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, myQrCodeFrag,FRG_TAG_2).commit();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_PIC_FROM_CAMERA:
                try {
                    // Only resolves the camera output file, which stores a timestamp under
                    // "avatar_camera_timestamp" if none exists yet. The file itself is not used,
                    // and any exception is ignored.
                    getOutputFile("HuluAvatarCamera", "avatar_camera_timestamp");
                }catch (Exception e){}
                break;

            case Constants.REQUEST_PIC_FROM_GALLERY:
                if (data != null) {
                    Uri originalUri = data.getData();
                    // The file path is resolved on the UI thread; only the decode runs in the
                    // background.
                    final String path = UriUtils.getRealPathFromUri(this, originalUri);

                    AsyncTask<Void,Void,String> task = new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            return decode(params);
                        }

                        @Override
                        protected void onPostExecute(String huluUid) {
                            // onPostExecute runs on the UI thread, where showing toasts and
                            // starting activities happen.
                            showResult(huluUid);
                        }

                        protected String decode(Void... params) {
                            return QRCodeDecoder.syncDecodeQRCode(path);
                        }

                        protected void showResult(String huluUid) {
                            // A null or empty decode result means no QR code was found in the
                            // image.
                            if(TextUtils.isEmpty(huluUid)){
                                showToast("未发现二维码");
                            }else if(!huluUid.equals("")){
                                // Only the first digit run counts: decoded text "abc123def45"
                                // gives uid "123". Text with no digits is rejected as an invalid
                                // code.
                                String uid = getNumbers(huluUid);
                                if (TextUtils.isEmpty(uid)) {
                                    showToast("无效的二维码");
                                    return;
                                }
                                UserCenterActivity.jumpTo(QrcodeActivity.this,uid);
                                QrcodeActivity.this.finish();
                            }
                        }
                    };

                    task.execute();
                } else {
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void jumpToFriendCenter(Friend friend,boolean isFriend) {
        UserCenterActivity.jumpTo(QrcodeActivity.this,friend.uid);
    }

    /**
     * Returns the first sequence of one or more digits, or "" if there is none. For example
     * "id=0042&x=7" gives "0042", keeping the leading zeros.
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Uses the same scheme as the avatar screen: a stored timestamp under the key is reused, and a
     * new yyyyMMdd_HHmmss one is made and stored only when none is saved. The result is prefix +
     * timestamp + ".jpg" in public Pictures.
     */
    File getOutputFile(String prex, String key) {

        File storeDir;

        storeDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


        String timeStamp = (String) HuluConfig.getParam(key, "");
        if (TextUtils.equals(timeStamp, "")) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        }
        HuluConfig.setParam(key, timeStamp);

        return new File(storeDir, prex + timeStamp + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Same picker as the avatar screen: GET_CONTENT before KitKat, OPEN_DOCUMENT with the openable
     * category after. The result comes back under REQUEST_PIC_FROM_GALLERY for decoding.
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

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        L.i(TAG, "onRequestPermissionDenied");
        showToast(getString(R.string.permission_storage_denied));
    }



}
