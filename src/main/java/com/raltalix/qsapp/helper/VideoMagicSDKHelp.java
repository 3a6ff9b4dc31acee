/*
 * Wraps three native singletons, the 3D engine, the particle engine and the word-effect engine, in
 * static calls that draw particle trails and text effects for views identified by a string key.
 * init loads the shared MaterialConfig.xml once and sets a flag that many methods check before
 * touching native code. createScene maps each key to a native scene, and per-scene lists of
 * created particle and word IDs stop repeat creation and drive the disable, seek and pause
 * helpers. genMagicResZip and getMagicResURI turn edit parameters into a zip and unpack it under
 * the resource root. All state sits in plain static HashMaps with no locking.
 */
package com.raltalix.qsapp.helper;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.jni.Effect3DEngineJNI;
import com.raltalix.qsapp.jni.MagicWordJNI;
import com.raltalix.qsapp.jni.ParticleJNI;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicPoint;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.model.videoplay.videostr.MagicInfoStr;
import com.raltalix.qsapp.model.videoplay.videostr.MagicPointStr;
import com.raltalix.qsapp.model.videoplay.videostr.VideoMagicStr;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoMagicSDKHelp {

    private static final String TAG = "VideoMagicSDKHelp";

    /**
     * Reuses the download helper's sub-path so both classes resolve the same resource root.
     */
    public static final String SUBPATH = DownloadVideoResHelp.SUBPATH;
    public static final String MATERIAL_CONFIG_NAME = "MaterialConfig";
    public static final String PARTICLE_CONFIG_NAME_PRE = "ParticleConfig";
    public static final String MAGICWORD_CONFIG_NAME_PRE = "MagicWordConfig";

    /**
     * Pool size handed to the native particle engine by createParticlePool.
     */
    private static final int PARTICLE_POOL_NUM = 10000;

    /**
     * Becomes true only after init finds the material config. Every native effect call except
     * moveParticle, setSceneType and createParticlePool returns early while it is false.
     */
    private static AtomicBoolean hasMaterial = new AtomicBoolean(false);

    /**
     * View key to native scene ID, filled lazily by createScene. Only deleteCacheScene removes
     * entries.
     */
    private static Map<String, Integer> sceneMap = new HashMap<>();
    /**
     * Scene ID to created particle IDs, stored as decimal strings ("" + 7 gives "7"), so string
     * IDs from callers can be matched directly.
     */
    private static Map<Integer, List<String>> particleMap = new HashMap<>();
    /**
     * Scene ID to created word-effect IDs, kept in the same string form as particleMap.
     */
    private static Map<Integer, List<String>> wordMap = new HashMap<>();

    private static String rootResDir;
    private static DownloadRecordVideoEffectUtils effectUtils;

    static {
        // Resolved once at class load. Later used as the parent for temp directories and as the
        // base of resource URIs.
        rootResDir = ZIPExtract.downRootPath(SUBPATH);

        effectUtils = new DownloadRecordVideoEffectUtils(null);
    }

    /**
     * Native init order is 3D engine (with the view size), its common resource path, then the
     * particle and word engines.
     */
    public static void init(float width, float height) {
        L.d("VideoMagicSDKHelp--->init");
        // Only the caller that flips the flag from false to true runs native init; later callers
        // just log.
        if (hasMaterial.compareAndSet(false, true)) {
            String materialPath = effectUtils.getConfigPathByResourceId(MATERIAL_CONFIG_NAME, true);
            // Full config path, for example <materialPath>/MaterialConfig.xml.
            String MATERIAL_CONFIG_PATH = materialPath + File.separator + MATERIAL_CONFIG_NAME + ".xml";
            if (MATERIAL_CONFIG_PATH == null || !new File(MATERIAL_CONFIG_PATH).exists()) {
                // Resetting the flag lets a later init call try the whole setup again.
                hasMaterial.set(false);
                L.d("VideoMagicSDKHelp--->init", "找不到MaterialConfig.xml");
                return;
            }
            Effect3DEngineJNI.getInstance().init(width, height);
            // Directory and relative file name are passed separately to the engine.
            Effect3DEngineJNI.getInstance().setCommonResourcePath(materialPath, File.separator + MATERIAL_CONFIG_NAME + ".xml");

            ParticleJNI.getInstance().init();

            MagicWordJNI.getInstance().init();

            L.d("VideoMagicSDKHelp--->init", "MATERIAL_CONFIG_PATH = " + MATERIAL_CONFIG_PATH);

        } else {
            L.d("VideoMagicSDKHelp--->init completed");
        }
    }

    /**
     * The flag is already true while init is still checking for the config file, and falls back to
     * false if the file is missing.
     */
    public static boolean isInited() {
        return hasMaterial.get();
    }

    public static void setSceneType(int sceneType) {
        Effect3DEngineJNI.getInstance().setSceneType(sceneType);
    }

    public static void createParticlePool() {
        ParticleJNI.getInstance().CreateParticlePools(PARTICLE_POOL_NUM);
    }

    public static void clearParticlePool() {

    }

    /**
     * Returns true both when the particle is created and when this scene already has it. It
     * returns false only when init has not loaded materials or the particle config path cannot be
     * found.
     */
    public static boolean createParticle(String sv, String particleResID, int particleID, float x, float y, boolean active) {

        if (!hasMaterial.get()) {
            L.d("VideoMagicSDKHelp--->createParticle", "资源未初始化");
            return false;
        }

        L.d("VideoMagicSDKHelp--->createParticle", "粒子配置文件 = " + particleResID + " , particleID = " + particleID);

        String particlePath = effectUtils.getConfigPathByResourceId(particleResID, false);
        if (particlePath == null || !new File(particlePath).exists()) {
            L.d("VideoMagicSDKHelp--->createParticle", "找不到粒子配置文件 = " + particleResID);
            return false;
        }

        // Creates and selects a native scene for this key on first use.
        int sceneID = createScene(sv);
        L.d("VideoMagicSDKHelp--->createParticle", "场景ID = " + sceneID);

        List<String> trailList = particleMap.get(sceneID);
        if (trailList == null) {
            trailList = new ArrayList<>();
            particleMap.put(sceneID, trailList);
        }

        // The check is per scene and by string ID, so a repeated particleID is not created again
        // and the x, y and active of the later call are ignored.
        if (!trailList.contains("" + particleID)) {
            L.d("VideoMagicSDKHelp--->createParticle", "开始创建轨迹 = " + particleID);
            ParticleJNI.getInstance().CreateParticle(particlePath, particleID, x, y, active);
            trailList.add("" + particleID);
            L.d("VideoMagicSDKHelp--->createParticle", "创建轨迹成功 = " + particleID);
        }

        return true;
    }

    /**
     * Unlike most calls here, neither moveParticle overload checks the init flag.
     */
    public static void moveParticle(int particleID, float x, float y, float time, boolean update) {
        ParticleJNI.getInstance().MoveParticle(particleID, x, y, time, update);
    }

    public static void moveParticle(int particleID, float x, float y, boolean update) {
        // Passes a time of 0 to the native move.
        ParticleJNI.getInstance().MoveParticle(particleID, x, y, 0, update);
    }

    public static void particlePause(int particleID, boolean pause) {
        if (!hasMaterial.get()) {
            return;
        }

        ParticleJNI.getInstance().PauseParticle(particleID, pause);

        L.d("VideoMagicSDKHelp--->particlePause", "particleID = " + particleID);
    }

    public static void particlePauseAll(boolean pause) {
        if (!hasMaterial.get()) {
            return;
        }

        ParticleJNI.getInstance().PauseAllParticle(pause);

        L.d("VideoMagicSDKHelp--->particlePauseAll", "isPause = " + pause);
    }

    public static void particleEnable(int particleID, boolean enable) {
        if (!hasMaterial.get()) {
            return;
        }
        ParticleJNI.getInstance().EnableParticle(particleID, enable);

        L.d("VideoMagicSDKHelp--->particleEnable", "particleID = " + particleID + " , enable = " + enable);
    }

    public static void particleEnableAll(boolean enable) {
        if (!hasMaterial.get()) {
            return;
        }
        ParticleJNI.getInstance().EnableAllParticle(enable);

        L.d("VideoMagicSDKHelp--->particleEnableAll", "enable = " + enable);
    }

    /**
     * The scene lookup only gates the call: the native update receives no scene ID and acts on
     * whatever scene the engine is using.
     */
    public static void update(String sv) {

        if (!hasMaterial.get()) {
            return;
        }

        Integer sceneID = sceneMap.get(sv);
        if (sceneID != null) {
            Effect3DEngineJNI.getInstance().update();
        }
    }

    /**
     * Same gating as update(String), but forwards the elapsed time.
     */
    public static void update(String sv, float elapsedTime) {

        if (!hasMaterial.get()) {
            return;
        }

        Integer sceneID = sceneMap.get(sv);
        if (sceneID != null) {
            Effect3DEngineJNI.getInstance().update(elapsedTime);
            L.d("VideoMagicSDKHelp--->update,diff=" + elapsedTime);
        }
    }

    /**
     * Same gating, forwarding elapsed time to the native render update.
     */
    public static void updateRender(String sv, float elapsedTime) {

        if (!hasMaterial.get()) {
            return;
        }

        Integer sceneID = sceneMap.get(sv);
        if (sceneID != null) {
            Effect3DEngineJNI.getInstance().updateRender(elapsedTime);
            L.d("VideoMagicSDKHelp--->update,diff=" + elapsedTime);
        }
    }

    public static void initParticlePoint(int particleID) {
        if (!hasMaterial.get()) {
            return;
        }
        L.i(TAG, "initParticlePoint,particleID=" + particleID);
        ParticleJNI.getInstance().InitParticlePoint(particleID);
    }

    public static void particleActive(int particleID, boolean active) {
        // Logs before the init check, so the line appears even when nothing is sent to native
        // code.
        L.i(TAG, "particleActive,particleID=" + particleID + "active?" + active);
        if (!hasMaterial.get()) {
            return;
        }
        ParticleJNI.getInstance().SetParticleActive(particleID,active);
    }

    public static void particleActiveAll(boolean active) {
        if (!hasMaterial.get()) {
            return;
        }
        ParticleJNI.getInstance().SetParticleAllActive(active);
    }

    /**
     * Removes only the native particle. particleCacheDelete must also run, or createParticle will
     * still treat the ID as present and never recreate it.
     */
    public static void particleDelete(int particleID) {
        if (!hasMaterial.get()) {
            return;
        }
        ParticleJNI.getInstance().DeleteParticle(particleID);
    }

    /**
     * Touches only the cache list, never native code, and works without init.
     */
    public static void particleCacheDelete(String sv, int particleID) {

        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        List<String> trailList = particleMap.get(sceneID);
        if (trailList == null) {
            return;
        }

        trailList.remove("" + particleID);
    }

    /**
     * Checks init, then the text image, then the word config. It returns true when the effect
     * exists or is created. rangePoints must be non-null, because toRectF reads its size.
     */
    public static boolean createWordEffect(String sv, String resourcePath, int effectID, String imagePath,
                                           float width, float height, List<MagicPoint> rangePoints, float rotate, float scale, float centerX, float centerY, boolean active) {
        if (!hasMaterial.get()) {
            L.d("VideoMagicSDKHelp--->createWordEffect", "资源未初始化");
            return false;
        }

        if (imagePath == null || !new File(imagePath).exists()) {
            L.d("VideoMagicSDKHelp--->createWordEffect", "文字图片不存在");
            return false;
        }

        L.d("VideoMagicSDKHelp--->createWordEffect", "文字配置文件 = " + resourcePath);

        String wordPath = effectUtils.getConfigPathByResourceId(resourcePath, false);
        if (wordPath == null || !new File(wordPath).exists()) {
            L.d("VideoMagicSDKHelp--->createWordEffect", "找不到文字配置文件 = " + resourcePath);
            return false;
        }

        int sceneID = createScene(sv);
        L.d("VideoMagicSDKHelp--->createWordEffect", "场景ID = " + sceneID);

        List<String> wordList = wordMap.get(sceneID);
        if (wordList == null) {
            wordList = new ArrayList<>();
            wordMap.put(sceneID, wordList);
        }

        // Deduplicated per scene by string ID, as in createParticle.
        if (!wordList.contains("" + effectID)) {
            L.d("VideoMagicSDKHelp--->createWordEffect", "开始创建文字特效 = " + effectID);

            RectF[] points = toRectF(rangePoints);
            MagicWordJNI.getInstance().CreateEffect(effectID, wordPath, imagePath,
                    width, height, points, rotate, scale, centerX, centerY, active);
            wordList.add("" + effectID);
            L.d("VideoMagicSDKHelp--->createWordEffect", "创建文字特效成功 = " + effectID);

        }

        return true;
    }

    public static void moveWordEffect(int effectID, float x, float y) {
        if (!hasMaterial.get()) {
            return;
        }

        // Passes 0 as the fourth native argument.
        MagicWordJNI.getInstance().MoveEffect(effectID, x, y, 0);

        L.d("VideoMagicSDKHelp--->moveWordEffect", "effectID = " + effectID + ", x = " + x + ", y = " + y);
    }

    public static void scaleWordEffect(int effectID, float scale) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().ScaleEffect(effectID, scale);
    }

    public static void rotateWordEffect(int effectID, float angle) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().RotateEffect(effectID, angle);
    }

    /**
     * Native delete only; deleteCacheWordEffect must follow for the ID to be creatable again.
     */
    public static void deleteWordEffect(int effectID) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().DeleteEffect(effectID);
    }

    /**
     * Cache-only removal that needs no init.
     */
    public static void deleteCacheWordEffect(String sv, int effectID) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        List<String> wordList = wordMap.get(sceneID);
        if (wordList == null) {
            return;
        }

        wordList.remove("" + effectID);
    }

    public static void pauseWordEffect(int effectID, boolean pause) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().PauseEffect(effectID, pause);

        L.d("VideoMagicSDKHelp--->pauseWordEffect", "effectID = " + effectID + " , pause = " + pause);
    }

    public static void pauseAllWordEffect(boolean pause) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().PauseAllEffect(pause);

        L.d("VideoMagicSDKHelp--->pauseAllWordEffect", "pause = " + pause);
    }

    public static void enableWordEffect(int effectID, boolean enable) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().SetEffectEnable(effectID, enable);

        L.d("VideoMagicSDKHelp--->enableWordEffect", "effectID = " + effectID + " , enable = " + enable);
    }

    public static void enableAllWordEffect(boolean enable) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().SetEffectAllEnable(enable);

        L.d("VideoMagicSDKHelp--->enableAllWordEffect", "enable = " + enable);
    }

    public static void activeWordEffect(int effectID, boolean active) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().SetEffectActive(effectID, active);

        L.d("VideoMagicSDKHelp--->activeWordEffect", "effectID = " + effectID + " , active = " + active);
    }

    public static void activeAllWordEffect(boolean active) {
        if (!hasMaterial.get()) {
            return;
        }

        MagicWordJNI.getInstance().SetEffectAllActive(active);

        L.d("VideoMagicSDKHelp--->activeAllWordEffect", "active = " + active);
    }

    /**
     * Destroys the native scene but leaves all cached maps. Until deleteCacheScene runs,
     * createScene keeps returning this destroyed ID for the same key.
     */
    public static void destroy(String sv) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID != null) {
            Effect3DEngineJNI.getInstance().destroyScene(sceneID);
        }

        L.d("VideoMagicSDKHelp--->destroy");
    }

    /**
     * Drops the key and both ID lists for its scene without any native call; pair it with destroy.
     */
    public static void deleteCacheScene(String sv) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID != null) {
            sceneMap.remove(sv);
            particleMap.remove(sceneID);
            wordMap.remove(sceneID);
        }
    }

    /**
     * The ID is compared as text, so it must match the "" + int form: "7" matches, "07" does not.
     */
    public static boolean isCreateParticle(String sv, String id) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return false;
        }

        if (particleMap.get(sceneID) == null) {
            return false;
        }

        return particleMap.get(sceneID).contains(id);
    }

    public static boolean isCreateWordEffect(String sv, String id) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return false;
        }

        if (wordMap.get(sceneID) == null) {
            return false;
        }

        return wordMap.get(sceneID).contains(id);
    }

    /**
     * This maps a pixel coordinate onto the -1 to 1 range. With size 1080 and t 270, isHorizontal true
     * gives -0.5 and false gives 0.5. t = 0 gives -1 or 1. Size 0 makes the float division yield
     * infinity or NaN.
     */
    public static float coordinateT(float t, float size, boolean isHorizontal) {
        if (isHorizontal) {
            return ((t / size) - 0.5f) * 2;
        } else {
            return (0.5f - (t / size)) * 2;
        }
    }

    /**
     * Turns each x, y, w, h into left, top, right, bottom; for example x 10, y 20, w 100, h 50
     * gives (10, 20, 110, 70). An empty list yields an empty array.
     */
    public static RectF[] toRectF(@NonNull List<MagicPoint> points) {
        RectF[] rangePoints = new RectF[points.size()];
        for (int i = 0; i < points.size(); i++) {
            MagicPoint point = points.get(i);

            float width = point.x + point.w;
            float height = point.y + point.h;
            rangePoints[i] = new RectF(point.x, point.y, width, height);
        }

        return rangePoints;
    }


    /**
     * Builds a fresh temp directory, copies the sticker into it as text.png when the file exists,
     * writes info.json from MagicParams, and zips the directory into compressFileName inside that
     * same directory. It returns the zip path, or null after deleting the temp directory on any
     * failure. On success the directory stays, since the zip lives there.
     */
    public static String genMagicResZip(@NonNull VideoParams params, @NonNull String compressFileName) {

        String tempDirName = createTempDir();
        L.d("VideoMagicSDKHelp--->genMagicResZip", "tempDir = " + tempDirName);

        MagicParams magicParams = new MagicParams(params);

        String stickerPath = params.stickerPath;
        L.d("VideoMagicSDKHelp--->genMagicResZip", "stickerPath = " + stickerPath);
        try {
            if (stickerPath != null && new File(stickerPath).exists()) {
                String dest = tempDirName + File.separator + "text.png";
                FileUtils.copyFile(stickerPath, dest);
                L.d("VideoMagicSDKHelp--->genMagicResZip", "copy sticker");
            }

            Gson gson = new Gson();
            // Gson serialises MagicParams' public fields, so their names become the JSON keys.
            String json = gson.toJson(magicParams);
            L.d("VideoMagicSDKHelp--->genMagicResZip", "json = " + json);
            if (!writeStringToFile(json, tempDirName + File.separator + "info.json")) {
                FileUtils.deleteFile(tempDirName);
                L.d("VideoMagicSDKHelp--->genMagicResZip", "gen info.json failed");
                return null;
            }

            // Runs after both files are written, so the zip lists whatever the directory holds at
            // this point.
            String compressFile = compressDirectory(tempDirName, compressFileName);
            if (compressFile == null) {
                FileUtils.deleteFile(tempDirName);
                L.d("VideoMagicSDKHelp--->genMagicResZip", "compress failed");
                return null;
            }

            L.d("VideoMagicSDKHelp--->genMagicResZip", "compressFile = " + compressFile);

            return compressFile;

        } catch (Exception e) {
            FileUtils.deleteFile(tempDirName);
            L.d("VideoMagicSDKHelp--->genMagicResZip", "exception");
            return null;
        }
    }

    public static String getMagicResURI(@NonNull String compressFileName) {
        L.d("VideoMagicSDKHelp--->getMagicResURI", "compressFile = " + compressFileName);
        File compressFile = new File(compressFileName);
        if (!compressFile.exists()) {
            L.d("VideoMagicSDKHelp--->getMagicResURI", "compressFile not exists");
            return null;
        }

        String URI = "file://" + rootResDir + File.separator + compressFile.getName();
        String unzipPath = ZIPExtract.getUnzipPath(URI, SUBPATH);
        if (ZIPExtract.unpackZip(compressFileName, new File(unzipPath))) {
            L.d("VideoMagicSDKHelp--->getMagicResURI", "资源URI = " + URI);
            return URI;
        }

        L.d("VideoMagicSDKHelp--->getMagicResURI", "unzip failed");
        return null;
    }

    /**
     * One scene per key. useScene runs only when the scene is first created, so asking again for
     * an existing key does not reselect it.
     */
    public static int createScene(String sv) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            sceneID = Effect3DEngineJNI.getInstance().createScene();
            Effect3DEngineJNI.getInstance().useScene(sceneID);

            sceneMap.put(sv, sceneID);

            L.d("VideoMagicSDKHelp--->createScene", "创建场景 = " + sceneID);
        }
        return sceneID;
    }


    private static String createTempDir() {
        // Named by the current millisecond, so two calls in the same millisecond share one
        // directory. The mkdir result is not checked.
        File tempDir = new File(rootResDir, "temp-" + System.currentTimeMillis());
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }

        return tempDir.getAbsolutePath();
    }

    private static boolean writeStringToFile(String string, String fileName) {

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(fileName);
            // String.getBytes() with no argument uses the platform default charset.
            fileOutputStream.write(string.getBytes());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Lists only top-level entries as full paths and returns null for an empty or unreadable
     * directory. The zip target is named inside the directory after the listing is taken, so it is
     * not among its own inputs.
     */
    private static String compressDirectory(String dir, String compressFile) {
        String compressF = null;

        File dirFile = new File(dir);
        String[] fileNames = dirFile.list();
        if (fileNames == null || fileNames.length < 1) {
            return null;
        }

        List<String> fileNameList = new ArrayList<>();
        for (String fileName : fileNames) {
            String name = dir + File.separator + fileName;
            fileNameList.add(name);
        }

        compressF = dir + File.separator + compressFile;
        try {
            ZIPExtract.zipFiles(fileNameList, compressF);
        } catch (Exception e) {
            compressF = null;
        }

        return compressF;
    }

    /**
     * Deactivates every cached particle and word ID of the scene. Each call goes through the
     * guarded methods, so nothing happens before init. The cached strings were built from ints, so
     * parseInt reads them back.
     */
    public static void disableAllEffect(String sv) {
        L.i(TAG, "disableAllEffect");

        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        List<String> paticleIds = particleMap.get(sceneID);
        if (paticleIds != null && !paticleIds.isEmpty()) {
            for (String particleId : paticleIds) {
                particleActive(Integer.parseInt(particleId), false);
            }
        }

        List<String> wordMaterialId = wordMap.get(sceneID);
        if (wordMaterialId != null && !wordMaterialId.isEmpty()) {
            for (String word : wordMaterialId) {
                activeWordEffect(Integer.parseInt(word), false);
            }
        }
    }

    /**
     * For each cached particle, resets its point first and then disables it, so nothing draws
     * until it is enabled again.
     */
    public static void prepareParticleWhenSeek(String sv) {
        L.i(TAG, "prepareParticleWhenSeek");

        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        List<String> paticleIds = particleMap.get(sceneID);
        if (paticleIds != null && !paticleIds.isEmpty()) {
            for (String particleId : paticleIds) {
                initParticlePoint(Integer.parseInt(particleId));
                particleEnable(Integer.parseInt(particleId), false);
            }
        }
    }

    /**
     * Only the keys of useMagicMap matter: IDs found there are kept, and every other cached
     * particle or word effect in the scene is deactivated.
     */
    public static void disableUselessEffectWhenSeek(String sv, Map<String, String> useMagicMap) {

        L.i(TAG, "disableUselessEffectWhenSeek");
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        List<String> paticleIds = particleMap.get(sceneID);
        if (paticleIds != null && !paticleIds.isEmpty()) {
            for (String particleId : paticleIds) {
                L.i(TAG, "trackId=" + particleId);
                if (useMagicMap.containsKey(particleId)) {
                    continue;
                }
                particleActive(Integer.parseInt(particleId), false);
            }
        }


        List<String> wordMaterialId = wordMap.get(sceneID);
        if (wordMaterialId != null && !wordMaterialId.isEmpty()) {
            for (String word : wordMaterialId) {

                if (useMagicMap.containsKey(word)) {
                    continue;
                }
                activeWordEffect(Integer.parseInt(word), false);
            }
        }
    }

    /**
     * 拖动seek条时,利用粒子位置更新隐藏的粒子特效
     */
    public static void updateMagicPenWhenSeek(String svId, String trackId, String materialItem, MagicPoint point, float ratio) {

        // A non-numeric trackId throws NumberFormatException here, before any effect is touched.
        int trailID = Integer.parseInt(trackId);

        // An existing particle is reactivated, a missing one is created active at the point. Both
        // paths then move it, using ratio as the move time.
        if (VideoMagicSDKHelp.isCreateParticle(svId, trackId)) {
            VideoMagicSDKHelp.particleActive(trailID, true);
        } else {
            VideoMagicSDKHelp.createParticle(svId, materialItem, trailID, point.x, point.y, true);
        }
        VideoMagicSDKHelp.moveParticle(trailID, point.x, point.y, ratio, true);
    }

    /**
     * info.o is the effect ID, info.m the word config resource and info.p the target position.
     * textConfig supplies the size, range rectangles, rotation and scale, and the center is passed
     * as 0, 0.
     */
    public static void updateMagicTextWhenSeek(String sv, MagicInfo info, MagicTextConfig textConfig, String imagePath) {

        int trailID = Integer.parseInt(info.o);
        MagicPoint point = info.p;


        if (VideoMagicSDKHelp.isCreateWordEffect(sv, info.o)) {

            VideoMagicSDKHelp.activeWordEffect(trailID, true);
        } else {
            // The create result is ignored; moveWordEffect below still runs if creation fails.
            VideoMagicSDKHelp.createWordEffect(sv, info.m,
                    Integer.parseInt(info.o), imagePath, textConfig.si.w, textConfig.si.h, textConfig.rs,
                    textConfig.ro, textConfig.sc, 0, 0, true);
        }

        VideoMagicSDKHelp.moveWordEffect(trailID, point.x, point.y);
    }

    /**
     * The key is only checked for a scene; the pause calls then act on every particle and word
     * effect in the native engines.
     */
    public static void pauseOrResumeAllEffect(String sv, boolean pause) {
        Integer sceneID = sceneMap.get(sv);
        if (sceneID == null) {
            return;
        }

        particlePauseAll(pause);

        pauseAllWordEffect(pause);

    }


    /**
     * Shape of info.json. Every value is turned into a string, and the field names are the JSON
     * keys, so renaming a field changes the file format.
     */
    private static class MagicParams {

        public String musicId;
        public String speedRate;
        public String mute;
        public Map<String, VideoMagicStr> magicString;

        /**
         * The defaults set here are all overwritten by transform.
         */
        public MagicParams(VideoParams params) {
            speedRate = String.valueOf(1.0F);
            mute = String.valueOf(false);
            magicString = new HashMap<>();

            transform(params);
        }

        private void transform(VideoParams params) {
            L.d("转换数据开始");
            // String concatenation converts the value; a null reference becomes the text "null".
            this.musicId = params.musicId + "";

            this.mute = String.valueOf(params.mute);
            this.speedRate = String.valueOf(params.speedRate);

            Map<Long, VideoMagic> strMAP = params.magicString;
            // params.magicString must be non-null, or the loop throws before any output is built.
            for (Map.Entry<Long, VideoMagic> entry : strMAP.entrySet()) {
                Long sceneTime = entry.getKey();
                VideoMagic item = entry.getValue();

                VideoMagicStr videoMagicStr = new VideoMagicStr();
                List<MagicInfoStr> pen = new ArrayList<>();
                // pen is assigned only when the source list is non-null. Each entry copies m, o,
                // t, ti and the point, so magicInfo.p must be non-null.
                if (item.pen != null) {
                    for (int i = 0; i < item.pen.size(); i++) {
                        MagicInfo magicInfo = item.pen.get(i);

                        MagicInfoStr magicInfoStr = new MagicInfoStr();
                        magicInfoStr.m = magicInfo.m;
                        magicInfoStr.o = magicInfo.o;

                        MagicPointStr magicPointStr = new MagicPointStr();
                        magicPointStr.h = String.valueOf(magicInfo.p.h);
                        magicPointStr.w = String.valueOf(magicInfo.p.w);
                        magicPointStr.x = String.valueOf(magicInfo.p.x);
                        magicPointStr.y = String.valueOf(magicInfo.p.y);

                        magicInfoStr.p = magicPointStr;

                        magicInfoStr.t = String.valueOf(magicInfo.t);
                        magicInfoStr.ti = String.valueOf(magicInfo.ti);

                        pen.add(magicInfoStr);
                    }

                    videoMagicStr.pen = pen;
                }

                // Filter entries carry no point, only m, o, t and ti.
                List<MagicInfoStr> filter = new ArrayList<>();
                if (item.filter != null) {
                    for (int i = 0; i < item.filter.size(); i++) {
                        MagicInfo magicInfo = item.filter.get(i);

                        MagicInfoStr magicInfoStr = new MagicInfoStr();
                        magicInfoStr.m = magicInfo.m;
                        magicInfoStr.o = magicInfo.o;

                        magicInfoStr.t = String.valueOf(magicInfo.t);
                        magicInfoStr.ti = String.valueOf(magicInfo.ti);

                        filter.add(magicInfoStr);
                    }
                    videoMagicStr.filter = filter;
                }

                // Keyed by the scene time in decimal, for example 1500L becomes "1500".
                this.magicString.put(String.valueOf(sceneTime), videoMagicStr);
            }
            L.d("转换数据结束");
        }
    }

}
