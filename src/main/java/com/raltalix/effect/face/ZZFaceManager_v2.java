/*
 * Process-wide holder of the latest face lists and deformation result, shared between threads.
 * Each update swaps in a new object through a volatile field, so readers get a whole snapshot
 * without locking, and none of the three values is ever null.
 */
package com.raltalix.effect.face;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Latest face results, shared between the detector threads and the GL threads.
 */
public class ZZFaceManager_v2 {

    private static final ZZFaceManager_v2 sInstance = new ZZFaceManager_v2();

    /** Set while the current effect follows faces; the detectors skip frames otherwise. */
    public volatile boolean canTrack;

    /**
     * Replaced on update, never changed in place here, so a reader's snapshot stays stable.
     */
    private volatile List<ZZFaceResult> mFaces = Collections.emptyList();
    private volatile List<ZZFaceResult> mDeformFaces = Collections.emptyList();
    private volatile ZZFaceDeformResult mDeformResult = new ZZFaceDeformResult();

    public static ZZFaceManager_v2 getZZFaceManager() {
        return sInstance;
    }

    public void updateZZFaceResults(List<ZZFaceResult> faces) {
        // Copied so later changes to the caller's list don't reach readers. Null becomes an empty
        // list.
        mFaces = faces == null ? Collections.<ZZFaceResult>emptyList() : new ArrayList<>(faces);
    }

    public List<ZZFaceResult> getZZFaceResults() {
        return mFaces;
    }

    public void updateZZFaceResultsForDeform(List<ZZFaceResult> faces) {
        mDeformFaces = faces == null ? Collections.<ZZFaceResult>emptyList() : new ArrayList<>(faces);
    }

    public List<ZZFaceResult> getFaceResultForDeform() {
        return mDeformFaces;
    }

    public void updateZZDeformResult(ZZFaceDeformResult result) {
        // Null becomes an empty result, which isEmpty reports as no deformation.
        mDeformResult = result == null ? new ZZFaceDeformResult() : result;
    }

    public ZZFaceDeformResult getDeformResult() {
        return mDeformResult;
    }
}
