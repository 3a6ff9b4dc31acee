/*
 * Runs a camera QR scanner inside a fragment and turns a scanned code into a user page. The camera
 * opens only once the preview surface exists: onResume opens it at once if the surface is already
 * there, otherwise it waits for surfaceCreated, and onPause closes it again. While the camera is
 * open, a CaptureActivityHandler drives decoding and calls back into handleDecode and
 * drawViewfinder. The click handlers cast the host to QrcodeActivity, so the fragment must live in
 * one.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.features.ucenter.decode.CaptureActivityHandler;
import com.raltalix.qsapp.features.ucenter.decode.InactivityTimer;
import com.raltalix.qsapp.features.ucenter.qrcode.CameraManager;
import com.raltalix.qsapp.features.ucenter.view.ViewfinderView;
import com.raltalix.qsapp.model.friends.Friend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanQrCodeFrag extends BaseFragment implements SurfaceHolder.Callback {
    /**
     * True between surfaceCreated and surfaceDestroyed; it keeps the camera from being opened
     * twice for one surface.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    /**
     * Non-null only while the camera is open; initCamera creates it, and closeCamera quits and
     * drops it.
     */
    private CaptureActivityHandler handler;
    View rootView;
    private ViewfinderView viewfinderView;
    final String qrCodeFormat = "QR_CODE";

    @BindView(R.id.rb_my_code)
    RadioButton rb_my_code;
    @BindView(R.id.rb_sync_code)
    RadioButton rb_sync_code;

    public ScanQrCodeFrag() {
    }

    public static ScanQrCodeFrag newInstance() {
        Bundle bundle = new Bundle();
        ScanQrCodeFrag instance = new ScanQrCodeFrag();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // CameraManager is initialised here, before onResume or onPause reach CameraManager.get().
        CameraManager.init(HuLuApplication.getAppContext());
        viewfinderView = (ViewfinderView) contentView
                .findViewById(R.id.viewfinder_view);
        rootView = contentView;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_scan_qrcode;
    }

    @Override
    protected void onStartLoading() {

    }

    /**
     * One handler serves three views and picks its action by view id; the rb_my_code case switches
     * the activity to page 0 and moves the check to rb_sync_code.
     */
    @OnClick({R.id.back, R.id.rb_my_code, R.id.tv_album})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.rb_my_code:
                ((QrcodeActivity) getActivity()).page(0);
                rb_sync_code.setChecked(true);
                rb_my_code.setChecked(false);

                break;
            case R.id.tv_album:
                ((QrcodeActivity) getActivity()).getAvatarFromGallery();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) rootView
                .findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived from before, the camera opens now; otherwise surfaceCreated
        // opens it once the holder reports a surface.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on every pause pairs with the reopen in onResume.
        closeCamera();
    }

    private void closeCamera() {
        if (handler != null) {
            // The handler is stopped and nulled before the driver is closed, and initCamera builds
            // a fresh one on the next open.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public String getPage() {
        return null;
    }


    public void handleDecode(Result obj) {
        // Only QR_CODE results are acted on; other barcode formats fall through with no effect.
        if (obj.getBarcodeFormat().toString().equals(qrCodeFormat)) {
            inactivityTimer.onActivity();
            String code = obj.getText();
            // A QR text with no digits does nothing and the scanner stays open; otherwise the
            // digits go to UserCenterActivity and the host activity finishes.
            if (getNumbers(code).equals("")) {
            } else {
                UserCenterActivity.jumpTo(getActivity(),getNumbers(code));
                getActivity().finish();
            }
        }
    }

    private void handleFriend(Friend f, boolean isFromCapLink) {
    }

    /**
     * Returns the first run of digits, or an empty string when there is none: "uid=123&x=45" gives
     * "123".
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        return matcher.find() ? matcher.group(0) : "";
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Releases the other camera controller and closes any open driver first, so openDriver
        // starts from a closed camera.
        CameraController.getInstance().release();
        CameraManager.get().closeDriver();
        // If the camera can't be opened, the method returns with handler still null, so no
        // decoding starts and getHandler returns null.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException ioe) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    public void back() {
        getActivity().finish();
    }

}
