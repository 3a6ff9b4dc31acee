// Stand-in for pl.droidsonroids.gif.transforms.Transform (android-gif-drawable; the served 1.2.8 AAR
// decodes through Android-only native code): lets a GifDrawable's owner draw each frame itself.
package pl.droidsonroids.gif.transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Transform {
    void onBoundsChange(Rect bounds);

    /** Draws buffer, the current frame, in place of the drawable's own drawing. */
    void onDraw(Canvas canvas, Paint paint, Bitmap buffer);
}
