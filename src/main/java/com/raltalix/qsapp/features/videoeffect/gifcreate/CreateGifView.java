/*
 * Lets the user take a burst of five camera photos after a three-second countdown, turn them into
 * an animated GIF, then caption it and drag it around. The capture button starts the chronometer,
 * and its tick listener calls takePicture at three seconds. jpegCallback saves each JPEG and
 * reschedules takePictureRunnable every takePicInterval ms until the fifth shot, when createGif
 * passes the paths to GifMakerUtils. That helper's callbacks post back to the UI thread either to
 * show the GIF in edit mode or to restore the capture button. isCameraEnabed, takePicCount and
 * mPhotoPathList are shared by these callbacks, and reset clears them for a new round; mListener
 * is told when work starts, finishes and when pinning changes.
 */
package com.raltalix.qsapp.features.videoeffect.gifcreate;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.listener.EditStatusAdapter;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.GifMakerUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.BlurGifImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class CreateGifView extends LinearLayout {

    private static final String TAG = "CreateGifView";
    /**
     * Offset between the dragged view's position and the raw touch point at ACTION_DOWN, so later
     * moves keep the grab point under the finger.
     */
    private float dX;
    private float dY;
    /**
     * newY is shared: drags update it, and onKeyboardOpend overwrites it with the pre-lift Y that
     * onKeyboardClose restores.
     */
    private float newX;
    private float newY;

    @BindView(R.id.btn_switch_pin_gif)
    View btnPinGIf;

    @BindView(R.id.place_holder_for_gif_edit)
    View placeHodler;
    @BindView(R.id.surface_camera_preview)
    GifCameraView mSurfaceView;
    @BindView(R.id.count_down_timer_view)
    Chronometer timerView;
    @BindView(R.id.iv_shutter_flash)
    View shutterFlash;
    @BindView(R.id.iv_load_gif)
    BlurGifImageView gifImageView;
    @BindView(R.id.edit_gif_text)
    EditText mEdiGifText;
    @BindView(R.id.container_take_pic)
    View containerTakePic;
    private EditStatusAdapter mListener;

    public void setListener(EditStatusAdapter listener) {
        this.mListener = listener;
    }

    private String mGifPath;
    /**
     * Delay in ms between shots, so a burst has at least 4 × 300 = 1200 ms of waiting plus capture
     * time.
     */
    private long takePicInterval = 300;
    /**
     * Full screen size serves as the drag bounds and as the reference height for lifting above the
     * keyboard.
     */
    private int mParentWidth = HuluConfig.getScreenWidth();
    private int mParentHeight = HuluConfig.getScreenHeight();
    /**
     * Cleared by onDestroy so late camera callbacks neither take another picture nor restart the
     * preview.
     */
    private boolean isCameraEnabed = true;

    public CreateGifView(Context context) {
        super(context);
    }

    public CreateGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before onCreate, which uses them.
        ButterKnife.bind(this);
        onCreate();
    }

    @OnClick({R.id.btn_take_pic_for_gif, R.id.btn_switch_pin_gif})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_pic_for_gif:
                startCountDown();
                break;

            case R.id.btn_switch_pin_gif:
                // Selected means pinned, because setCanMoveGif sets selected to the inverse of
                // canMoveGif.
                onPinButtonStatusChanged(!btnPinGIf.isSelected());
                break;
        }
    }

    public void toPreviewGifEffect() {
        onStatusChanged(false);
    }

    /**
     * Runs on the UI thread via post from gifSuccess. It switches from capture mode to edit mode:
     * preview hidden, pin button and caption shown, dragging enabled.
     */
    public void onCreateGifFinish(String gifPath) {
        mGifPath = gifPath;
        showGifImage(gifPath);
        mSurfaceView.setVisibility(INVISIBLE);
        containerTakePic.setVisibility(GONE);
        btnPinGIf.setVisibility(VISIBLE);
        mEdiGifText.setVisibility(VISIBLE);
        mEdiGifText.setEnabled(true);
        setCanMoveGif(true);
        if (mListener != null) {
            mListener.onWorkAfter();
        }
    }

    public void onCreate() {
        setDrawingCacheEnabled(true);
        isCameraEnabed = true;
        mSurfaceView.init();
        // Three-second countdown, then the first picture is taken
        timerView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Milliseconds since startCountDown set the base. For example, a tick at 2100 ms
                // shows "1", and the first tick at or past 3000 ms stops the timer and starts the
                // burst.
                long curTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                L.i(TAG, "onChronometerTick,duration=" + curTime);
                if (curTime <= 1000) {
                    timerView.setText("3");
                } else if (curTime <= 2000) {
                    timerView.setText("2");
                } else if (curTime < 3000) {
                    timerView.setText("1");
                } else {
                    timerView.stop();
                    timerView.setVisibility(INVISIBLE);
                    takePicture();
                }
            }
        });

        mEdiGifText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    L.i(TAG, "onEditorAction,actionId=done");
                    // The cast assumes this view's context is an Activity.
                    SystemUtils.hideKeyboardFromActivity((Activity) getContext());
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void onDestroy() {
        isCameraEnabed = false;
        mSurfaceView.onDestroy();
    }

    private void startCountDown() {
        L.i(TAG, "onCountDown,x=" + getX() + ",y=" + getY());
        // Saves the position before capture in view tags under the gif x/y ids.
        setTag(R.id.tag_for_gif_x, getX());
        setTag(R.id.tag_for_gif_y, getY());
        if (mListener != null) {
            mListener.onWorkDoing();
        }
        mSurfaceView.startPreview();
        timerView.setText("3");
        timerView.setVisibility(VISIBLE);
        // Resets the base to now so the tick listener's elapsed time starts at zero.
        timerView.setBase(SystemClock.elapsedRealtime());
        timerView.start();
        // Hiding the capture button keeps a second countdown from starting mid-burst.
        containerTakePic.setVisibility(INVISIBLE);
    }

    private int takePicCount = 0;

    private List<String> mPhotoPathList = new ArrayList<>();

    /**
     * Does nothing when the camera is disabled or the controller has no camera. An exception from
     * takePicture is only printed, and since no callback follows, the burst stops there.
     */
    public void takePicture() {
        L.i(TAG, "takePicture,isCameraEnabed?" + isCameraEnabed);
        if (isCameraEnabed) {
            Camera camera = CameraController.getInstance().getCamera();
            if (camera != null) {
                try {
                    camera.takePicture(shutterCallback, null, jpegCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted to the flash view because the callback may arrive off the UI thread; the flash stays
     * visible for 40 ms.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            L.d(TAG, "onShutter");
            shutterFlash.post(new Runnable() {
                @Override
                public void run() {
                    shutterFlash.setVisibility(VISIBLE);
                    shutterFlash.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shutterFlash.setVisibility(INVISIBLE);
                        }
                    }, 40);
                }
            });
        }
    };

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            L.i(TAG, "onPictureTaken,isCameraEnabed?" + isCameraEnabed);
            if (isCameraEnabed) {
                // Preview stops after each capture, so it is restarted before the next shot.
                camera.startPreview();
            }
            takePicCount++;
            L.i(TAG, "takePicCount＝" + takePicCount);
            savePicture(data);
            // Five photos make one GIF
            if (takePicCount < 5) {
                postDelayed(takePictureRunnable, takePicInterval);
            } else {
                L.i(TAG, "拍照次数==5，准备createGif,");
                removeCallbacks(takePictureRunnable);
                createGif();
            }
        }
    };

    private Runnable takePictureRunnable = new Runnable() {
        @Override
        public void run() {
            takePicture();
        }
    };

    /**
     * Both results are posted back to the UI thread. On failure the count and path list are reset
     * and the capture button returns so the user can retry; the saved photos stay on disk.
     */
    private void createGif() {
        GifMakerUtils.INSTANCE.makeGifFromPhotoFile(mPhotoPathList, new GifMakerUtils.GifCallback() {
            @Override
            public void gifSuccess(final String gifPath) {
                L.i(TAG, "gifSuccess,gifPath=" + gifPath);
                post(new Runnable() {
                    @Override
                    public void run() {
                        onCreateGifFinish(gifPath);
                    }
                });
            }

            @Override
            public void gifFailed() {
                L.w(TAG, "gifFailed");
                post(new Runnable() {
                    @Override
                    public void run() {
                        takePicCount = 0;
                        mPhotoPathList.clear();
                        containerTakePic.setVisibility(VISIBLE);
                    }
                });
            }
        });
    }

    public String getmGifPath() {
        return mGifPath;
    }

    private void showGifImage(String gifFilePath) {
        try {
            GifDrawable gifFromFile = new GifDrawable(gifFilePath);
            L.i(TAG, "showGifImage,gifFile size=" + (int) (new File(gifFilePath).length() / 1024));
            L.i(TAG, "showGifImage,drawable=" + gifFromFile.toString());
            gifImageView.setImageDrawable(gifFromFile);
            gifImageView.setVisibility(VISIBLE);
            // Loop count 0 makes the GifDrawable repeat endlessly; an IOException leaves the image
            // view as it was.
            gifFromFile.setLoopCount(0);
            gifFromFile.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pinning disables dragging and locks the caption. An empty caption is hidden while pinned,
     * but a non-empty one stays visible.
     */
    public void onPinButtonStatusChanged(boolean isPined) {
        setCanMoveGif(!isPined);
        if (isPined && TextUtils.isEmpty(mEdiGifText.getText().toString())) {
            mEdiGifText.setVisibility(INVISIBLE);
        } else {
            mEdiGifText.setVisibility(VISIBLE);
        }
        mEdiGifText.setEnabled(!isPined);
        if (mListener != null) {
            mListener.onPinedStatusChange(isPined);
        }
    }

    /**
     * Writes the raw JPEG bytes to a new file from FileUtils. The path is added only after a
     * successful write, so a failed save leaves the list shorter than takePicCount.
     */
    private void savePicture(final byte[] data) {
        File file = FileUtils.getOutputPhotoFile();
        if (file == null) {
            L.e(TAG, "createPicture,file is null!");
            return;
        }
        String filePath = file.getAbsolutePath();
        L.i(TAG, "createPicture,filePath=" + filePath);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.close();
            mPhotoPathList.add(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getGifText() {
        return mEdiGifText.getText().toString();
    }

    /**
     * Returns to capture mode and cancels any pending shot. resetTranslation undoes setX/setY
     * moves on this view, since those are stored as translation.
     */
    public void reset() {
        setCanMoveGif(false);
        removeCallbacks(takePictureRunnable);
        mSurfaceView.setVisibility(VISIBLE);
        containerTakePic.setVisibility(VISIBLE);
        isCameraEnabed = true;
        takePicCount = 0;
        mPhotoPathList.clear();
        gifImageView.setVisibility(INVISIBLE);
        btnPinGIf.setVisibility(INVISIBLE);
        timerView.setVisibility(INVISIBLE);
        shutterFlash.setVisibility(INVISIBLE);
        mEdiGifText.setVisibility(INVISIBLE);
        mEdiGifText.setText("");
        placeHodler.setVisibility(GONE);
        resetTranslation();
    }

    private void resetTranslation() {
        setTranslationX(0);
        setTranslationY(0);
    }

    public void onStatusChanged(boolean isWorkingAfter) {
        L.i(TAG, "onStatusChanged,isWorkingAfter?=" + isWorkingAfter);
        placeHodler.setVisibility(isWorkingAfter ? VISIBLE : GONE);
    }

    /**
     * Bottom of the caption plus 5 dp, in this view's own coordinates; the keyboard logic keeps
     * that point above the keyboard.
     */
    public float getAdjustH() {
        return mEdiGifText.getY() + mEdiGifText.getHeight() + SystemUtils.dp2px(getContext(), 5);
    }

    public void onKeyboardOpend(int keyboardHeight, View maskView) {
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
        newY = getY();
        float curY = getY();
        // Example: with a parent height of 2000, a keyboard of 800 and an adjust height of 400,
        // delta is 800, so a view at Y 1000 is moved up to 800.
        float delta = mParentHeight - keyboardHeight - getAdjustH();
        if (curY > delta) {
            L.i(TAG, "yc=" + curY + ">delta=" + delta + ",Good Luck!");
            setY(delta);
        }
    }

    public void onKeyboardClose(View maskView) {
        if (maskView != null) {
            maskView.setVisibility(INVISIBLE);
        }
        if (getY() != newY) {
            setY(newY);
        }
    }

    private boolean canMoveGif = false;

    /**
     * Returns false while pinned so the event passes on; otherwise it consumes every event.
     */
    public boolean onTouchGif(View view, MotionEvent event) {
        if (!canMoveGif) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                newX = event.getRawX() + dX;
                newY = event.getRawY() + dY;
                // The view may go slightly past the top and further past the bottom edge
                final float topOffset = SystemUtils.dp2px(getContext(), 24);
                final float bottomOffset = SystemUtils.dp2px(getContext(), 120);
                // Each axis is checked on its own. A move outside the range is dropped and the
                // last valid position kept, not clamped to the edge.
                if (newX >= 0
                        && newX <= (mParentWidth - view.getWidth())) {
                    view.setX(newX);
                } else {
                    newX = view.getX();
                }
                // Allowed vertical range runs from -24 dp to parentHeight - height + 120 dp.
                if (newY >= (0 - topOffset)
                        && newY <= (mParentHeight - view.getHeight()) + bottomOffset) {
                    view.setY(newY);
                } else {
                    newY = view.getY();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public boolean canMoveGif() {
        return canMoveGif;
    }

    /**
     * Keeps the pin button's selected state as the inverse of the drag flag.
     */
    public void setCanMoveGif(boolean canMoveGif) {
        this.canMoveGif = canMoveGif;
        btnPinGIf.setSelected(!canMoveGif);
    }
}
