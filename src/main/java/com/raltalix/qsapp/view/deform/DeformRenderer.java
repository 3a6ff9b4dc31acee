/*
 * Renders one still bitmap through a face-deform GL filter. A frame becomes a GL texture either at
 * once on the GL thread or, before the surface exists, through pendingBitmap, which initFilter
 * uploads after onSurfaceChanged has built the filter. Each onDrawFrame reads the latest face and
 * deform results from the ZZFaceManager_v2 singleton and draws the texture with vertex and
 * texture-coordinate buffers that adjustSize rewrites for the ScaleType.
 */
package com.raltalix.qsapp.view.deform;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.raltalix.effect.Filter.ZZEffectDeformFilter;
import com.raltalix.effect.face.ZZFaceDeformResult;
import com.raltalix.effect.face.ZZFaceManager_v2;
import com.raltalix.effect.face.ZZFaceResult;
import com.raltalix.effect.utils.Rotation;
import com.raltalix.effect.utils.TextureRotationUtil;
import com.raltalix.qsapp.camera.gles.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeformRenderer implements GLSurfaceView.Renderer {

    ZZEffectDeformFilter deformFilter;

    private DeformSurfaceView.DeformHandler deformHandler;

    Context context;

    /**
     * Input frame size used by adjustSize; the filter only receives it when initFilter creates the
     * filter.
     */
    private int mFrameWidth = 720;
    private int mFrameHeight = 1280;

    /**
     * Passed to the filter on every draw; direct and in native byte order because GL reads them as
     * native memory.
     */
    private FloatBuffer gLCubeBuffer;
    private FloatBuffer gLTextureBuffer;

    // -1 means no texture is loaded
    int textureId = -1;

    protected ScaleType scaleType = ScaleType.CENTER_CROP;

    /**
     * Screen size from the constructor; onSurfaceChanged does not update it, so the viewport, the
     * scaling and the filter's display size all use these values.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    boolean frameDrawn = false;

    /**
     * While false, incoming frames wait in pendingBitmap instead of being uploaded.
     */
    boolean surfaceReady = false;

    Bitmap pendingBitmap;

    public enum ScaleType {
        /**
         * Scale to fit inside the view, keeping the aspect ratio.
         */
        CENTER_INSIDE,
        /**
         * Scale to fill the entire view, not changing the aspect ratio.
         * Some cropping will occur.
         */
        CENTER_CROP,

        FIT_XY,
    }

    public DeformRenderer(Context context, DeformSurfaceView.DeformHandler deformHandler, int width, int height) {
        this.context = context;
        this.deformHandler = deformHandler;
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;

        gLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        gLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        gLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        gLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Filter creation needs a live GL context, so it waits for this callback.
        surfaceReady = true;

        initFilter();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn, and the surface is not cleared, until a texture exists.
        if (textureId != -1) {

            if (deformFilter != null) {
                List<ZZFaceResult> results = ZZFaceManager_v2.getZZFaceManager().getFaceResultForDeform();
                ZZFaceDeformResult deformResult = ZZFaceManager_v2.getZZFaceManager().getDeformResult();
                deformFilter.update(results, deformResult);
                deformFilter.onDrawFrame(textureId, gLCubeBuffer, gLTextureBuffer);

                if (!frameDrawn) {
                    frameDrawn = true;
                }
            }
        }
    }

    /**
     * ratioMax is the scale at which the frame covers the surface on both axes, and widthTmp and
     * heightTmp say how far that scaled frame overshoots the surface on each axis, with 1 meaning
     * an exact fit.
     */
    public void adjustSize(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] textureCords = TextureRotationUtil.getRotation(Rotation.fromInt(rotation), flipHorizontal, flipVertical);
        float[] cube = TextureRotationUtil.CUBE;
        float ratioWidth = (float) this.mFrameWidth;
        float ratioHeight = (float) this.mFrameHeight;

        // For example, a 1280x720 frame on a 1080x1080 surface gives ratios 0.84375 and 1.5,
        // ratioMax 1.5, a scaled size of 1920x1080, widthTmp 1.778 and heightTmp 1.
        ratioWidth = (float) mSurfaceWidth / ratioWidth;
        ratioHeight = (float) mSurfaceHeight / ratioHeight;
        float ratioMax = Math.max(ratioWidth, ratioHeight);
        int imageWidthNew = Math.round((float) this.mFrameWidth * ratioMax);
        int imageHeightNew = Math.round((float) this.mFrameHeight * ratioMax);
        float widthTmp = (float) imageWidthNew / (float) mSurfaceWidth;
        float heightTmp = (float) imageHeightNew / (float) mSurfaceHeight;
        if(scaleType == ScaleType.CENTER_INSIDE) {
            cube = new float[]{TextureRotationUtil.CUBE[0] / heightTmp, TextureRotationUtil.CUBE[1] / widthTmp, TextureRotationUtil.CUBE[2] / heightTmp, TextureRotationUtil.CUBE[3] / widthTmp, TextureRotationUtil.CUBE[4] / heightTmp, TextureRotationUtil.CUBE[5] / widthTmp, TextureRotationUtil.CUBE[6] / heightTmp, TextureRotationUtil.CUBE[7] / widthTmp};
        } else if(scaleType == ScaleType.FIT_XY){
            //do nothing
        } else if(scaleType == ScaleType.CENTER_CROP) {
            // In the example, horizontalCrop = (1 - 1/1.778)/2 = 0.21875 and verticalCrop = 0. Even texture entries
            // become 0.21875 or 0.78125, cropping that much from each side.
            float horizontalCrop = (1 - 1 / widthTmp) / 2;
            float verticalCrop = (1 - 1 / heightTmp) / 2;
            textureCords = new float[]{flipCoordinate(textureCords[0], horizontalCrop), flipCoordinate(textureCords[1], verticalCrop), flipCoordinate(textureCords[2], horizontalCrop), flipCoordinate(textureCords[3], verticalCrop), flipCoordinate(textureCords[4], horizontalCrop), flipCoordinate(textureCords[5], verticalCrop), flipCoordinate(textureCords[6], horizontalCrop), flipCoordinate(textureCords[7], verticalCrop)};
        }

        // clear() only resets position and limit; each put must fit the capacity set in the
        // constructor or it throws BufferOverflowException, and position(0) rewinds for the next
        // draw.
        this.gLCubeBuffer.clear();
        this.gLCubeBuffer.put(cube).position(0);
        this.gLTextureBuffer.clear();
        this.gLTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Any nonzero coordinate becomes 1 - delta and zero becomes delta, so with corners at 0 and 1
     * each edge moves inward by delta.
     */
    private float flipCoordinate(float coordinate, float delta) {
        return coordinate != 0f ? 1 - delta : delta;
    }

    void setFrameWidth(int width) {
        this.mFrameWidth = width;
    }

    void setFrameHeight(int heigh) {
        this.mFrameHeight = heigh;
    }

    /**
     * Must run on the GL thread. The old texture is deleted first, and the bitmap is recycled
     * after upload, so callers must not use it again.
     */
    void uploadBitmap(Bitmap bitmap) {
        releaseTexture();
        textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
        bitmap.recycle();
    }

    void releaseTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, IntBuffer.wrap(new int[]{textureId}));
        }

        textureId = -1;
    }

    /**
     * Builds the filter at most once per surface, with the sizes current at that moment; later
     * frame-size changes don't reach it. Then uploads and drops any pending bitmap.
     */
    void initFilter() {
        if (deformFilter == null) {
            deformFilter = new ZZEffectDeformFilter();
            deformFilter.onDisplaySizeChanged(mSurfaceWidth, mSurfaceHeight);
            deformFilter.onInputSizeChanged(mFrameWidth, mFrameHeight);
            deformFilter.init();
        }

        if (pendingBitmap != null) {
            uploadBitmap(pendingBitmap);
            pendingBitmap = null;
        }
    }

    /**
     * Runs on the GL thread; clearing surfaceReady makes the next onSurfaceChanged build a new
     * filter and holds frames that arrive in between as pending. The texture is kept.
     */
    void release() {
        if (deformFilter != null) {
            deformFilter.destroy();
            deformFilter = null;
        }

        this.surfaceReady = false;
    }
}
