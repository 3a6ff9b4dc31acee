// Stand-in for com.cokus.wavelibrary.view.WaveSurfaceView (wavelibrary, not served by Maven Central):
// the SurfaceView the recorder draws its live waveform on.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView {

    public WaveSurfaceView(Context context) {
        super(context);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
