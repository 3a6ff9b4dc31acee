/*
 * Finds a face in a video, shows one frame of it and lets the user drag points on the face to
 * reshape the picture. On the first workBefore call, whole-video face tracking runs on a pool
 * thread. Its first result key is read as a time, and the frame at that time is extracted to a PNG
 * and cached by time. Landmark detection then runs on that frame. A 212-value result is passed
 * both to the deform surface and, as 16 screen-scaled points, to the touch view. Slow work runs on
 * pool threads and view changes are posted to the UI thread, with cacheFrameMap locked on itself.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.listener.EditStatusListener;
import com.raltalix.qsapp.player.EditVideoPlayerView;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.deform.DeformSurfaceView;
import com.hulu.track.HuluTrack;
import com.hulu.track.TrackFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 美型
 * 人脸变形依赖于人脸检测
 */

public class TransFormView extends FrameLayout {
    private static final String TAG = "TransFormView";
    @BindView(R.id.shape_of_face_point)
    TouchFollowView mEditFacePointView;
    @BindView(R.id.result_of_face_detect)
    ImageView ivHintFaceDetectResult;
    @BindView(R.id.hint_face_detect_status)
    TextView hintFaceDetetctStatus;
    @BindView(R.id.edit_deform_surfaceView)
    DeformSurfaceView mShowView;
    @BindView(R.id.btn_edit_face)
    ImageView btnEditFace;
    @BindView(R.id.btn_edit_eye)
    ImageView btnEditEye;
    @BindView(R.id.layout_switch_edit_mode)
    View layoutSwitchEditMode;

    /**
     * Set on a pool thread around the whole-video tracking call and read on the UI thread when the
     * seek bar is released, hence volatile.
     */
    private volatile boolean isAutoDetecting = false;
    /**
     * Stays null until the first workBefore call, and its being null is what starts whole-video
     * detection; once set, later calls reuse the cache even for another key.
     */
    private String mVideoKey;
    private String mVideoPath;
    /**
     * Extracted frames keyed by their exact time; written from pool threads and read in
     * workBefore, so every access holds the map's own lock.
     */
    private ArrayMap<Long, CachedFrame> cacheFrameMap = new ArrayMap<>();
    private EditStatusListener mListener;
    /**
     * Seek position captured on touch down; a release at the same position does no work.
     */
    private long currentVideoPositon;

    /**
     * Pairs the tracker's frame, whose width and height drive scaling, with the PNG file the frame
     * was written to.
     */
    private static class CachedFrame {
        TrackFrame frame;
        String imagePath;

        public CachedFrame(TrackFrame frame, String imagePath) {
            this.frame = frame;
            this.imagePath = imagePath;
        }
    }

    public TransFormView(Context context) {
        super(context);
    }

    public TransFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(EditStatusListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        L.i(TAG, "onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.i(TAG, "onDetachedFromWindow");
    }

    public void onCreate() {
        // The view is bound in onFinishInflate, so the null check skips it if binding has not
        // happened yet.
        if (mShowView != null) {
            mShowView.setVisibility(VISIBLE);
            mShowView.init();
        }
        L.i(TAG, "onCreate");
    }

    public void onDestroy() {
        if (mShowView != null) {
            mShowView.onDestroy();
        }
    }

    /**
     * Hides the edit points, then either starts detection once or redraws from the cache; the
     * redraw uses ArrayMap index 0, which is ordered by key hash, not by when frames were added.
     */
    public void workBefore(String videoKey) {
        L.i(TAG, "workBefore,mVideoKey=null?" + (mVideoKey == null));
        mEditFacePointView.setVisibility(INVISIBLE);
        if (mVideoKey == null) {
            mVideoKey = videoKey;
            this.mVideoPath = FileUtils.getM3u8File(videoKey);
            detectFacesInVideo(mVideoPath);
        } else {
            final CachedFrame first;
            // Only the lookup is done under the lock; landmark detection on the snapshot runs
            // afterwards on a pool thread.
            synchronized (cacheFrameMap) {
                first = cacheFrameMap.isEmpty() ? null : cacheFrameMap.valueAt(0);
            }
            if (first != null) {
                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        showFrameFacePoints(first);
                    }
                });
            }
        }
    }

    public void onAfter() {
    }

    /**
     * 撤销操作
     *
     * @return mEditFacePointView 撤销后的结果；没有可撤销的记录时为 false
     */
    public boolean undo() {
        // Returns false when there is no history; the touch view is hidden once an undo leaves no
        // edit data.
        if (mEditFacePointView.hasEditHistory()) {
            boolean hasEditData = mEditFacePointView.undoLastEdit();
            if (!hasEditData) {
                mEditFacePointView.setVisibility(INVISIBLE);
            }
            return hasEditData;
        }
        return false;
    }

    public boolean isEdit() {
        return mEditFacePointView.isEdit();
    }

    /**
     * Example: press at 5000 and release at 5000 does nothing; release at 8000 shows the detecting
     * hint, stops any running tracking, then after 1000 ms loads the player's current frame on a
     * pool thread.
     */
    public void onSeekBarTouchChanged(long pos, boolean isTouchDown, EditVideoPlayerView playerView) {
        L.w(TAG, "onSeekBarTouchChanged,isTouchDown?" + isTouchDown);
        if (isTouchDown) {
            currentVideoPositon = pos;
        } else {
            if (currentVideoPositon != pos) {
                showDetectingHint();
                if (isAutoDetecting) {
                    stopFaceDetect();
                }
                if (playerView != null) {
                    playerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HuLuApplication.poolExecute(new Runnable() {
                                @Override
                                public void run() {
                                    if (playerView != null) {
                                        showFrameAtTime(playerView.getFrameTime());
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * 点击编辑点状态变化调用
     *
     * @param isTouchDown 是否按下change
     * @param isDragging  是否正在拖动
     */
    public void onTouchEditPointStatusChange(boolean isTouchDown, boolean isDragging) {
        // Press reports work in progress, release after a drag reports work done, and a release
        // without a drag asks for the seek bar; nothing happens without a listener.
        L.w(TAG, "onTouchEditPointStatusChange,isTouchDown?" + isTouchDown + ",isTransform?" + isDragging);
        if (mListener != null) {
            if (isTouchDown) {
                mListener.onWorkDoing();
            } else {
                if (isDragging) {
                    mListener.onWorkAfter();
                } else {
                    mListener.showSeekBar();
                }
            }
        }
    }

    public void onPointPositionChanged(List<PointF> changeList) {
        L.i(TAG, "onPointPositionChanged");
        // The deform view always gets a fixed 720 by 1280 size here, not the cached frame's size.
        PointF[] result = changeList.toArray(new PointF[changeList.size()]);
        mShowView.setDeformResult(result, 720, 1280);
    }

    public List<PointF> getEditData() {
        return mEditFacePointView.getEditData();
    }


    /**
     * 自动进行人脸检测
     *
     * @param videoPath 视频文件路径
     */
    private void detectFacesInVideo(final String videoPath) {
        // The hint is posted first; the flag brackets the blocking tracking call so a seek bar
        // release can call stopFaceDetect while it runs, and the result is handled on the same
        // pool thread.
        showDetectingHint();
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                isAutoDetecting = true;
                HuluTrack tracker = HuluTrack.getInstance(HuLuApplication.getAppContext());
                HashMap<String, String> mapPts = tracker.trackVideoFace(videoPath);
                isAutoDetecting = false;
                handleDetectResult(mapPts);
            }
        });
    }

    private void handleDetectResult(HashMap<String, String> mapPts) {
        // At least 4 entries count as success, but only the first entry of the HashMap iterator is
        // used, and its order need not follow time. A key that is not a number is only logged,
        // which leaves the detecting hint on screen.
        boolean isSuccess = mapPts.size() >= 4;
        L.i(TAG, "onAutoDetectFaceEnd,isSuccess?" + isSuccess);
        if (isSuccess) {
            Iterator<Map.Entry<String, String>> it = mapPts.entrySet().iterator();
            Map.Entry<String, String> next = it.next();

            try {
                long faceTimePos = Long.parseLong(next.getKey());
                // The frame is shown before the listener is asked to seek the player to the same
                // time.
                showFrameAtTime(faceTimePos);
                seekVideoPosition(faceTimePos);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            showFaceDetectStatus(isSuccess);
        }
    }

    /**
     * 跳转视频到检测到人脸的位置
     *
     * @param faceTimePos
     */
    private void seekVideoPosition(final long faceTimePos) {
        if (mListener != null) {
            L.i(TAG, "seekVideoPosition,time=" + faceTimePos);
            mListener.onNeedSeekVideoPosition(faceTimePos);
        }
    }

    /**
     * Runs on a pool thread because extraction blocks. A cache miss extracts into the thumbnail
     * PNG path and is cached only when the tracker returns a frame; a null frame flows on and
     * shows the failure hint.
     */
    private void showFrameAtTime(final long time) {
        L.i(TAG, "displayingFacePoint.time=" + time);
        CachedFrame cacheFrame;
        synchronized (cacheFrameMap) {
            cacheFrame = cacheFrameMap.get(time);
        }

        if (cacheFrame == null) {
            L.i(TAG, "---->begin extract frame");
            final String imagePath = FileUtils.getVideoThumbPngFile().getAbsolutePath();
            TrackFrame trackFrame = extractFrame(mVideoPath, time, imagePath);
            L.i(TAG, "<----end extract frame");
            if (trackFrame != null) {
                cacheFrame = new CachedFrame(trackFrame, imagePath);
                synchronized (cacheFrameMap) {
                    cacheFrameMap.put(time, cacheFrame);
                }
            }
        }
        this.showFrameFacePoints(cacheFrame);
    }

    private void showFrameFacePoints(CachedFrame cacheFrame) {
        if (cacheFrame != null) {
            float[] facePts = detectFacePoints(cacheFrame);
            // Success needs exactly 212 values, which by the x, y layout noted on
            // showScaledFacePoints is 106 points.
            boolean isSuccess = (facePts != null && facePts.length == 212);
            L.i(TAG, "dectect face point isSuccess? " + isSuccess);
            showFaceDetectStatus(isSuccess);
            if (isSuccess) {
                logFacePoints(facePts);
                final String imagePath = cacheFrame.imagePath;
                final int width = cacheFrame.frame.width;
                final int height = cacheFrame.frame.height;
                final float[] faceArray = facePts;
                // The bitmap is decoded inside the posted task, so decoding and the surface call
                // both happen on the UI thread.
                TransFormView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        TransFormView.this.mShowView.onFrameAvailable(bitmap, faceArray, width, height);
                    }
                });
                // Maps frame pixels to screen pixels per axis; for example a 1080 by 1920 screen
                // and a 720 by 1280 frame give 1.5 on both axes, so x 100 becomes 150.
                float img_2_Screen_scaleX = (float) HuluConfig.getScreenWidth() / width;
                float img_2_Screen_scaleY = (float) HuluConfig.getScreenHeight() / height;
                L.i(TAG, "scaleRatioX=" + img_2_Screen_scaleX + ",scaleRatioY=" + img_2_Screen_scaleY);
                showScaledFacePoints(facePts, img_2_Screen_scaleX, img_2_Screen_scaleY);
            }

        } else {
            showFaceDetectStatus(false);
        }
    }

    private void logFacePoints(float[] faceArray) {
        int faceArrayLength = faceArray.length;
        for (int index = 0; index < faceArrayLength; index++) {
            L.d(TAG, "testPoint,faceArray[" + index + "]=" + faceArray[index]);

        }
    }

    private TrackFrame extractFrame(String videoPath, long time, String imagePath) {
        HuluTrack tracker = HuluTrack.getInstance(HuLuApplication.getAppContext());
        return tracker.getFrame(videoPath, time, imagePath);
    }

    private float[] detectFacePoints(CachedFrame frame) {
        String imagePath = frame.imagePath;
        int width = frame.frame.width;
        int height = frame.frame.height;
        HuluTrack tracker = HuluTrack.getInstance(HuLuApplication.getAppContext());
        // Runs landmark detection on the saved PNG at the frame's size.
        return tracker.detectFaceByImage(imagePath, width, height, 0.0);
    }

    /**
     * 从关键点坐标数组中选取编辑用的点，并按图像到屏幕的比例缩放
     *
     * @param faceArray 关键点坐标数组（x、y 交替存放）
     * @param scaleX    x 方向缩放比例
     * @param scaleY    y 方向缩放比例
     */
    private void showScaledFacePoints(float[] faceArray, float scaleX, float scaleY) {
        // Only an empty or null array is rejected here; the one caller passes arrays already
        // checked to hold 212 values.
        int length = (faceArray == null ? 0 : faceArray.length);

        if (length != 0) {
            L.i(TAG, "facePoints.length=" + length);
            final List<PointF> points = new ArrayList<>();
            // Pair k sits at indexes 2k and 2k+1, so 144 and 145 are point 72; the 16 points are
            // added in this fixed order and posted to the UI thread.
            points.add(new PointF(faceArray[144] * scaleX, faceArray[145] * scaleY));
            points.add(new PointF(faceArray[146] * scaleX, faceArray[147] * scaleY));
            points.add(new PointF(faceArray[104] * scaleX, faceArray[105] * scaleY));
            points.add(new PointF(faceArray[110] * scaleX, faceArray[111] * scaleY));
            points.add(new PointF(faceArray[150] * scaleX, faceArray[151] * scaleY));
            points.add(new PointF(faceArray[152] * scaleX, faceArray[153] * scaleY));
            points.add(new PointF(faceArray[116] * scaleX, faceArray[117] * scaleY));
            points.add(new PointF(faceArray[122] * scaleX, faceArray[123] * scaleY));
            points.add(new PointF(faceArray[8] * scaleX, faceArray[9] * scaleY));
            points.add(new PointF(faceArray[32] * scaleX, faceArray[33] * scaleY));
            points.add(new PointF(faceArray[56] * scaleX, faceArray[57] * scaleY));
            points.add(new PointF(faceArray[148] * scaleX, faceArray[149] * scaleY));
            points.add(new PointF(faceArray[154] * scaleX, faceArray[155] * scaleY));
            points.add(new PointF(faceArray[74] * scaleX, faceArray[75] * scaleY));
            points.add(new PointF(faceArray[76] * scaleX, faceArray[77] * scaleY));
            points.add(new PointF(faceArray[86] * scaleX, faceArray[87] * scaleY));
            post(new Runnable() {
                @Override
                public void run() {
                    showEditPoints(points);
                }
            });
        } else {
            L.e(TAG, "facePoint is empty");
        }
    }

    private void showEditPoints(List<PointF> points) {
        // Turns on editing with the new points, shows the mode switch and marks the face button as
        // selected.
        mEditFacePointView.onEditEnabled(points);
        layoutSwitchEditMode.setVisibility(VISIBLE);
        btnEditFace.setSelected(true);
        btnEditEye.setSelected(false);
    }

    private void stopFaceDetect() {
        HuluTrack tracker = HuluTrack.getInstance(HuLuApplication.getAppContext());
        tracker.stopDetectFace();
    }


    private void showDetectingHint() {
        // Posted so pool threads can call it; it also hides the mode switch and edit points until
        // a new result arrives.
        this.post(new Runnable() {
            @Override
            public void run() {
                ivHintFaceDetectResult.setVisibility(VISIBLE);
                hintFaceDetetctStatus.setVisibility(VISIBLE);
                ivHintFaceDetectResult.setImageResource(R.drawable.ic_face_detecting);
                hintFaceDetetctStatus.setText(R.string.hint_face_detecting);
                layoutSwitchEditMode.setVisibility(INVISIBLE);
                mEditFacePointView.setVisibility(INVISIBLE);
            }
        });
    }

    private void showFaceDetectStatus(final boolean success) {
        L.i(TAG, "onFaceDetectEnd,is success?" + success);
        post(new Runnable() {
            @Override
            public void run() {
                // Success hides both hint views; failure swaps in the fail icon and text and shows
                // them.
                if (success) {
                    ivHintFaceDetectResult.setVisibility(INVISIBLE);
                    hintFaceDetetctStatus.setVisibility(INVISIBLE);
                } else {
                    ivHintFaceDetectResult.setImageResource(R.drawable.ic_face_detect_fail);
                    ivHintFaceDetectResult.setVisibility(VISIBLE);
                    hintFaceDetetctStatus.setText(R.string.hint_face_detect_fail);
                    hintFaceDetetctStatus.setVisibility(VISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.btn_edit_face, R.id.btn_edit_eye})
    public void onClick(View view) {
        // The face button selects face mode and the eye button selects eye mode.
        switch (view.getId()) {
            case R.id.btn_edit_face:
                setEditMode(false);
                break;
            case R.id.btn_edit_eye:
                setEditMode(true);
                break;
        }
    }

    /**
     * Set only by setEditMode.
     */
    private boolean editEye = false;

    /**
     * Keeps exactly one of the two buttons selected and tells the touch view which mode is active.
     */
    private void setEditMode(boolean isEyeMode) {
        editEye = isEyeMode;
        if (isEyeMode) {
            btnEditEye.setSelected(true);
            btnEditFace.setSelected(false);
            mEditFacePointView.onEditModeChanged(true);
        } else {
            btnEditEye.setSelected(false);
            btnEditFace.setSelected(true);
            mEditFacePointView.onEditModeChanged(false);
        }
    }

}
