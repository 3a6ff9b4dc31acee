/*
 * Shows a live camera preview through OpenGL ES 2.0, with the camera work run on a background
 * HandlerThread. init creates that thread and its CameraHandler, which forwards every message back
 * to this view's handleMessage, and hands the handler to a CameraPhotoRender used as the GL
 * renderer. A SETUP_CAMERA message starts a chain in which each step sends the next: set up the
 * camera, pick and apply a preview size, then start the preview. Every new camera frame calls
 * requestRender, because drawing is on demand. init must run before onResume, onPause or
 * onDestroy, which use the handler and renderer it creates; all steps share the CameraController
 * singleton.
 */
package com.raltalix.qsapp.features.videoeffect.gifcreate;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CameraHelper;
import com.raltalix.qsapp.camera.camerautil.CameraPhotoRender;
import com.raltalix.qsapp.camera.camerautil.CommonHandlerListener;
import com.raltalix.qsapp.camera.camerautil.IRenderer;
import com.raltalix.qsapp.utils.L;

public class GifCameraView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, CommonHandlerListener {

    /**
     * Messages and posted Runnables on this handler all run on mHandlerThread, not the UI thread.
     */
    private CameraHandler mBackgroundHandler;
    private IRenderer mCameraRenderer;
    private HandlerThread mHandlerThread;
    private static final String TAG = "GifCameraView";

    public GifCameraView(Context context) {
        super(context);
    }


    public GifCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setEGLContextClientVersion(2);
        mHandlerThread = new HandlerThread("GifRecordHandlerThread");
        mHandlerThread.start();
        mBackgroundHandler = new CameraHandler(mHandlerThread.getLooper(), this);

        mCameraRenderer = new CameraPhotoRender(getContext(), mBackgroundHandler);

        setRenderer(mCameraRenderer);

        // In this mode the GL thread draws only when requestRender is called, which
        // onFrameAvailable does once per camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPreview casts the renderer to CameraPhotoRender, which holds because init always
        // creates that type.
        startPreview();
    }


    @Override
    public void onPause() {
        // Queued chain steps are dropped first, so a pending configure or start-preview cannot run
        // after the stop below.
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraController.getInstance().stopCameraPreview();
                // notifyPausing runs on the GL thread, queued only after the camera stop has
                // finished on the background thread.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mCameraRenderer.notifyPausing(); //在OpenGL线程结束界面绘制任务
                    }
                });

                requestRender(); //请求更新一帧的画面，让之前绘制的任务执行完

            }
        });

        // This runs at once, without waiting for the posted stop, which completes later on the
        // background thread.
        super.onPause();
    }

    public void onDestroy() {
        if (mCameraRenderer != null) {
            mCameraRenderer.onDestroy();
        }
        CameraController.getInstance().release();

        // Pending background work is discarded before the looper quits; quitSafely then ends the
        // thread once its current message returns.
        mBackgroundHandler.removeCallbacksAndMessages(null);
        if (!mHandlerThread.isInterrupted()) {
            try{
                mHandlerThread.quitSafely();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        //此处是由底层库在调updateTexImage时触发

        requestRender(); //有了新的画面，请求更新一帧
    }

    public void startPreview() {
        if (mCameraRenderer != null) {
            ((CameraPhotoRender) mCameraRenderer).onSurfaceChanged();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        L.i(TAG, "handleMessage,msg.what=" + msg.what);
        switch (msg.what) {
            //执行在后台线程，并不是UI线程
            case CameraHandler.SETUP_CAMERA: //1.
                // The message carries the surface width in arg1, the height in arg2, and the
                // SurfaceTexture in obj.
                final int width = msg.arg1;
                final int height = msg.arg2;
                L.i(TAG, "msg= SETUP_CAMERA,width=" + width + ",height=" + height);
                final SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                // Registering before the camera opens means the first frame it delivers already
                // triggers a render.
                surfaceTexture.setOnFrameAvailableListener(GifCameraView.this);
                // Posting lets this message return first; the setup still runs on the same
                // background thread.
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //此处，底层会调updateTexImage来更新数据，所以收到SurfaceTexture.OnFrameAvailableListener回调
                        CameraController.getInstance().setupCamera(surfaceTexture, getContext().getApplicationContext(), width, CameraController.Facing.FRONT);
                        mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(CameraHandler.CONFIGURE_CAMERA, width, height)); //走到第2步
                    }
                });
                break;
            case CameraHandler.CONFIGURE_CAMERA: //2. 第1步一旦执行完，会立马触发该步骤
                int width2 = msg.arg1;
                int height2 = msg.arg2;
                L.i(TAG, "msg= CONFIGURE_CAMERA,width=" + width2 + ",height=" + height2);

                // The preview size is chosen from the current camera parameters and info to suit
                // the surface size. If none is found the chain stops here and the preview never
                // starts.
                Camera.Size cameraSize = CameraHelper.getOptimalPreviewSize(CameraController.getInstance().getCameraParameters(),
                        CameraController.getInstance().getCameraInfo(), width2, height2, true);
                if (null != cameraSize) {
                    //配置完相机参数之后要重新设置Renderer每个滤镜的输入帧大小，以此来更新相机的预览图像
                    CameraController.getInstance().configureCameraParameters(cameraSize); //2.1
                    // The size is passed as height then width, so a 1280x720 camera size reaches
                    // the renderer as 720, 1280.
                    mCameraRenderer.setCameraPreviewSize(cameraSize.height, cameraSize.width);//2.2
                    mBackgroundHandler.sendEmptyMessage(CameraHandler.START_CAMERA_PREVIEW); //2.3

                }
                break;
            // Reached only through CONFIGURE_CAMERA above; the start itself is posted so it runs
            // after this message returns.
            case CameraHandler.START_CAMERA_PREVIEW: //3， 第2步一旦执行完，会立马触发该步骤
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraController.getInstance().startCameraPreview(CameraHandler.CONFIGURE_CAMERA);
                    }
                });
                break;
            // Stops the preview on the background thread without changing the renderer, unlike
            // onPause.
            case CameraHandler.STOP_CAMERA_PREVIEW:
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraController.getInstance().stopCameraPreview();
                    }
                });
                break;

        }
    }

    /**
     * Frees only the shared camera; the background thread and the renderer stay alive.
     */
    public void releaseCamera(){
        L.e("releaseCamera,释放相机");
        CameraController.getInstance().release();
    }


    /**
     * Holds no logic of its own: it runs on the looper it is given and passes each message to the
     * listener. The four codes mark the steps of the camera chain.
     */
    public static class CameraHandler extends Handler {
        public final static int SETUP_CAMERA = 1001;
        public final static int CONFIGURE_CAMERA = 1002;
        public final static int START_CAMERA_PREVIEW = 1003;
        public final static int STOP_CAMERA_PREVIEW = 1004;

        private CommonHandlerListener listener;

        public CameraHandler(Looper looper, CommonHandlerListener listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            listener.handleMessage(msg);
        }
    }
}
