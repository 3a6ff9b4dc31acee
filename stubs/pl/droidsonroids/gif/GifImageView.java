// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable; the served 1.2.8 AAR decodes
// through Android-only native code that a host JVM cannot load): an ImageView that shows GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
