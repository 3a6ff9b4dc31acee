/*
 * Checks that ViewUtils.convertToMutable returns a bitmap a Canvas can draw on, even when the
 * external storage directory does not exist.
 */
package com.raltalix.qsapp.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewUtilsTest {

    /** Without external storage (no permission) there is no temp file, yet the bitmap still comes back drawable. */
    @Test
    public void convertToMutableWithoutStorageGivesADrawableBitmap() {
        // Points external storage at a directory under the cache that is never created.
        ShadowEnvironment.setExternalStorageDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "absent").toPath());
        // A bitmap built from a color array is immutable, so drawing on it directly would fail;
        // this 2×2 red picture is the input.
        Bitmap picture = Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888);

        Bitmap mutable = ViewUtils.convertToMutable(picture);
        new Canvas(mutable).drawColor(Color.BLUE);

        // Reading blue back from a pixel that started red proves the drawing reached the returned
        // bitmap.
        assertEquals(Color.BLUE, mutable.getPixel(1, 1));
    }
}
