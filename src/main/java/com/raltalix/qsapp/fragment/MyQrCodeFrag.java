/*
 * Shows the signed-in user's avatar, nickname and a QR code of their mypage link, and saves a
 * snapshot of that card to storage. onCreate reads the user from Account and encodes the QR bitmap
 * once, before any view exists; onInflated then puts the user data and that bitmap into the bound
 * views. The more button opens DialogForQrCodeFrag with this fragment as listener. Its save
 * callback captures layoutQr as a bitmap and writes it through FileUtils, asks for storage
 * permission when that fails, and retries from the permission-success callback.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class MyQrCodeFrag extends BaseFragment implements DialogForQrCodeFrag.onSaveClickListener {
    private static final String TAG = MyQrCodeFrag.class.getSimpleName();

    @BindView(R.id.layout_my_qrcode)
    View layoutQr;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.rb_sync_code)
    RadioButton rb_sync_code;
    @BindView(R.id.rb_my_code)
    RadioButton rb_my_code;

    User user;
    private Bitmap qrCode;
    /**
     * Half the side, in pixels, of the square logo area. Each createQRCodeWithLogo call overwrites
     * it with size / 10 before reading it, so the initial 300 is never used for drawing.
     */
    private static int IMAGE_HALFWIDTH = 300;

    public static MyQrCodeFrag newInstance() {
        Bundle args = new Bundle();
        MyQrCodeFrag fragment = new MyQrCodeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account.getUser() must return a user here. If mypage is null, qrCode stays null and the
        // image view is given no bitmap.
        user = Account.getUser();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_logo_new_v);
        if (user.mypage != null) {
            qrCode = createQRCodeWithLogo(user.mypage, bitmap);
        }
    }


    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {
        ImageLoader.loadAvatar(this, user.headurl, avatar);
        tv_nickname.setText(user.username);
        iv_qrcode.setImageBitmap(qrCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_my_qrcode;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    public void back() {
        getActivity().finish();
    }

    /**
     * Passes this fragment as the save listener, so the dialog's save action calls back into
     * save() below.
     */
    public void more() {
        DialogForQrCodeFrag dialogForQrCodeFrag = DialogForQrCodeFrag.newInstance();
        dialogForQrCodeFrag.setOnSaveClickListener(this);
        dialogForQrCodeFrag.show(this, getActivity().getSupportFragmentManager(), "saveQr");
    }


    @OnClick({R.id.back, R.id.rb_sync_code, R.id.more})
    void onClick(View v) {
        switch (v.getId()) {
            // Hands over to the host's page 1, which requires the host to be a QrcodeActivity. It
            // then resets the radio buttons so this page still shows its own button as checked.
            case R.id.rb_sync_code:
                ((QrcodeActivity) getActivity()).page(1);
                rb_sync_code.setChecked(false);
                rb_my_code.setChecked(true);
                break;
            case R.id.more:
                more();
                break;
            case R.id.back:
                back();
                break;
        }
    }

    /**
     * Uses a 1000 px square, so the logo area becomes 200 px wide.
     */
    public static Bitmap createQRCodeWithLogo(String url, Bitmap bitmap) {
        return createQRCodeWithLogo(url, 1000, bitmap);
    }

    /**
     * 创建中间带有logo的二维码图
     *
     * @param mUrl 二维码链接
     * @param size 二维码宽度和高度
     * @return 二维码bitmap
     */
    public static Bitmap createQRCodeWithLogo(String mUrl, int size, Bitmap bitmap) {
        Bitmap matrixBitmap = null;
        try {
            // Example: size 1000 gives a half width of 100, that is, a 200 x 200 logo area centred
            // at (500, 500).
            IMAGE_HALFWIDTH = size / 10;    //二维码中logo部分的半宽
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");     //字符转码格式
            // Level H keeps the code readable even though its centre is covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);   //容错级别
            BitMatrix matrix = new QRCodeWriter().encode(mUrl, BarcodeFormat.QR_CODE, size, size, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            //二维码的中心位置
            int centreX = width / 2;
            int centreY = height / 2;
            //logo的缩放
            Matrix m = new Matrix();
            // Scale factors stretch the logo to 2 * IMAGE_HALFWIDTH on each side. A 400 x 300 logo
            // with half width 100 gets sx 0.5 and sy about 0.667.
            float sx = (float) 2 * IMAGE_HALFWIDTH / bitmap.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / bitmap.getHeight();
            m.setScale(sx, sy);//设置缩放信息
            Bitmap scanBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The bounds are strict. With centre 500 and half width 100, x runs from 401
                    // to 599 and reads logo columns 1 to 199.
                    if (x > centreX - IMAGE_HALFWIDTH
                            && x < centreX + IMAGE_HALFWIDTH
                            && y > centreY - IMAGE_HALFWIDTH
                            && y < centreY + IMAGE_HALFWIDTH) {
                        //该位置用于存放图片信息
                        pixels[y * width + x] = scanBitmap.getPixel(x - centreX + IMAGE_HALFWIDTH, y - centreY + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(x, y)) {
                            // A dark module is written as opaque black and a light one as opaque
                            // white, in ARGB.
                            pixels[y * size + x] = 0xff000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
            }
            matrixBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride is size, matching the row-major y * size + x layout used when filling the
            // array.
            matrixBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            // On an encoding failure the method returns null.
            e.printStackTrace();
        }
        return matrixBitmap;
    }

    private Bitmap mSaveBmp;

    /**
     * Reuses the last capture while it exists and is not recycled. Otherwise it enables the
     * drawing cache on layoutQr and takes its current bitmap, so the image shows the card as laid
     * out on screen.
     */
    private Bitmap getQrLayoutBitmap() {
        if (mSaveBmp == null || mSaveBmp.isRecycled()) {
            layoutQr.setDrawingCacheEnabled(true);
            layoutQr.buildDrawingCache();
            mSaveBmp = layoutQr.getDrawingCache();
        }
        return mSaveBmp;
    }

    @Override
    public void save() {
        // A false result is treated as missing storage access and triggers a permission request
        // instead of an error toast.
        if (FileUtils.saveQrCode(getActivity(), getQrLayoutBitmap())) {
            showToast(R.string.qr_save_success_hint);
        } else {
            FileUtils.requestStoragePer(this);
        }
    }


    /**
     * Called for the REQUEST_CODE_STORAGE permission result. It retries the same save and only at
     * this point reports failure.
     */
    @PermissionSuccess(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestSuccess() {
        if (FileUtils.saveQrCode(getActivity(), getQrLayoutBitmap())) {
            showToast(R.string.qr_save_success_hint);
        } else {
            showToast(getString(R.string.save_fail_hint));
        }
    }

    @PermissionFail(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestFail() {
        showToast(getString(R.string.save_fail_hint));
    }

}
