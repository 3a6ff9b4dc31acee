/*
 * Draws a textured quad with one GL program. The expected call order is: construct, init on the GL
 * thread, report sizes, call onDrawFrame once per frame, then destroy. init compiles and links the
 * shaders and looks up the attribute and uniform locations. onDrawFrame binds the vertex and
 * texture-coordinate buffers, binds the texture to unit 0, calls the subclass hooks around
 * glDrawArrays, and runs any tasks queued with runOnDraw. Tasks can be queued from any thread;
 * they run only inside the next draw.
 */
package com.raltalix.effect.Filter;

import android.opengl.GLES20;

import com.raltalix.effect.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base GL filter: one program drawing an input texture over the viewport. Textures follow the
 * picture convention (first row at the top), so the default texture coordinates flip vertically.
 * Subclasses add uniforms in onInit / onDrawArraysPre.
 */
public class GPUImageFilter {

    /**
     * Passes the vertex position through unchanged and forwards the texture coordinate to the
     * fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Copies the input texture's colour at each pixel without changing it.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Tasks queued from any thread. They run in FIFO order on the GL thread during the next
     * onDrawFrame, and the list's own monitor guards them.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final String mVertexShader;
    private final String mFragmentShader;
    /**
     * 0 means no usable program: it was never built, failed to build, or was released.
     */
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mInputWidth;
    protected int mInputHeight;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;
    /**
     * Direct buffers in native byte order are needed because glVertexAttribPointer reads them from
     * native memory. Each vertex takes 2 floats.
     */
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mGLCubeBuffer = toBuffer(TextureRotationUtil.CUBE);
        mGLTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // Allocates 4 bytes per float, so 8 values take 32 bytes. After the put, the position is
        // reset to 0 so GL reads from the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public final void init() {
        // The flag is set even when loadProgram returned 0. onInitialized runs after the flag is
        // set, so subclasses can rely on isInitialized() being true there.
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    protected void onInit() {
        mGLProgId = loadProgram(mVertexShader, mFragmentShader);
        // Each lookup returns -1 when the shader does not declare that name.
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    protected void onInitialized() {
    }

    public void onInputSizeChanged(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public int onDrawFrame(int textureId) {
        return onDrawFrame(textureId, mGLCubeBuffer, mGLTextureBuffer);
    }

    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Returns -1 before init and 1 after drawing. The result is a status value, not a texture
        // id.
        if (!mIsInitialized) {
            return -1;
        }
        // The program is made current before the queued tasks run, so any uniforms the tasks set
        // apply to this program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // The position is reset because glVertexAttribPointer reads from the buffer's current
        // position.
        cubeBuffer.position(0);
        // Reads 2 tightly packed floats per vertex (stride 0).
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // A texture id of -1 skips binding, so unit 0 keeps whatever texture was bound before.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // This hook runs after the attributes and the first texture are bound and before the draw,
        // which makes it the place for extra uniforms and textures.
        onDrawArraysPre();
        // Four vertices drawn as a triangle strip form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        onDrawArraysAfter();
        // Unbinds the texture on the active unit, which is unit 0 unless a hook left another unit
        // active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            // The task runs only when an initialized filter next draws.
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            // The lock is held while tasks run. A task queued from inside a task on the same
            // thread runs in this same loop, while other threads block until the loop finishes.
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * Deletes the program; init builds it again.
     */
    public void releaseProgram() {
        // The 0 check avoids deleting the program twice.
        if (mGLProgId != 0) {
            GLES20.glDeleteProgram(mGLProgId);
            mGLProgId = 0;
        }
        mIsInitialized = false;
    }

    public final void destroy() {
        // The program is released before the subclass's own cleanup in onDestroy.
        releaseProgram();
        onDestroy();
    }

    protected void onDestroy() {
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails.
     */
    protected static int loadProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fs = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // The shaders can be deleted once they are linked, because an attached shader stays alive
        // until its program is deleted.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (link[0] <= 0) {
            return 0;
        }
        return program;
    }

    private static int loadShader(String source, int type) {
        // When compilation fails, the shader is deleted and 0 is returned.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
