/*
 * Draws raw image frames with animated effects onto an Android Surface through a recordable EGL
 * window surface, giving each frame a presentation time before the buffers are swapped. The
 * constructor sets up EGL immediately. prepare must follow to bind the context and start the
 * native image player and the effect scene keyed by mIdentity. updateFrame then runs once per
 * frame, and release tears everything down. On each frame, applyMagic compares the requested props
 * and texts with the previous frame's keys to enable, disable, create or move effects, and
 * switches the shader filter only when its name changes.
 */
package com.raltalix.qsapp.media.codec;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.jni.ImagePlayerJNI;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MagicRenderSurface {
    private static final String TAG = "MagicRenderSurface";

    /**
     * Attribute of the EGL_ANDROID_recordable extension; requesting 1 selects a config whose
     * surfaces can feed a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private Surface mSurface;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Keys of the form m-o for the props and texts active in the previous frame, compared with the
     * current frame to find the ones to switch off.
     */
    private List<String> preFramePens = new ArrayList<>();
    private List<String> preFrameTexts = new ArrayList<>();
    /**
     * Holds m-o keys, built the same way as the frame lists.
     */
    private List<String> mIsCreating = new ArrayList<>();
    private String mFilter;
    private DownloadRecordVideoEffectUtils mFilterUtils; //滤镜资源工具

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 1;
    /**
     * release stops the native player and destroys the effect scene only after prepare has moved
     * this to STATE_PREPARED.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Text settings keyed m-o, filled by setTextConfig and read when a text effect is created;
     * resPath is the folder holding their images.
     */
    private Map<String, MagicTextConfig> textConfigMap = new HashMap<>();
    private String resPath;
    /**
     * Creation time in milliseconds as text, used as the scene id in every effect call of this
     * instance.
     */
    private String mIdentity;


    public MagicRenderSurface(Surface surface) {
        if (surface == null) {
            throw new NullPointerException();
        }
        mSurface = surface;
        mIdentity = System.currentTimeMillis() + "";
        initEgl();
    }

    private void initEgl() {

        // 获取默认显示设备
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }

        int[] version = new int[2];
        // The major version is written to version[0] and the minor version to version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }

        // 选择配置
        final int EGL_OPENGL_ES2_BIT = 4;
        final int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config with 8 bits per RGBA channel, ES2 rendering and the
        // recordable flag; zero matches is an error.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] <= 0 || configs[0] == null) {
            throw new RuntimeException("unable to find RGB8888+recordable ES2 EGL config");
        }
        checkEglError("eglCreateContext RGB888+recordable ES2");

        // 创建 OpenGL ES Context
        final int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // Passing EGL_NO_CONTEXT as the share context creates a context that shares no GL objects
        // with any other.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);
        checkEglError("eglCreateContext");

        // 创建 EGLSurface
        final int[] surfaceAttrs = { EGL14.EGL_NONE };
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mSurface, surfaceAttrs, 0);
        checkEglError("eglCreateWindowSurface");
    }

    /**
     * Discards all resources held by this class, notably the EGL context. Also releases the
     * Surface that was passed to our constructor.
     */
    public void release() {
        // Native teardown is skipped when prepare never ran, because nothing was created on that
        // side.
        if (mCurrentState == STATE_PREPARED){
            Log.d(TAG, "<=== release: mIdentity=" + mIdentity);
            ImagePlayerJNI.getInstance().stopFilter();
            ImagePlayerJNI.getInstance().release();
            VideoMagicSDKHelp.destroy(mIdentity);
        }
        mIsCreating.clear();;
        preFramePens.clear();
        preFrameTexts.clear();
        textConfigMap.clear();
        resPath = null;

        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before the surface and the context are destroyed, and the
            // display is terminated last.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }

        mSurface.release();

        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;

        mSurface = null;
        mCurrentState = STATE_IDLE;
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        checkEglError("eglMakeCurrent");
    }

    /**
    * 切换双缓冲，交换前台和后台的 buffer
    */
    public boolean swapBuffers() {
        boolean result = EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        checkEglError("eglSwapBuffers");
        return result;
    }

    /**
     * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
        checkEglError("eglPresentationTimeANDROID");
    }

    // 检查状态
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * makeCurrent comes first so the native calls that follow run with this EGL context bound; the
     * scene is sized to the screen, not to the frames passed later.
     */
    public void prepare(LinkedList<MagicTextConfig> magicTextConfigs, String resDirPath) {
        // step1: EGL Make Current
        makeCurrent();

        // step2: 魔法引擎初始化
        VideoMagicSDKHelp.init(HuluConfig.getScreenWidth(), HuluConfig.getScreenHeight());
        VideoMagicSDKHelp.createScene(mIdentity);
        ImagePlayerJNI.getInstance().init();

        // step3: 设置动态文字效果
        if (null != magicTextConfigs) {
            setTextConfig(magicTextConfigs, resDirPath);
        }

        Log.d(TAG, "===> prepare: mIdentity=" + mIdentity);
        mCurrentState = STATE_PREPARED;
    }

    /**
     * 绘制视频帧
     * @param frameData 视频帧图像数据
     * @param pts 显示时间戳
     * @param magic 魔法信息
     * @param width 视频帧宽
     * @param height 视频帧高
     */
    public void updateFrame(long pts, byte[] frameData, VideoMagic magic, int width, int height) {
        Log.w(TAG, "updateFrame[start]: mIdentity=" + mIdentity + ", pts=" + pts);

        // The context is bound again on every frame, so drawing does not depend on which context
        // the thread had current before.
        makeCurrent(); //Make Current

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The viewport follows the frame size passed in, which may differ from the screen size
        // used in prepare.
        GLES20.glViewport(0, 0, width, height); //Set Viewport

        applyMagic(magic); //应用魔法效果
        ImagePlayerJNI.getInstance().updateWithImage(frameData, width, height); //JNI更新图像
        // The scene advances by the same fixed step on every frame, whatever the gap between pts
        // values.
        VideoMagicSDKHelp.update(mIdentity, 0.04f); //魔法SDK更新
        // pts goes straight to EGL, so callers must pass nanoseconds; it is set before swapBuffers
        // so that it applies to this frame.
        setPresentationTime(pts); //PTS
        swapBuffers(); //Swap Buffer

        Log.w(TAG, "updateFrame[end]: mIdentity=" + mIdentity + ", pts=" + pts);
    }

    /**
     * 应用魔法效果
     * @param magic 魔法效果
     */
    private void applyMagic(VideoMagic magic){
        if (magic != null) {
            // 设置道具
            updateMagicPen(magic.pen);

            // 设置文字
            updateMagicText(magic.text);

            // 设置滤镜
            if (magic.filter != null && !magic.filter.isEmpty()) {
                // Only the first filter entry is used; a null or empty list falls back to
                // original, so the filter turns off when a frame lists none.
                setFilter(magic.filter.get(0).m);
            } else {
                setFilter("original");
            }
        } else {
            // 清除道具
            disableFinalMagics();

            // 清除滤镜
            setFilter("original");
        }
    }

    //========================================= 滤镜效果部分 S ==========================================
	public void setFilter(String filterName) {
        // mFilter starts as null, so the first call always applies, even for original.
        if (!TextUtils.equals(mFilter, filterName)) {
            applyFilter(filterName);
        }
	}

    private void applyFilter(String name) {
        // mFilter is set before the folder is checked, so a filter that fails to load is not
        // retried while the same name keeps arriving.
        mFilter = name;
        if (TextUtils.equals("original", name)) {
            // original maps to an empty path passed to selectFilter.
            ImagePlayerJNI.getInstance().selectFilter("");
        } else {
            if (mFilterUtils == null) {
                mFilterUtils = new DownloadRecordVideoEffectUtils(null);
            }

            String filterDir = mFilterUtils.getMagicShadeByResourceId(name, true);
            if (TextUtils.isEmpty(filterDir)) {
                L.e(TAG, "加载滤镜失败：滤镜文件夹地址为空, name=" + name);
                return;
            }

            File filterFile = new File(filterDir);
            if (!filterFile.exists() || !filterFile.isDirectory()) {
                L.e(TAG, "加载滤镜失败：滤镜文件夹不存在, name=" + name);
                return;
            }

            // The shader path is the folder, then the name, then f.fsh: name abc in folder /x
            // gives /x/abcf.fsh.
            String filterPath = filterFile + File.separator + name + "f.fsh";
            ImagePlayerJNI.getInstance().selectFilter(filterPath);
        }
    }
    //========================================= 滤镜效果部分 E ==========================================

    //========================================= 文字效果部分 S ==========================================
    public void setTextConfig(List<MagicTextConfig> textConfig, String filePath) {
        // Ignored unless the list is non-empty and the path is non-null; a later config with the
        // same m-o key replaces the earlier one, and resPath takes the new path.
        if(null != textConfig &&
                textConfig.size() >= 1 &&
                null != filePath) {
            for (MagicTextConfig config : textConfig) {
                textConfigMap.put(config.m + "-" + config.o, config);
            }

            resPath = filePath;
        }
    }

    public void updateMagicText(List<MagicInfo> text){
        if (text != null && !text.isEmpty()) {
            List<String> tempCurrentFrameTexts = new ArrayList<>();
            for (MagicInfo magicText : text) {
                tempCurrentFrameTexts.add(magicText.m + "-" + magicText.o);

                // 开启文字
                if (!preFrameTexts.contains(magicText.m + "-" + magicText.o)  && VideoMagicSDKHelp.isCreateWordEffect(mIdentity, magicText.o)) {
                    enableMagicText(magicText.o, true);
                }

                updateMagicText(magicText);
            }

            // 关闭文字
            for (String path : preFrameTexts) {
                if (!tempCurrentFrameTexts.contains(path)) {
                    // The SDK id is the second dash-separated piece: key star-7 gives 7, parsed as
                    // an integer, so m must contain no dash and o must be numeric.
                    enableMagicText(path.split("-")[1], false);
                }
            }

            preFrameTexts = tempCurrentFrameTexts;
        } else if (preFrameTexts.size() > 0) {
            for (String paths : preFrameTexts) {
                enableMagicText(paths.split("-")[1], false);
            }

            preFrameTexts.clear();
        }
    }

    public void enableMagicText(String content, boolean enable) {
        // content is the numeric effect id o, not the displayed text.
        VideoMagicSDKHelp.enableWordEffect(Integer.parseInt(content), enable);
    }

    public void updateMagicText(MagicInfo magicText) {
        if (magicText != null) {
            if (!VideoMagicSDKHelp.isCreateWordEffect(mIdentity,magicText.o)) {
                // The key is added before createEffect runs and removed again if creation fails.
                // Each key otherwise gets one creation request until mIsCreating is cleared by
                // release or disableFinalMagics.
                if (!mIsCreating.contains(magicText.m + "-" + magicText.o)) {
                    mIsCreating.add(magicText.m + "-" + magicText.o);

                    createEffect(magicText, false);
                }
            } else {
                // An existing text effect only follows this frame's position p.
                VideoMagicSDKHelp.moveWordEffect(Integer.parseInt(magicText.o), magicText.p.x, magicText.p.y);
            }
        }
    }

    //========================================= 文字效果部分 E ==========================================

    //========================================= 道具效果部分 S ==========================================
    public void updateMagicPen(List<MagicInfo> pen) {
        if (pen != null && !pen.isEmpty()) {
            List<String> tempCurrentFramePens = new ArrayList<>();
            for (MagicInfo magicPen : pen) {
                tempCurrentFramePens.add(magicPen.m + "-" + magicPen.o);

                // 开启道具
                if (!preFramePens.contains(magicPen.m + "-" + magicPen.o)  && VideoMagicSDKHelp.isCreateParticle(mIdentity, magicPen.o)) {
                    enableMagicPen(magicPen.o, true);
                }

                updateMagicPen(magicPen);
            }

            // 关闭道具
            for (String path : preFramePens) {
                if (!tempCurrentFramePens.contains(path)) {
                    enableMagicPen(path.split("-")[1], false);
                }
            }

            preFramePens = tempCurrentFramePens;
        } else if (preFramePens.size() > 0) {
            for (String paths : preFramePens) {
                enableMagicPen(paths.split("-")[1], false);
            }

            preFramePens.clear();
        }
    }

    public void updateMagicPen(MagicInfo magicPen) {
        if (magicPen != null) {
            if (!VideoMagicSDKHelp.isCreateParticle(mIdentity,magicPen.o)) {
                if (!mIsCreating.contains(magicPen.m + "-" + magicPen.o)) {
                    mIsCreating.add(magicPen.m + "-" + magicPen.o);

                    createEffect(magicPen, true);
                }
            } else {
                VideoMagicSDKHelp.moveParticle(Integer.parseInt(magicPen.o),magicPen.p.x ,magicPen.p.y,false);
            }
        }
    }

    public void enableMagicPen(String content, boolean enable) {
        VideoMagicSDKHelp.particleEnable(Integer.parseInt(content), enable);
    }

    /**
     * isParticle chooses particle or word-effect creation; when creation reports failure, the key
     * is removed so the next frame asks again.
     */
    private void createEffect(MagicInfo magicInfo, boolean isParticle) {
        boolean created = false;
        if (isParticle) {
            created = VideoMagicSDKHelp.createParticle(mIdentity, magicInfo.m,Integer.parseInt(magicInfo.o) , magicInfo.p.x, magicInfo.p.y, true);
        } else {
            // Returning here leaves the key recorded by the caller, so text without a config is not
            // attempted again.
            MagicTextConfig config = textConfigMap.get(magicInfo.m + "-" + magicInfo.o);
            if (null == config) {
                return;
            }

            // The image is o.png inside resPath: resPath /r and o 7 give /r/7.png. resPath is set
            // and cleared together with the configs, so a config found above means it is set.
            String imgPath = resPath + File.separator + magicInfo.o + ".png";

            created = VideoMagicSDKHelp.createWordEffect(mIdentity, magicInfo.m,Integer.parseInt(magicInfo.o) ,imgPath, config.si.w,
                    config.si.h, config.rs, config.ro, config.sc, config.ce.x, config.ce.y,true);
        }

        if (!created) {
            mIsCreating.remove(magicInfo.m + "-" + magicInfo.o);
        }
    }
    //========================================= 道具效果部分 E ==========================================

    public void disableFinalMagics() {
        // Only the previous frame's keys are switched off; the effects remain created and a later
        // frame can enable them again.
        if (preFramePens.size() > 0) {
            for (String paths : preFramePens) {
                enableMagicPen(paths.split("-")[1], false);
            }
            preFramePens.clear();
        }

        if (preFrameTexts.size() > 0) {
            for (String paths : preFrameTexts) {
                enableMagicText(paths.split("-")[1], false);
            }

            preFrameTexts.clear();
        }

        mIsCreating.clear();
        preFramePens.clear();
        preFrameTexts.clear();
    }
}
