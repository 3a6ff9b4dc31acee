/*
 * GIF image view that draws each decoded GIF frame through an alpha mask, acting as the GIF
 * drawable's frame transform. Setting a GifDrawable forces FIT_XY and registers this view as its
 * transform. The first measure pass after the view has a nonzero laid-out size builds an ALPHA_8
 * mask from a drawable resource stretched to the view size. Until then, frames are drawn plainly
 * into the drawable bounds; afterwards the frame becomes a scaled BitmapShader on the paint and
 * the mask is drawn with it, so the mask's alpha shapes the frame.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltalix.qsapp.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.transforms.Transform;

public class BlurGifImageView extends GifImageView implements Transform {

    /**
     * View-sized rectangle, created together with mMask in createMask and null until then.
     */
    private Rect mDstRect;
    private Bitmap mMask;
    /**
     * Current drawable bounds, kept up to date by onBoundsChange and used as the target when there
     * is no mask.
     */
    private Rect mDrawRect = new Rect();

    public BlurGifImageView(Context context) {
        super(context);
    }

    public BlurGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof GifDrawable) {
            setScaleType(ImageView.ScaleType.FIT_XY);
            ((GifDrawable) drawable).setTransform(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mask is built only once; later size changes keep the first mask and rectangle.
        if (mMask != null) return;
        if (getWidth() > 0 && getHeight() > 0) {
            createMask();
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        mDrawRect.set(bounds);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap buffer) {
        if (null == mMask || null == mDstRect) {
            // Without a mask, mDstRect is also null, so the whole frame buffer is drawn into the
            // drawable bounds.
            canvas.drawBitmap(buffer, mDstRect, mDrawRect, paint);
        } else {
            // The shader is created only when the paint has none, so its set-up is done once and
            // reused on later draws.
            if (paint.getShader() == null) {
                BitmapShader shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                float scale;
                float widthScale = (mDstRect.width() * 1.0f) / buffer.getWidth();
                float heightScale = (mDstRect.height() * 1.0f) / buffer.getHeight();
                // Takes the larger scale so the frame covers the whole view and the other axis is
                // cropped; a 400x300 view with a 200x200 frame gives 2.0 and 1.5, so the frame is
                // scaled to 400x400 and its bottom is cut off.
                if (widthScale > heightScale) {
                    scale = widthScale;
                } else {
                    scale = heightScale;
                }
                matrix.setScale(scale, scale);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
            }
            // Drawing the ALPHA_8 mask with a shader paint fills it with the frame's pixels
            // wherever the mask is opaque.
            canvas.drawBitmap(mMask, mDstRect, mDstRect, paint);
        }
    }

    private void createMask() {
        int width = getWidth();
        int height = getHeight();
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_for_gif);

        mDstRect = new Rect(0, 0, width, height);
        mMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mMask);
        // Stretches the whole mask resource to the view size; the decoded resource is recycled
        // once it has been copied into mMask.
        maskCanvas.drawBitmap(tempBitmap, new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight()),
                new Rect(0, 0, width, height), null);
        tempBitmap.recycle();
    }
}
