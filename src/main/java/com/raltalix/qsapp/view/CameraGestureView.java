/*
 * Camera preview overlay that turns touch gestures into camera commands and filter changes. Each
 * touch event goes to a lazily created SimpleMultiGestureDetector. Its listener passes pinch zoom,
 * single-tap position, double tap and touch-down to the CameraOperateCallback when one is set, and
 * turns a fling into a step back or forward through FilterSwitcher's fixed ring of eleven filters.
 * Each step shows the filter's display name as a centered label that grows and then fades, and
 * reports the filter tag to the callback. Drag, rotation and long press are only logged.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.gesture.newgsture.SimpleMultiGestureDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraGestureView extends RelativeLayout {
    private static final String TAG = "CameraGestureView";
    private CameraOperateCallback mCallback;
    private FilterSwitcher mFilterHolder;
    private SimpleMultiGestureDetector mMultiGestureDetector;
    /**
     * Every callback use is null-checked, so gestures still work before setCameraOperateCallback
     * is called; only the filter switch runs without a callback.
     */
    private SimpleMultiGestureDetector.SimpleMultiGestureListener multiGestureListener = new SimpleMultiGestureDetector.SimpleMultiGestureListener() {
        @Override
        public void onScale(float scaleFactor, float originalScaleFactor) {
            L.e(TAG, "onScale-->" + scaleFactor);
            // The callback gets originalScaleFactor, while only scaleFactor is logged.
            if (mCallback != null) mCallback.onCameraZoomChanged(originalScaleFactor);
        }

        @Override
        public void onDrag(float dx, float dy, MotionEvent event) {
            L.e(TAG, "onDrag dx/dy==>" + dx + "/" + dy);
        }

        @Override
        public void onRotation(float degrees) {
            L.e(TAG, "onRotation degrees==>" + degrees);
        }

        @Override
        public void onFling(float mLastTouchX, float mLastTouchY, float velocityX, float velocityY) {
            L.e(TAG, "onFling mLastX/mLastY/vX/vY==>" + mLastTouchX + "/" + mLastTouchY + "/" + velocityX + "/" + velocityY);
            // A rightward fling (positive X velocity) goes back one filter; any other fling,
            // including zero velocity, goes forward.
            if (velocityX > 0) {
                mFilterHolder.previous();
            } else {
                mFilterHolder.next();
            }
        }

        @Override
        public void onDoubleClick(MotionEvent event) {
            L.e(TAG, "onDoubleClick");
            if (mCallback != null) mCallback.onSwitchCameraFacing();
        }

        @Override
        public void onSingleClick(MotionEvent event) {
            L.e(TAG, "onSingleClick");
            if (mCallback != null) {
                // Tap coordinates are the event's X and Y relative to this view.
                mCallback.onCameraFocusChanged(event.getX(), event.getY());
            }
        }

        @Override
        public void onLongPress(MotionEvent event) {
            L.e(TAG, "onLongPress");
        }

        @Override
        public void onDown(MotionEvent event) {
            if (mCallback != null) {
                mCallback.onDown();
            }
        }
    };

    public CameraGestureView(Context context) {
        this(context, null);
    }

    public CameraGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilterHolder();
    }

    private void initFilterHolder() {
        mFilterHolder = new FilterSwitcher();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is created on the first touch event and reused for every event after that.
        if (null == mMultiGestureDetector) {
            mMultiGestureDetector = new SimpleMultiGestureDetector(getContext(), multiGestureListener);
        }
        // The detector's return value is passed on unchanged, so it decides whether this view
        // keeps receiving the rest of the gesture.
        return mMultiGestureDetector.onTouchEvent(event);
    }

    public void setCameraOperateCallback(CameraOperateCallback callback) {
        mCallback = callback;
    }

    /**
     * Callbacks from this view to its host; onCameraFilterChanged receives the filter tag, not the
     * display name.
     */
    public interface CameraOperateCallback {
        void onCameraFilterChanged(String name);

        void onSwitchCameraFacing();

        void onCameraFocusChanged(float x, float y);

        void onCameraZoomChanged(float factor);

        void onDown();
    }

    /**
     * Holds the ordered filter ring and the current position, and shows the label for each step.
     */
    private class FilterSwitcher {
        /**
         * Each map holds exactly one entry, from filter tag to display name; the list order is the
         * order in which flings step through filters.
         */
        private List<Map<String, String>> filterList;
        /**
         * Index into filterList; previous and next always keep it between 0 and size minus 1.
         */
        private int currentItem = 0;
        /**
         * The label currently added to the layout, or null before the first step.
         */
        private TextView mLabel;

        FilterSwitcher() {
            filterList = new ArrayList<>();
            Map<String, String> map1 = new HashMap<>();
            map1.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Meiyan), "神还原");
            Map<String, String> map2 = new HashMap<>();
            map2.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Shuibingyue), "小妖精");
            Map<String, String> map3 = new HashMap<>();
            map3.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Abao), "洗白白");
            Map<String, String> map4 = new HashMap<>();
            map4.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Zhigyx), "小确幸");
            Map<String, String> map5 = new HashMap<>();
            map5.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Kbge), "空白格");
            Map<String, String> map6 = new HashMap<>();
            map6.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Grass), "小王子");
            Map<String, String> map7 = new HashMap<>();
            map7.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Recoco), "小暧昧");
            Map<String, String> map8 = new HashMap<>();
            map8.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Moss), "黑凤梨");
            Map<String, String> map9 = new HashMap<>();
            map9.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Blackwhite), "嘿嘿嘿");
            Map<String, String> map10 = new HashMap<>();
            map10.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Nashville), "小树林");
            Map<String, String> map11 = new HashMap<>();
            map11.put(QSFilterManager.getFilterTag(QSFilterManager.FilterType.Fenhong), "伊甸园");
            filterList.add(map1);
            filterList.add(map2);
            filterList.add(map3);
            filterList.add(map4);
            filterList.add(map5);
            filterList.add(map6);
            filterList.add(map7);
            filterList.add(map8);
            filterList.add(map9);
            filterList.add(map10);
            filterList.add(map11);

            // Starts on the saved filter without showing a label or calling the callback; if no
            // map has that tag, currentItem stays 0.
            selectFilterByTag(HuluConfig.getFilterTag());
        }

        void previous() {
            currentItem = currentItem - 1;
            if (currentItem < 0) {
                // Going back from the first filter wraps to the last, index 10 of 11.
                currentItem = filterList.size() - 1;
            }
            showFilter(filterList.get(currentItem));
        }

        void next() {
            currentItem = currentItem + 1;
            if (currentItem >= filterList.size()) {
                // Going forward past the last filter wraps to index 0.
                currentItem = 0;
            }
            showFilter(filterList.get(currentItem));
        }

        private void selectFilterByTag(String tag) {
            for (int i = 0; i < filterList.size(); i++) {
                Map<String, String> map = filterList.get(i);
                // Matches on the tag key only; the first map holding it wins.
                if (map.keySet().contains(tag)) {
                    currentItem = i;
                    break;
                }
            }
        }

        private void showFilter(Map<String, String> filter) {
            // Each map has one entry, so the first key and first value are its tag and display
            // name.
            String name = (String) filter.keySet().toArray()[0];
            String show = (String) filter.values().toArray()[0];
            TextView textView = new TextView(LibApp.getAppContext());
            textView.setText(show);
            textView.setTextColor(getResources().getColor(R.color.bg_gif_effect_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Places the label 100 dp below the top of this layout, converted to pixels.
            params.topMargin = DisplayUtils.dip2px(LibApp.getAppContext(), 100);
            // Each call replaces the previous label view with a new one.
            if (mLabel != null) CameraGestureView.this.removeView(mLabel);
            mLabel = textView;
            CameraGestureView.this.addView(textView, params);

            Animation animation = createEnterAnimation();
            textView.startAnimation(animation);
            // Fires only after the label is shown, and passes the tag so the host can apply the
            // filter.
            if (mCallback != null) mCallback.onCameraFilterChanged(name);
        }

        /**
         * Builds an animation of 1000 ms in total: a 400 ms overshooting scale from half to full
         * size around the label's center, then a 600 ms fade from opaque to clear.
         */
        private Animation createEnterAnimation() {
            float start_x = 0.5f;
            float start_y = 0.5f;
            float end_x = 1.0f;
            float end_y = 1.0f;
            ScaleAnimation scaleAnimation = new ScaleAnimation(start_x,
                    end_x, start_y, end_y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            scaleAnimation.setInterpolator(new OvershootInterpolator());

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(600);
            alphaAnimation.setStartOffset(400);

            // false lets each child keep its own interpolator, so only the scale overshoots;
            // fill-after keeps the label faded out at the end.
            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);

            return set;
        }
    }
}
