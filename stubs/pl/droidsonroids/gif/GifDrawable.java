// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable; the served 1.2.8 AAR decodes
// through Android-only native code that a host JVM cannot load). Plain stand-in: it shows the GIF's
// first frame, decoded by the platform's BitmapFactory, and does not animate; start/stop/loop count
// only keep their state.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.transforms.Transform;

public class GifDrawable extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap mBuffer;
    private Transform mTransform;
    private int mLoopCount;
    private boolean mRunning;

    /** Throws IOException when the file is missing or is no image. */
    public GifDrawable(String filePath) throws IOException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        mBuffer = BitmapFactory.decodeFile(filePath);
        if (mBuffer == null) {
            throw new IOException("Cannot decode " + filePath);
        }
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public void setTransform(Transform transform) {
        mTransform = transform;
        if (transform != null) {
            transform.onBoundsChange(getBounds());
        }
        invalidateSelf();
    }

    /** 0 loops forever. */
    public void setLoopCount(int loopCount) {
        // Only stored and shown by toString; in the library this caps the number of loops played,
        // but here no playback happens.
        mLoopCount = loopCount;
    }

    @Override
    public void start() {
        // Only sets the flag; unlike the library, nothing animates, so isRunning can be true while
        // draw keeps showing the first frame.
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    public void recycle() {
        mRunning = false;
        mBuffer.recycle();
    }

    public boolean isRecycled() {
        return mBuffer.isRecycled();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mTransform != null) {
            mTransform.onBoundsChange(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBuffer.isRecycled()) {
            return;
        }
        // This is always the first frame decoded in the constructor, where the library draws its
        // current animation frame.
        if (mTransform != null) {
            mTransform.onDraw(canvas, mPaint, mBuffer);
        } else {
            canvas.drawBitmap(mBuffer, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBuffer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBuffer.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public String toString() {
        return "GifDrawable{" + mBuffer.getWidth() + "x" + mBuffer.getHeight() + ", loopCount=" + mLoopCount + "}";
    }
}
