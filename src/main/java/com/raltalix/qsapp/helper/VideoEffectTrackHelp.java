/*
 * Builds the resource folders a player uses to draw scrawl (type 1), GIF (type 2) and gift (type
 * 3) overlays, each either tracked through the video by HuluTrack or placed at a fixed position.
 * For a tracked effect, a prepare method makes a fresh temp folder and records the boxes for one
 * frame timestamp in effectMap. genTrackMat then registers each box with the tracker against a
 * saved RGB frame. startTrack runs the tracker, turns its boxes into JsonBox lists, writes
 * info.json plus the GIF copy, word.txt or sort.json into that folder, and returns the folder
 * path. effectType, effectMap, keyMap, idMap, the gif fields and tempResDir are shared between
 * these steps, so a prepare call must come before startTrack, and release resets them all; static
 * helpers zip and unzip resource folders, grab video frames, and write and read beauty.txt point
 * offsets.
 */
package com.raltalix.qsapp.helper;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.GiftEditInfo;
import com.raltalix.qsapp.player.views.gif.DisplayGifView;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.hulu.track.HuluTrack;
import com.hulu.track.ScrawlBox;
import com.hulu.track.TrackBox;
import com.hulu.track.TrackFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:视频编辑特效track辅助工具
 */

public class VideoEffectTrackHelp {

    //视频帧宽
    private int videoFrameWidth = 720;
    //视频帧高
    private int videoFrameHeight = 1280;

    //特效资源顶层目录
    private String rootResDir;
    //特效资源临时文件目录
    private String tempResDir;
    //特效类型: 0-未初始化,1-exp涂鸦,2-gif gif特效,3-gif gift礼物
    private int effectType = 0;

    //特效集合, <开始帧时间戳, list<拖框/涂鸦集合>>
    private Map<String, List<TrackBox>> effectMap = new HashMap<>();
    //<涂鸦的map的key, exp的标签id>
    private Map<String, String> keyMap = new HashMap<String, String>();

    //gif资源存放区
    private String gifPath;
    /**
     * The file name of gifPath without its folder and the .gif ending, e.g. /x/cat.gif gives cat.
     * startTrack copies the GIF as cat.gif, and toJsonBoxes uses cat as every tracked box key in
     * type 2.
     */
    private String gifKey;
    /**
     * Watermark text; startTrack writes it to word.txt only when it is not empty.
     */
    private String gifText;

    //gift资源存放区
    private Map<String, GiftEditInfo> idMap = new LinkedHashMap<String, GiftEditInfo>();
    // 礼物
    // 无需跟踪: 以no_为前缀的id
    // 需要跟踪: 以唯一数字为前缀的id

    //特效跟踪对象
    private HuluTrack track;

    /**
     * Key patterns for beauty.txt, formatted with the point index (pt_0_x, pt_0_y, ...).
     * genDeformResFile and calculateDeformOffset both use them, so a change affects what is
     * written and what is looked up. They are not final, so a reassignment applies to every later
     * call.
     */
    public static String DEFORM_OFFSET_X = "pt_%d_x";
    public static String DEFORM_OFFSET_Y = "pt_%d_y";

    /**
     * Takes the tracker from HuluTrack.getInstance and fixes rootResDir once; every temp folder
     * made by createTempResDir lives under that root.
     */
    public VideoEffectTrackHelp() {
        track = HuluTrack.getInstance(HuLuApplication.getAppContext());
        rootResDir = ZIPExtract.downRootPath(DownloadVideoResHelp.SUBPATH);
    }

    /**
     * 涂鸦跟踪准备接口
     *
     * @param fileScrawl         涂鸦文件
     * @param scrawlFileWidth    涂鸦文件对应宽度
     * @param scrawlFileHeight   涂鸦文件对应高度
     * @param fileRGBA           videoframe对应的rgb 保存文件
     * @param frameCurrentPosition videoframe的时间戳
     * @return 是否准备成功
     */
    public boolean scrawlTrackPrepare(String fileScrawl, int scrawlFileWidth, int scrawlFileHeight, String fileRGBA, String frameCurrentPosition) {
        L.d("VideoEffectTrackHelp--->scrawlTrackPrepare");
        // The new folder is made first because scrawlAreaCut passes tempResDir to track.scrawl as
        // its output folder.
        createTempResDir();
        effectType = 1;
        // && short-circuits here: genTrackMat runs only after scrawlAreaCut has stored at least
        // one box for this timestamp.
        boolean result = scrawlAreaCut(fileScrawl, scrawlFileWidth, scrawlFileHeight, frameCurrentPosition) && genTrackMat(fileRGBA, frameCurrentPosition);
        if (!result) {
            // On failure, release resets the tracker and every shared field, so a failed prepare
            // leaves no half-set state for startTrack.
            release();
        }
        return result;
    }

    /**
     * gif跟踪准备接口
     *
     * @param x        效果区域左上角x
     * @param y        效果区域左上角y
     * @param width    效果区域宽度
     * @param height   效果区域高度
     * @param filePath gif文件路径
     * @param txt      水印文字
     * @param fileRGBA videoframe对应的rgb 保存文件
     * @param frameCurrentPosition videoframe的时间戳
     * @return 是否准备成功
     */
    public boolean gifTrackPrepare(float x, float y, float width, float height, String filePath, String txt, String fileRGBA, String frameCurrentPosition) {
        boolean result = false;
        // A null or missing file returns false without touching any state, not even the temp
        // folder.
        if (filePath != null && new File(filePath).exists()) {
            L.d("VideoEffectTrackHelp--->gifTrackPrepare");
            gifPath = filePath;
            // Requires ".gif" after the last slash; without it, lastIndexOf gives -1 and substring
            // throws.
            gifKey = gifPath.substring(gifPath.lastIndexOf("/") + 1, gifPath.lastIndexOf(".gif"));
            gifText = txt;
            createTempResDir();
            effectType = 2;
            // Dropping boxes already stored for this timestamp leaves only the box added below, so
            // genTrackMat registers exactly one area and accepts only id 0 back from track.add.
            effectMap.remove(frameCurrentPosition);
            result = addMatchArea("0", x, y, width, height, frameCurrentPosition) && genTrackMat(fileRGBA, frameCurrentPosition);
            if (!result) {
                release();
            }
        }
        return result;
    }

    /**
     * 不需要track的gif
     * @param x        gif放置区域的左上角x
     * @param y        gif放置区域的左上角y
     * @param width    gif宽度
     * @param height   gif高度
     * @param gifPath  gif文件路径
     * @param txt      水印文字
     * @return 返回资源临时路径, 失败返回null
     */
    public String gifNoTrack(float x, float y, float width, float height, String gifPath, String txt) {
        String result = null;
        if (gifPath != null && new File(gifPath).exists()) {
            L.d("VideoEffectTrackHelp--->gifNoTrack", "resPath = " + gifPath);
            // tempResDir is shared with the tracked path, so a call made between a prepare and
            // startTrack makes startTrack write into this new folder.
            createTempResDir();

            // A local variable that shadows the field; the gif fields and effectType stay
            // unchanged in this method.
            String gifKey = gifPath.substring(gifPath.lastIndexOf("/") + 1, gifPath.lastIndexOf(".gif"));
            JsonBox jsonBox = new JsonBox();
            jsonBox.x = x;
            jsonBox.y = y;
            jsonBox.w = width;
            jsonBox.h = height;
            jsonBox.key = gifKey;
            List<JsonBox> boxes = new ArrayList<>();
            boxes.add(jsonBox);
            // The untracked layout is a single entry under DisplayGifView.KEY_SINGLE whose list
            // holds the one box built above.
            Map<String, List<JsonBox>> features = new LinkedTreeMap<>();
            features.put(String.valueOf(DisplayGifView.KEY_SINGLE), boxes);

            String jsonString = new Gson().toJson(features);
            L.d("VideoEffectTrackHelp--->gifNoTrack", "json = " + jsonString);

            // The files are written in order, and && stops at the first failure. An empty txt
            // skips word.txt and still succeeds, and files written before a failing step stay in
            // the folder.
            if(writeTempFile(jsonString, "info.json")
                    && FileUtils.copyFile(gifPath, tempResDir + File.separator + gifKey + ".gif")
                    && (StringUtils.isEmpty(txt) || writeTempFile(txt, "word.txt"))){
                L.d("VideoEffectTrackHelp--->gifNoTrack", "资源临时路径 = " + tempResDir);
                result = tempResDir;
            }
        }

        return result;
    }

    /**
     * gift跟踪准备接口
     *
     * @param boxes      单个或多个GiftEditInfo的list集合
     * @param fileRGBA   videoframe对应的rgb 保存文件
     * @param frameCurrentPosition videoframe的时间戳, 不可为null
     * @return 是否准备成功
     */
    public boolean giftTrackPrepare(@NonNull List<GiftEditInfo> boxes, @NonNull String fileRGBA, @NonNull String frameCurrentPosition) {
        L.d("VideoEffectTrackHelp--->giftTrackPrepare", "num = " + boxes.size());
        // An empty list fails before any folder is made or any state is touched.
        if (boxes.size() < 1) {
            return false;
        }

        boolean result = false;
        createTempResDir();
        effectType = 3;
        // idMap is rebuilt from scratch because its keys restart at 0 and no_0 on every call.
        idMap.clear();
        effectMap.remove(frameCurrentPosition);

        // 获取使用跟踪效果的礼物 与 无跟踪效果的礼物
        int trackNums = 0, noTrackNums = 0;
        // Keys follow two separate counters: for [followed, unfollowed, followed] the keys are
        // "0", "no_0" and "1". A followed gift's key is also its TrackBox boxId, which toJsonBoxes
        // later uses to find the gift's giftId.
        for (int i = 0; i < boxes.size(); i++) {
            GiftEditInfo info = boxes.get(i);
            if (info.isFollow) {
                String key = "" + trackNums;
                // The return value is ignored because addMatchArea always returns true.
                addMatchArea(key, info.xPosition, info.yPosition, info.width, info.height, frameCurrentPosition);
                idMap.put(key, info);
                trackNums++;
            } else {
                String key = "no_" + noTrackNums;
                idMap.put(key, info);
                noTrackNums++;
            }
        }
        L.d("VideoEffectTrackHelp--->giftTrackPrepare", "track num = " + trackNums);
        L.d("VideoEffectTrackHelp--->giftTrackPrepare", "no track num = " + noTrackNums);

        // 没有需要跟踪的礼物时释放并返回失败, 应改用giftNoTrack
        if (trackNums < 1) {
            L.d("VideoEffectTrackHelp--->giftTrackPrepare", "没有跟踪目标,请调用giftNoTrack");
            release();
            return false;
        }

        // All tracked boxes share one frame file and one timestamp, so a single genTrackMat call
        // registers them all.
        result = genTrackMat(fileRGBA, frameCurrentPosition);
        if (!result) {
            release();
        }
        return result;
    }

    /**
     * 不需要track的gift
     * @param boxes 单个或多个GiftEditInfo的list集合
     * @return 返回资源目录临时路径, 失败返回null
     */
    public String giftNoTrack(@NonNull List<GiftEditInfo> boxes) {
        String result = null;
        L.d("VideoEffectTrackHelp--->giftNoTrack", "num = " + boxes.size());
        // An empty list returns null before any temp folder is made.
        if (boxes.size() < 1) {
            return null;
        }

        createTempResDir();

        // 整理info.json
        Map<String, List<JsonBox>> features = new LinkedTreeMap<>();
        // For GiftEditInfo input, toJsonBoxes takes each giftId directly, so this works whatever
        // effectType holds.
        List<JsonBox> jsonBoxes = toJsonBoxes(boxes);
        features.put(String.valueOf(DisplayGifView.KEY_SINGLE), jsonBoxes);
        String infoJsonStr = new Gson().toJson(features);
        L.d("VideoEffectTrackHelp--->giftNoTrack", "json = " + infoJsonStr);

        // 生成文件
        if (writeTempFile(infoJsonStr, "info.json") && writeSortAndWordFiles(boxes)) {
            L.d("VideoEffectTrackHelp--->giftNoTrack", "资源临时路径 = " + tempResDir);
            result = tempResDir;
        }

        return result;
    }

    /**
     * 涂鸦区域解析接口
     *
     * @param fileScrawl         涂鸦文件
     * @param scrawlFileWidth    涂鸦文件对应宽度
     * @param scrawlFileHeight   涂鸦文件对应高度
     * @param frameCurrentPosition videoframe的时间戳
     * @return 是否解析出涂鸦区域
     */
    public boolean scrawlAreaCut(String fileScrawl, int scrawlFileWidth, int scrawlFileHeight, String frameCurrentPosition) {
        L.d("VideoEffectTrackHelp--->scrawlAreaCut", "scrawlFilePath = " + fileScrawl + "-" + scrawlFileWidth + "-" + scrawlFileHeight);
        boolean result = false;
        // tempResDir is passed as the output folder. The returned boxes carry a localPath naming a
        // .png file, which is read below.
        HashMap<String, TrackBox> scrawlAreaBoxs = track.scrawl(fileScrawl, scrawlFileWidth, scrawlFileHeight, tempResDir);

        // A null or empty result leaves keyMap and effectMap untouched and returns false.
        if (scrawlAreaBoxs != null && scrawlAreaBoxs.size() >= 1) {
            keyMap.clear();
            List<TrackBox> listBoxes = new ArrayList<>();
            for (Map.Entry<String, TrackBox> entry : scrawlAreaBoxs.entrySet()) {
                TrackBox box = entry.getValue();
                // The PNG name without its folder and .png becomes the key that toJsonBoxes writes
                // for this area in type 1, e.g. .../a.png gives a.
                String key = box.localPath.substring(box.localPath.lastIndexOf("/") + 1, box.localPath.lastIndexOf(".png"));
                keyMap.put(entry.getKey(), key);
                listBoxes.add(box);
            }

            //sort track map list to insure it in acc order
            if (listBoxes.size() > 0) {
                // Sorts in numeric order, not string order: ids "2" and "10" come out as 2, 10,
                // where string order would give 10, 2. Every boxId must parse as an int, or
                // parseInt throws.
                Collections.sort(listBoxes, new Comparator<TrackBox>() {
                    public int compare(TrackBox arg0, TrackBox arg1) {
                        return Integer.parseInt(arg0.boxId) - Integer.parseInt(arg1.boxId);
                    }
                });
            }

            // Replacing the entry discards boxes from any earlier cut at the same timestamp.
            effectMap.remove(frameCurrentPosition);
            effectMap.put(frameCurrentPosition, listBoxes);
            L.d("VideoEffectTrackHelp--->scrawlAreaCut", "size = " + listBoxes.size() + ";" + "cutPath=" + tempResDir);
            result = true;
        } else {
            L.d("VideoEffectTrackHelp--->scrawlAreaCut", "无数据返回");
        }

        return result;
    }

    /**
     * 添加拖框区域信息
     *
     * @param key    特效id键
     * @param x      原始x
     * @param y      原始y
     * @param width  原始宽
     * @param height 原始高
     * @param frameCurrentPosition track开始时间戳
     * @return 总是true
     */
    public boolean addMatchArea(String key, float x, float y, float width, float height, String frameCurrentPosition) {

        // Boxes for one timestamp build up across calls; callers that want a fresh list remove the
        // entry first, as the gif and gift prepares do.
        if (null == effectMap.get(frameCurrentPosition)) {
            effectMap.put(frameCurrentPosition, new ArrayList<TrackBox>());
        }

        // Only the id and geometry are set; every other TrackBox field keeps its default.
        TrackBox trackBox = new TrackBox();
        trackBox.boxId = key;
        trackBox.x = x;
        trackBox.y = y;
        trackBox.width = width;
        trackBox.height = height;
        effectMap.get(frameCurrentPosition).add(trackBox);
        L.d("VideoEffectTrackHelp--->addMatchArea", "boxId=" + key
                + ",x=" + x + ",y=" + y + ",w=" + width + ",h=" + height);
        return true;
    }

    /**
     * track单帧时间戳开始时间，确定开始track的时间点
     *
     * @param matFileRGB         视频帧图片文件路径
     * @param frameCurrentPosition videoframe的时间戳
     * @return 是否全部添加成功
     */
    public boolean genTrackMat(String matFileRGB, String frameCurrentPosition) {
        L.d("VideoEffectTrackHelp--->genTrackMat", "frameCurrentPosition = " + frameCurrentPosition);
        boolean result = false;
        // A missing frame file returns false with nothing registered.
        if (matFileRGB != null && new File(matFileRGB).exists()) {
            L.d("VideoEffectTrackHelp--->genTrackMat", "framePath = " + matFileRGB);
            List<TrackBox> listBoxes = effectMap.get(frameCurrentPosition);
            if (listBoxes == null || listBoxes.size() < 1) {
                L.d("VideoEffectTrackHelp--->genTrackMat", "没有TrackBox数据");
                return false;
            }

            long mTimeStamp = -1;
            try {
                // The timestamp key must be a decimal number. A non-numeric key leaves -1, and the
                // method returns false without calling the tracker.
                mTimeStamp = Long.parseLong(frameCurrentPosition);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (mTimeStamp >= 0) {
                for (TrackBox box : listBoxes) {
                    // Every box is registered against the same frame file and timestamp, with the
                    // frame size from the setters (720x1280 unless changed).
                    ScrawlBox sbox = new ScrawlBox(
                            box.x,
                            box.y,
                            box.width,
                            box.height,
                            matFileRGB,
                            mTimeStamp,
                            videoFrameWidth,
                            videoFrameHeight);
                    String boxId = track.add(sbox);
                    // track.add returns an id as a string, and any id outside 0..size-1 fails the
                    // whole call: with three boxes, ids 0, 1 and 2 pass, while 3 or -1 fails.
                    // Boxes added before the failing one are not removed here; the prepare methods
                    // call release on false.
                    if (Integer.parseInt(boxId) < 0 || Integer.parseInt(boxId) >= listBoxes.size()) {
                        result = false;
                        L.d("VideoEffectTrackHelp--->genTrackMat", "失败");
                        return result;
                    }
                }
                result = true;
                L.d("VideoEffectTrackHelp--->genTrackMat", "成功, size = " + listBoxes.size());
            }
        }
        return result;
    }

    /**
     * 开始10秒track
     * @param fileVideo 视频原文件
     * @return 返回资源目录临时路径, 失败返回null
     */
    public String startTrack(String fileVideo) {
        L.d("VideoEffectTrackHelp--->startTrack", "videoPath = " + fileVideo);
        String result = null;
        if (fileVideo == null || !new File(fileVideo).exists()) {
            L.d("VideoEffectTrackHelp--->startTrack", "视频文件不存在");
            return null;
        }

        // Runs on the boxes registered by the last successful prepare; the timing around
        // trackTenSecond is only logged.
        long startTime = System.currentTimeMillis();
        HashMap<String, TrackBox[]> trackInfo = track.trackTenSecond(fileVideo);
        long trackTotalTime = System.currentTimeMillis() - startTime;
        L.d("VideoEffectTrackHelp--->startTrack", "trackTotalTime=" + trackTotalTime);

        // An empty result returns null, and nothing is written to tempResDir.
        if (trackInfo == null || trackInfo.size() < 1) {
            L.d("VideoEffectTrackHelp--->startTrack", "track返回数据为空");
            return null;
        }

        L.d("VideoEffectTrackHelp--->startTrack", "原始size = " + trackInfo.size());

        // Each tracker key gets its own JsonBox list, and toJsonBoxes drops boxes whose key
        // resolves empty. A HashMap is used, so the key order in the JSON object is not insertion
        // order.
        Map<String, List<JsonBox>> features = new HashMap<>();
        for (Map.Entry<String, TrackBox[]> entry : trackInfo.entrySet()) {
            features.put(entry.getKey(), toJsonBoxes(Arrays.asList(entry.getValue())));
        }
        L.d("VideoEffectTrackHelp--->startTrack", "转换后size = " + features.size());

        // Type 1 needs no extra file here, since scrawlAreaCut already handed tempResDir to the
        // tracker for its PNGs.
        if (effectType == 2) {
            if (!FileUtils.copyFile(gifPath, tempResDir + File.separator + gifKey + ".gif")) {
                L.d("VideoEffectTrackHelp--->startTrack", "copy gif 失败, path =" + gifPath);
                return null;
            }
            if (!StringUtils.isEmpty(gifText) && !writeTempFile(gifText, "word.txt")) {
                L.d("VideoEffectTrackHelp--->startTrack", "生成word.txt失败, gifText =" + gifText);
                return null;
            }
        } else if (effectType == 3) {
            List<GiftEditInfo> allGifts = new ArrayList<>();
            List<GiftEditInfo> untrackedGifts = new ArrayList<>();
            for (String key : idMap.keySet()) {
                // There is no else here. Untracked gifts go into untrackedGifts and also into allGifts, so
                // allGifts holds every gift in idMap insertion order. sort.json therefore covers
                // tracked and untracked gifts together.
                if (key.startsWith("no_")) {
                    untrackedGifts.add(idMap.get(key));
                }
                allGifts.add(idMap.get(key));
            }
            // Untracked gifts join the tracked results as one more entry under KEY_SINGLE, the
            // same key the untracked-only methods use.
            if (untrackedGifts.size() > 0) {
                features.put(String.valueOf(DisplayGifView.KEY_SINGLE), toJsonBoxes(untrackedGifts));
            }
            // sort.json is written before info.json, so a failure here returns null with no
            // info.json in the folder.
            if (!writeSortAndWordFiles(allGifts)) {
                L.d("VideoEffectTrackHelp--->startTrack", "生成sort.json, word.txt失败");
                return null;
            }
        }

        // 转成Json格式
        String json = new Gson().toJson(features);
        L.d("VideoEffectTrackHelp--->startTrack", "json = " + json);
        if (!writeTempFile(json, "info.json")) {
            L.d("VideoEffectTrackHelp--->startTrack", "生成info.json失败");
            return null;
        }

        L.d("VideoEffectTrackHelp--->startTrack", "资源预览路径 = " + tempResDir);
        result = tempResDir;

        return result;
    }

    //停止track
    public void stopTrack() {
        // Only forwards to the tracker; the shared fields and the temp folder stay as they are.
        track.stopTrack();
    }

    //释放资源
    public void release() {
        // Clears every shared field and resets effectType to 0; after that, toJsonBoxes drops
        // every TrackBox. tempResDir is only forgotten, and the folder and its files stay on disk.
        track.release();
        effectMap.clear();
        keyMap.clear();
        gifPath = null;
        gifKey = null;
        gifText = null;
        tempResDir = null;
        idMap.clear();
        effectType = 0;
    }

    //static接口
    public static void releaseOutSide() {
        // Goes through HuluTrack.getInstance as the constructor does, so no helper instance is
        // needed; no helper's fields are reset.
        HuluTrack.getInstance(HuLuApplication.getAppContext()).release();
    }

    //压缩指定目录下的所有文件为一个zip到指定目录下, 不递归处理, 失败返回null
    public static String genResCompressPath(@NonNull String dirPath, @NonNull String fileName) {
        String result = null;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            L.d("VideoEffectTrackHelp--->genResCompressPath", dirPath + " does not exist");
            return null;
        }

        // Only top-level names are listed, and each one becomes a full path passed to
        // ZIPExtract.zipFiles.
        String[] fileNames = new File(dirPath).list();
        if (fileNames == null || fileNames.length < 1) {
            L.d("VideoEffectTrackHelp--->genResCompressPath", dirPath + " is empty folder");
            return null;
        }

        List<String> files = new ArrayList<String>();
        for (String name : fileNames) {
            String subFile = dirPath + File.separator + name;
            files.add(subFile);
        }

        // The zip is written inside the folder it compresses, e.g. folder d and fileName fx.zip
        // give d/fx.zip.
        String zFile = dirPath + File.separator + fileName;
        try {
            ZIPExtract.zipFiles(files, zFile);
            L.d("VideoEffectTrackHelp--->genResCompressPath", "资源压缩路径 = " + zFile);
            result = zFile;
        } catch (Exception e) {
            L.d("VideoEffectTrackHelp--->genResCompressPath", "资源压缩出错");
        }

        return result;
    }

    //获取指定特效的预览uri, 解压资源后返回
    public static String getEffectResURI(@NonNull String resPath, @NonNull String zipName) {
        String uri = null;
        String zipPath = resPath + File.separator + zipName;
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            L.d("VideoEffectTrackHelp--->getEffectResURI", zipPath + " does not exist");
            return null;
        }

        String tempUri = "file://" + ZIPExtract.downRootPath(DownloadVideoResHelp.SUBPATH) + File.separator + zipName;
        // The unpack folder comes from ZIPExtract.getUnzipPath, given that URI with .zip appended.
        File resDir = new File(ZIPExtract.getUnzipPath(tempUri + ".zip", DownloadVideoResHelp.SUBPATH));

        // The URI is returned only when unpackZip reports success; otherwise the result is null.
        if (ZIPExtract.unpackZip(zipPath, resDir)) {
            L.d("VideoEffectTrackHelp--->getEffectResURI", "资源URI = " + tempUri);
            uri = tempUri;
        } else {
            L.d("VideoEffectTrackHelp--->getEffectResURI", "生成资源URI出错");
        }

        return uri;
    }

    //时间戳截帧
    public static TrackFrame cutFrameBySeek(String filePath, String rgbPath, long timeStamp) {

        TrackFrame cutInfo = null;
        // rgbPath is the save path for the frame, so only null is checked for it, while the video
        // must already exist.
        if (filePath == null || rgbPath == null || !new File(filePath).exists()) {
            return null;
        }

        L.d("VideoEffectTrackHelp--->cutFrameBySeek", "videoPath = " + filePath + "; savePath = " + rgbPath + "; seekTime = " + timeStamp);
        long startTime = System.currentTimeMillis();
        // Returns the tracker's frame info (width, height, timeStamp) unchanged, or null; this
        // method adds only logging and timing.
        cutInfo = HuluTrack.getInstance(HuLuApplication.getAppContext()).getFrame(filePath, timeStamp, rgbPath);
        long cutTotalTime = System.currentTimeMillis() - startTime;
        L.d("VideoEffectTrackHelp--->cutFrameBySeek", "cutTotalTime = " + cutTotalTime);

        if (cutInfo != null) {
            L.d("VideoEffectTrackHelp--->cutFrameBySeek", "cutInfo = " + cutInfo.width + "-" + cutInfo.height + "-" + cutInfo.timeStamp + "- " + rgbPath);
        } else {
            L.d("VideoEffectTrackHelp--->cutFrameBySeek", "failed");
        }

        return cutInfo;
    }

    //截取ts文件封面帧
    public static TrackFrame cutFrameByTsFile(String tsFile, String rgbPath) {

        TrackFrame cutInfo = null;
        L.d("VideoEffectTrackHelp--->cutFrameByTsFile", "tsFilePath = " + tsFile + "; savePath = " + rgbPath);
        // Same guards as cutFrameBySeek, but the log line runs before them, so calls with null
        // paths are logged too.
        if (tsFile == null || rgbPath == null || !new File(tsFile).exists()) {
            return null;
        }

        long startTime = System.currentTimeMillis();
        // Unlike getFrame, this call takes no seek time.
        cutInfo = HuluTrack.getInstance(HuLuApplication.getAppContext()).getCoverFromTS(tsFile, rgbPath);
        long cutTotalTime = System.currentTimeMillis() - startTime;
        L.d("VideoEffectTrackHelp--->cutFrameByTsFile", "cutTotalTime = " + cutTotalTime);

        if (cutInfo != null) {
            L.d("VideoEffectTrackHelp--->cutFrameByTsFile", "cutInfo = " + cutInfo.width + "-" + cutInfo.height + "-" + cutInfo.timeStamp + "- " + rgbPath);
        } else {
            L.d("VideoEffectTrackHelp--->cutFrameByTsFile", "failed");
        }

        return cutInfo;
    }

    //根据拖拽偏移数组生成特效压缩文件
    public static String genDeformResFile(@NonNull PointF[] offsetArray, @NonNull String zipName) {
        String zipPath = null;
        // An empty array returns null before any folder is made.
        if (offsetArray.length < 1) {
            L.d("VideoEffectTrackHelp--->genDeformResFile", "offSets.length < 1");
            return null;
        }

        //组装数据
        String rootPath = ZIPExtract.downRootPath(DownloadVideoResHelp.SUBPATH);
        // A static method has no tempResDir, so the folder is made directly under the resource
        // root with the same temp-<millis> naming.
        File dir = new File(rootPath, "temp-" + System.currentTimeMillis());
        if (!dir.exists()) {
            dir.mkdir();
        }
        StringBuffer sbBuffer = new StringBuffer();

        // Builds flat JSON by hand, and only the final y value omits its comma. Two points (1,2)
        // and (3,4) give {"pt_0_x":1.0,"pt_0_y":2.0,"pt_1_x":3.0,"pt_1_y":4.0}.
        for (int i = 0; i < offsetArray.length; i++) {
            sbBuffer.append("\"" + String.format(DEFORM_OFFSET_X, i) + "\"").append(":").append(offsetArray[i].x).append(",");
            if (i + 1 < offsetArray.length) {
                sbBuffer.append("\"" + String.format(DEFORM_OFFSET_Y, i) + "\"").append(":").append(offsetArray[i].y).append(",");
            } else {
                sbBuffer.append("\"" + String.format(DEFORM_OFFSET_Y, i) + "\"").append(":").append(offsetArray[i].y);
            }
        }

        StringBuffer sbTotal = new StringBuffer();

        sbTotal.append("{").append(sbBuffer.toString()).append("}");

        //写入文件
        boolean isWriteSuccess = writeFile(sbTotal.toString(), dir.getAbsolutePath(), "beauty.txt");

        if (isWriteSuccess) {
            // genResCompressPath puts the zip in this same folder, next to beauty.txt.
            zipPath = genResCompressPath(dir.getAbsolutePath(), zipName);
        } else {
            L.d("VideoEffectTrackHelp--->genDeformResFile", "生成beauty.txt出错");
        }

        return zipPath;
    }

    //读取特效文件中每个点的偏移
    public static float[] calculateDeformOffset(@NonNull String beautyFileDir) {

        File file = new File(beautyFileDir, "beauty.txt");
        // An empty array, not null, is returned both for a missing file and for a read or parse
        // failure.
        float[] offsetArray = {};
        if (!file.exists()) {
            L.d("VideoEffectTrackHelp--->calculateDeformOffset", file.getAbsolutePath() + "不存在");
            return offsetArray;
        }

        try {
            offsetArray = new float[6]; //固定读取3个点的x/y偏移

            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();

            String bufferDecode = new String(buffer);
            // Parsing into a raw HashMap makes Gson store JSON numbers as Double, which is why the
            // values are read as Double.
            HashMap<String, Double> offsetMap = new Gson().fromJson(bufferDecode, HashMap.class);

            // Point i fills index 2i with pt_i_x and index 2i+1 with pt_i_y, e.g. pt_1_y lands at
            // index 3. If the file has fewer than three points, a lookup returns null, the
            // NullPointerException is caught, and an empty array comes back; points beyond the
            // third are ignored.
            for (int i = 0; i < offsetArray.length / 2; i++) {
                offsetArray[i * 2] = offsetMap.get(String.format(DEFORM_OFFSET_X, i)).floatValue();
                offsetArray[i * 2 + 1] = offsetMap.get(String.format(DEFORM_OFFSET_Y, i)).floatValue();
            }
            L.d("VideoEffectTrackHelp--->calculateDeformOffset", offsetArray.toString());
        } catch (Exception e) {
            L.d("VideoEffectTrackHelp--->calculateDeformOffset", "失败");
            offsetArray = new float[0];
        }

        return offsetArray;
    }


    //set video frame width, default is 720
    public void setVideoFrameWidth(int width) {
        // genTrackMat reads this when it registers boxes, so it takes effect only if set before a
        // prepare call.
        videoFrameWidth = width;
    }

    //set video frame height, default is 1280
    public void setVideoFrameHeight(int height) {
        // Like the width, it is read by genTrackMat and must be set before a prepare call.
        videoFrameHeight = height;
    }

    //资源临时路径
    private void createTempResDir() {
        // Drops the previous folder first; File.delete removes a directory only when it is empty.
        deleteTempResDir();

        // Named with the current milliseconds, so each call normally gets a new folder under
        // rootResDir.
        File dir = new File(rootResDir, "temp-" + System.currentTimeMillis());
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Every instance writer uses this path until the next call or release.
        tempResDir = dir.getAbsolutePath();
    }

    private void deleteTempResDir() {
        if (tempResDir != null) {
            File dir = new File(tempResDir);
            dir.delete();
            // The field is cleared whether or not the delete succeeded.
            tempResDir = null;
        }
    }

    //写入临时目录下的文件
    private boolean writeTempFile(String json, String name) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            // Overwrites any existing file of that name, and the text is encoded with the platform
            // default charset.
            fos = new FileOutputStream(tempResDir + File.separator + name);
            fos.write(json.getBytes());
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            // If opening failed, fos is null; the empty catch then also absorbs the
            // NullPointerException from close, so the method simply returns false.
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Static form of writeTempFile that takes an explicit folder, used by genDeformResFile.
     */
    private static boolean writeFile(String json, String dir, String name) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dir + File.separator + name);
            fos.write(json.getBytes());
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Converts TrackBox or GiftEditInfo items into JsonBox and skips any other element type. The
     * unchecked cast to T is sound only for T = JsonBox, which every caller uses.
     */
    private <T extends JsonBox, N> List<T> toJsonBoxes(List<N> boxes) {
        List<T> target = new ArrayList<>();
        for (N box : boxes) {
            if (box instanceof TrackBox) {
                JsonBox b = new JsonBox();
                b.x = ((TrackBox) box).x;
                b.y = ((TrackBox) box).y;
                b.w = ((TrackBox) box).width;
                b.h = ((TrackBox) box).height;

                // For tracker boxes the key depends on effectType: the keyMap PNG name (1), gifKey
                // (2), or the giftId found in idMap by boxId (3).
                if (effectType == 1) {
                    b.key = keyMap.get(((TrackBox) box).boxId);
                } else if (effectType == 2) {
                    b.key = gifKey;
                } else if (effectType == 3) {
                    GiftEditInfo info = idMap.get(((TrackBox) box).boxId);
                    if (info != null) {
                        b.key = info.giftId;
                    }
                }

                // Boxes with an empty key are dropped. That covers every TrackBox when effectType
                // is 0, and any id with no keyMap or idMap entry.
                if (!StringUtils.isEmpty(b.key)) {
                    target.add((T) b);
                }
            }
            if (box instanceof GiftEditInfo) {
                JsonBox b = new JsonBox();
                b.x = ((GiftEditInfo) box).xPosition;
                b.y = ((GiftEditInfo) box).yPosition;
                b.w = ((GiftEditInfo) box).width;
                b.h = ((GiftEditInfo) box).height;
                // Gift boxes are kept even when giftId is null; Gson then leaves the key out of
                // the JSON.
                b.key = ((GiftEditInfo) box).giftId;
                target.add((T) b);
            }
        }
        return target;
    }

    private boolean writeSortAndWordFiles(List<GiftEditInfo> boxes) {
        boolean result = false;
        // 整理sort.json
        Map<String, JsonBoxExt1> sorts = new LinkedHashMap<>();
        Map<String, JsonBoxExt2> words = new LinkedHashMap<>();
        for (int i = 0; i < boxes.size(); i++) {
            JsonBoxExt1 b = new JsonBoxExt1();
            GiftEditInfo info = boxes.get(i);
            b.s = info.scale;
            b.r = info.rotate;
            b.o = i;
            // A repeated giftId overwrites the earlier value but keeps its first insertion slot:
            // gifts A, B, A give A with o 2, then B with o 1.
            sorts.put(info.giftId, b);

            if (!StringUtils.isEmpty(info.text)) {
                JsonBoxExt2 b2 = new JsonBoxExt2();
                b2.color = info.textColor;
                b2.text = info.text;
                words.put(info.giftId, b2);
            }
        }

        // 写sort.json
        String sortJsonStr = new Gson().toJson(sorts);
        L.d("VideoEffectTrackHelp--->genExtJsonFile", "sort.json = " + sortJsonStr);
        result = writeTempFile(sortJsonStr, "sort.json");
        // A sort.json failure returns before word.txt is tried.
        if(!result){
            return result;
        }

        // 写word.txt
        String wordsJsonStr = new Gson().toJson(words);
        L.d("VideoEffectTrackHelp--->genExtJsonFile", "word.txt = " + wordsJsonStr);
        // word.txt is written only when some gift has text; when none does, the method returns the
        // sort.json result.
        if (words.size() > 0) {
            result = writeTempFile(wordsJsonStr, "word.txt") && result;
        }
        return result;
    }

    /**
     * Gson writes these fields by name, so info.json boxes have the keys x, y, w, h and key;
     * renaming a field changes the file format.
     */
    private static class JsonBox {
        public float x;
        public float y;
        public float w;
        public float h;
        public String key;
    }

    /**
     * One sort.json value: s and r copy the gift's scale and rotate, and o is its list index.
     */
    private static class JsonBoxExt1 {
        public float s;
        public float r;
        public int o;
    }

    /**
     * One word.txt value, keyed by giftId, holding the gift's text and textColor.
     */
    private static class JsonBoxExt2 {
        public String color;
        public String text;
    }
}
