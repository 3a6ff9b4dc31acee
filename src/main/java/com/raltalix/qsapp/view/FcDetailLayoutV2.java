/*
 * Watches touches that pass to its children and turns a mostly vertical downward drag into a
 * translation of the whole layout, reporting progress to an OnSwipeListener. It never claims the
 * gesture itself: onInterceptTouchEvent records and reacts, then returns the superclass result. On
 * release, downSwipe is reported if the layout has moved more than a quarter of the screen height.
 * Otherwise the layout resets and overSwipe is called. The listener must be set before any CANCEL,
 * UP or qualifying MOVE arrives.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.HuluConfig;

public class FcDetailLayoutV2 extends RelativeLayout{
	private float mDisplacementX;
	private float mDisplacementY;
	private float mInitialTy;
	private boolean mTracking;
	/**
	 * Read once when the class loads, so it keeps the screen height from that moment.
	 */
	private static final int mHeight = HuluConfig.getScreenHeight();

	private OnSwipeListener onSwipeListener;

	public FcDetailLayoutV2(Context context) {
		this(context,null);
	}

	public FcDetailLayoutV2(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public FcDetailLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Saves the starting raw point and translation, so each MOVE is measured from the
				// start of the gesture rather than from the previous event.
				mDisplacementX = event.getRawX();
				mDisplacementY = event.getRawY();
				mInitialTy = this.getTranslationY();
				break;

			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				setViewDefault();
				onSwipeListener.overSwipe();
				break;

			case MotionEvent.ACTION_UP:
				if (mTracking){
					mTracking = false;
					// Integer division: a height of 2000 gives a 500 px threshold. On downSwipe
					// the layout keeps its translation, and overSwipe is skipped.
					if (getTranslationY() > mHeight/4) {
						onSwipeListener.downSwipe();
						break;
					}
				}
				setViewDefault();
				onSwipeListener.overSwipe();
				break;

			case MotionEvent.ACTION_MOVE:
				final float dy = event.getRawY() - mDisplacementY;
				final float dx = event.getRawX() - mDisplacementX;
				// Tracking starts on a downward move longer than twice the touch slop whose
				// horizontal part is under half the vertical; after that, every MOVE passes, even
				// an upward one. Example: with slop 8, dy 20 and dx 5 start tracking, but dx 12
				// does not.
				if (dy > 0 && Math.abs(dy) > ViewConfiguration
						.get(getContext()).getScaledTouchSlop() * 2 && Math.abs(dx) < Math.abs(dy)/2 || mTracking) {
					onSwipeListener.onSwiping(dy);
					setBackgroundColor(Color.TRANSPARENT);
					mTracking = true;
					setTranslationY(mInitialTy + dy);
					setTranslationX(0);
				}

				// Any move above the start point resets the layout, even while tracking, so it
				// never stays translated upward.
				if (dy < 0){
					setViewDefault();
				}


				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Restores alpha, translation, scale and the black background that tracking had replaced with
	 * transparent.
	 */
	public void setViewDefault(){
		setAlpha(1);
		setTranslationX(0);
		setTranslationY(0);
		setScaleX(1);
		setScaleY(1);
		setBackgroundColor(Color.BLACK);
	}


	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	public interface OnSwipeListener{
		void onSwiping(float diff);
		void overSwipe();
		void downSwipe();
	}
}
