/*
 * Runs face tracking with the Faces library on the background thread set up by the base class. For
 * each queued pass it copies the latest frame, works out an orientation code from the
 * accelerometer and the camera, and detects landmark points. A hit becomes a single ZZFaceResult
 * scaled to the real size and is handed to ZZFaceManager_v2. An empty list is handed over when
 * nothing is found, and the loading indicator is then shown. start() and stop() toggle a pause
 * flag and the accelerometer. stop() also drops any queued detection.
 */
package com.raltalix.qsapp.xfacedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.raltalix.effect.face.ZZFaceManager_v2;
import com.raltalix.effect.face.ZZFaceResult;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.hulu.sdk.Accelerometer;
import com.hulu.sdk.Faces;
import com.hulu.sdk.HuluUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectImp extends AbstractFaceDetect implements FaceDetect {

    private Accelerometer acc;

    public FaceDetectImp(Context context) {
        this.context = context;
    }

    @Override
    public void init(SurfaceView overlap, final int realWidth, final int realHeight, FaceDetectListener listener) {
        super.init(overlap, realWidth, realHeight, listener);
        // The accelerometer exists only after init, which is why start and stop check for null.
        acc = new Accelerometer(context);
    }

    @Override
    public void start() {
        isTrackerPaused = false;
        if (acc != null) {
            acc.start();
        }
    }

    @Override
    public void detect(final byte[] data, int frameWidth, int frameHeight, int surfaceWidth, int surfaceHeight) {
        super.detect(data, frameWidth, frameHeight, surfaceWidth, surfaceHeight);
    }

    @Override
    public void changeCamera() {
        if(ZZFaceManager_v2.getZZFaceManager().canTrack) {
            Faces.getInstance(LibApp.getAppContext()).changeCamera();
        }
    }

    @Override
    public void stop() {
        isTrackerPaused = true;
        trackerHandler.removeMessages(MESSAGE_DRAW_POINTS);
        if (acc != null) {
            acc.stop();
        }
    }

    @Override
    protected void detect() {
        //0，1——单数为左右方向，0/2——双数为上下方向，0为正，1为左，2为右
        if(isTrackerPaused){
            isShowLoading(false);
            return;
        }
        if(!  ZZFaceManager_v2.getZZFaceManager().canTrack) {
            isShowLoading(false);
            return;
        }
        // Works on a private copy so that new frames can arrive while detection runs.
        synchronized (nv21) {
            System.arraycopy(nv21, 0, tmp, 0, nv21.length);
        }
        //　是否是前置摄像头
        boolean isMirror;
        isMirror = CameraController.getInstance().getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo cameraInfo = CameraController.getInstance().getCameraInfo();

        //手机处于所有者方向
        //0表示界面和重力方向一致，1表示左转，向左方向有重力，2表示右转，向右方向有重力
        int ori = Accelerometer.getDirection();

        // For the back camera, up (0) and right (2) swap. Example: back camera, ori 0 becomes 2,
        // and if the sensor is at 90 degrees the even code is XORed with 2 and goes back to 0.
        if(!isMirror && ori==0){
             ori = 2;
        }else if(!isMirror && ori ==2){
             ori = 0;
        }
        // A 270-degree sensor flips odd codes (1 becomes 3), and a 90-degree sensor flips even
        // codes (0 and 2 swap).
        if(cameraInfo.orientation == 270 && (ori & 1) == 1 || cameraInfo.orientation == 90 && (ori & 1) == 0){
            ori =ori^2;
        }

        float[] results = Faces.getInstance(LibApp.getAppContext()).detect(tmp, frameWidth, frameHeight, ori);//人脸识别
        float[] rectResults=null;
        // The face rectangle is fetched only for debug drawing.
        if(debug){
            rectResults=Faces.getInstance(LibApp.getAppContext()).getRect();
        }
        updateFaceResults(results,rectResults, isMirror);
    }

    private void updateFaceResults(float[] results,float[] rectResults, boolean mirror) {
        //绘制人脸框
        Canvas canvas=null;
        // In debug mode an invalid surface or a failed lock returns early, so the manager and the
        // loading state are not updated for that frame.
        if(debug){
            if (!mOverlap.getHolder().getSurface().isValid()) {
                return;
            }
            canvas = mOverlap.getHolder().lockCanvas();
            if (canvas == null)
                return;
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(matrix);
        }
        List<ZZFaceResult> faces = new ArrayList<>();
        // At most one face is reported per frame, built from points mapped to frame coordinates,
        // then turned to realWidth by realHeight.
        if (results.length >= 212) {//人脸识别成功
            if(debug){
                HuluUtils.drawRect(canvas, rectResults, frameWidth, frameHeight, mirror);//将将识别到的人脸区域绘制出来
                HuluUtils.drawPoints(canvas, mPaint, results, frameWidth, frameHeight, mirror);//绘制人脸特征点位
            }
            PointF[] points = HuluUtils.getPoints(results, frameWidth, frameHeight, mirror);
            ZZFaceResult face = new ZZFaceResult(mirror, frameWidth, frameHeight);
            face.turn(points, realWidth, realHeight, 0);
            faces.add(face);
        }
        if(debug){
            // Posts the canvas locked above; every path that locked it reaches this line.
            mOverlap.getHolder().unlockCanvasAndPost(canvas);
        }
        // An empty list is still passed on, so the manager sees that no face was found.
        ZZFaceManager_v2.getZZFaceManager().updateZZFaceResults(faces);
        if(faces.size()>0){
            isShowLoading(false);
        }else{
            isShowLoading(true);
        }


    }
}
