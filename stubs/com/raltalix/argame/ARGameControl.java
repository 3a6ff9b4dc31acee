/*
 * Stand-in for the AR game engine (com.raltalix.argame): the real engine is native code that is
 * not available here. This plain version plays the game on the face results the app already has:
 * while recording, an item arrives every 1.5 s (the ten foods in turn, every sixth one a bad item),
 * and it counts as eaten when a face is in view with the mouth open at that moment.
 */
package com.raltalix.argame;

import android.graphics.RectF;

import com.raltalix.effect.face.ZZFaceResult;

import java.util.List;

public class ARGameControl {

    /** True for a moment after an item was eaten. */
    public static volatile boolean isAte;

    private static final long ITEM_INTERVAL_MS = 1500;
    private static final int FOOD_SCORE = 10;
    private static final int BAD_SCORE = 5;

    private GameScoreInfo mResult = new GameScoreInfo();
    private boolean mRecording;
    private long mNextItemAt;
    private int mItemCount;
    private float mClosedRatio = -1f;

    public synchronized void restart() {
        mResult = new GameScoreInfo();
        mItemCount = 0;
        mNextItemAt = 0;
        isAte = false;
    }

    public synchronized void setRecording(boolean recording) {
        mRecording = recording;
        if (recording) {
            mNextItemAt = System.currentTimeMillis() + ITEM_INTERVAL_MS;
        }
    }

    /**
     * Called for every drawn frame with the faces in view.
     */
    public synchronized void onFrame(List<ZZFaceResult> faces) {
        boolean mouthOpen = false;
        if (faces != null && !faces.isEmpty()) {
            RectF b = faces.get(0).getBounds();
            if (b != null && b.width() > 0) {
                // The landmark box gets taller relative to its width when the jaw drops.
                float ratio = b.height() / b.width();
                if (mClosedRatio < 0 || ratio < mClosedRatio) {
                    mClosedRatio = ratio;
                }
                mouthOpen = ratio > mClosedRatio * 1.12f;
            }
        }
        long now = System.currentTimeMillis();
        if (!mRecording || now < mNextItemAt) {
            return;
        }
        mNextItemAt = now + ITEM_INTERVAL_MS;
        int item = mItemCount++;
        boolean bad = item % 6 == 5;
        isAte = mouthOpen;
        if (mouthOpen) {
            if (bad) {
                mResult.deductScoreCount++;
                mResult.score = Math.max(0, mResult.score - BAD_SCORE);
            } else {
                mResult.eatCount[(item - item / 6) % 10]++;
                mResult.score += FOOD_SCORE;
            }
        }
    }

    public synchronized GameScoreInfo getResult() {
        GameScoreInfo copy = new GameScoreInfo();
        copy.eatCount = mResult.eatCount.clone();
        copy.score = mResult.score;
        copy.deductScoreCount = mResult.deductScoreCount;
        return copy;
    }
}
