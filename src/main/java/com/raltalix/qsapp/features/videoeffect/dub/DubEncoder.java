package com.raltalix.qsapp.features.videoeffect.dub;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceHolder;

import com.cokus.wavelibrary.view.WaveSurfaceView;
import com.raltalix.qsapp.camera.video.AacRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone into an AAC (ADTS) file at the path given to init, and draws a bar per
 * encoded frame on the wave view while recording. A bar's height follows the frame's encoded size
 * (silence encodes small); the bars are spaced so that the video's length fills the view's width.
 */
public class DubEncoder implements AacRecorder.Listener {

    private static final float FRAME_MS = 1024 * 1000f / 44100;

    private final WaveSurfaceView mWaveView;
    private final Paint mPaint = new Paint();
    private final List<Integer> mFrameSizes = new ArrayList<>();
    private String mPath;
    private long mInterval;
    private AacRecorder mRecorder;
    private FileOutputStream mOut;

    public DubEncoder(WaveSurfaceView waveView) {
        mWaveView = waveView;
        mPaint.setColor(Color.WHITE);
    }

    public void init(String path) {
        mPath = path;
    }

    /** Length (ms) of the video the dub goes with: it sets the distance between the painted bars. */
    public void setDistansePaint(long interval) {
        mInterval = interval;
    }

    public void start() {
        if (mRecorder != null || mPath == null) {
            return;
        }
        try {
            mOut = new FileOutputStream(mPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mFrameSizes.clear();
        mRecorder = new AacRecorder(this);
        mRecorder.start();
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder = null;
        synchronized (this) {
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
            mOut = null;
        }
    }

    /** One AAC frame (LC, 44.1 kHz, mono) with its ADTS header in front. */
    static byte[] adtsFrame(ByteBuffer data, int size) {
        int frameLen = size + 7;
        byte[] frame = new byte[frameLen];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (4 << 2));
        frame[3] = (byte) ((1 << 6) | (frameLen >> 11));
        frame[4] = (byte) ((frameLen & 0x7FF) >> 3);
        frame[5] = (byte) (((frameLen & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        data.get(frame, 7, size);
        return frame;
    }

    @Override
    public void onAudioFormat(MediaFormat format) {
    }

    @Override
    public synchronized void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(adtsFrame(data, info.size));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFrameSizes.add(info.size);
        drawWave();
    }

    @Override
    public void onAudioEnd() {
    }

    private void drawWave() {
        SurfaceHolder holder = mWaveView.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float step = mInterval > 0 ? width * FRAME_MS / mInterval : 1;
        int max = 1;
        for (int size : mFrameSizes) {
            max = Math.max(max, size);
        }
        canvas.drawColor(Color.BLACK);
        float mid = height / 2f;
        for (int i = 0; i < mFrameSizes.size(); i++) {
            float half = mid * mFrameSizes.get(i) / max;
            float x = i * step;
            canvas.drawLine(x, mid - half, x, mid + half, mPaint);
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
