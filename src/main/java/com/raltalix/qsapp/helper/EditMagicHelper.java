/*
 * Keeps per-type undo stacks of edit progress for the paint, text and filter edits on a video, and
 * turns them into the per-timestamp magic map that lives in VideoParams. Each edit starts with
 * onEditStart, which pushes a progress at the head of its type's list; record calls add points to
 * that head, and undo pops it. getCurrentProgressList takes a snapshot that reset restores and
 * isDataChanged compares against. assembleData then rebuilds one field of the shared map from the
 * list. Seek and playback queries read the same lists to find what shows at a given time.
 */
package com.raltalix.qsapp.helper;

import android.support.v4.util.SimpleArrayMap;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.features.videomagic.EditMagicProgress;
import com.raltalix.qsapp.features.videomagic.EditProgress;
import com.raltalix.qsapp.model.videoplay.EditType;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditMagicHelper {
    private static final String TAG = "EditMagicHelper";

    /**
     * Text progress most recently removed by undo. getLatestEditPoint and getTextListOnSeek fall
     * back to it when a stack is empty, and reset clears it once it is not back in the text list.
     */
    private EditMagicProgress mLatestPolledEMP;
    private MagicInfo mTempTextInfo;

    /**
     * Each list is used as a stack whose head is the newest edit: onEditStart pushes at the head,
     * undo polls the head, and the record methods add to the head.
     */
    private final LinkedList<EditMagicProgress> mPaintProgressList = new LinkedList<>();
    private final LinkedList<EditMagicProgress> mTextProgressList = new LinkedList<>();
    private final LinkedList<EditMagicProgress> mFilterProgressList = new LinkedList<>();
    /**
     * Snapshot taken by getCurrentProgressList. One list serves all three types, so reset and
     * isDataChanged are only meaningful for the type passed to the latest getCurrentProgressList
     * call.
     */
    private final LinkedList<EditMagicProgress> mResetList = new LinkedList<>();

    private EditType mCurrentEditType = null;
    //缓存各编辑类型前次拖动播放进度的保存点
    private final SimpleArrayMap<EditType, Integer> mEditPosMap = new SimpleArrayMap<>(3);


    private VideoParams mVideoParams;
    /**
     * Same map object as VideoParams.magicString, so assembleData and release change the params
     * directly.
     */
    private LinkedHashMap<Long, VideoMagic> mMagicMap;
    /**
     * Same list as VideoParams.textConfig, newest config at the head. setTextConfig pushes onto
     * it, and text undo and reset pop from it.
     */
    private LinkedList<MagicTextConfig> mTextConfigs;

    private boolean paintAdded = false;
    private boolean textAdded = false;
    private boolean filterAdded = false;

    public EditMagicHelper(VideoParams videoParams) {
        mVideoParams = videoParams;
        mMagicMap = mVideoParams.magicString;
        mTextConfigs = mVideoParams.textConfig;
    }

    public void setCurrentEditType(EditType editType) {
        mCurrentEditType = editType;
    }

    /**
     * Also empties the map shared with VideoParams. Any exception is printed and not rethrown.
     */
    public void release() {
        try {
            mPaintProgressList.clear();
            mTextProgressList.clear();
            mFilterProgressList.clear();
            mResetList.clear();
            mMagicMap.clear();
            if (mLatestPolledEMP != null) {
                mLatestPolledEMP.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoParams getVideoParams() {
        return mVideoParams;
    }

    public void setTextConfig(MagicTextConfig textConfig) {
        // Pushing at the head pairs this config with the text undo, whose poll removes the config
        // added last.
        mTextConfigs.offerFirst(textConfig);
    }

    public boolean isMagicPaintAdded() {
        return paintAdded;
    }

    public boolean isMagicTextAdded() {
        return textAdded;
    }

    public boolean isMagicFilterAdded() {
        return filterAdded;
    }

    /**
     * Copies the type's current stack into mResetList before converting it, so a later reset can
     * restore this state. Returns an empty list when the stack is empty, and null for a type not
     * handled by the switch.
     */
    public LinkedList<EditProgress> getCurrentProgressList(EditType editType) {
        LinkedList<EditProgress> list = null;
        mResetList.clear();

        switch (editType) {
            case MagicPaint:
                mResetList.addAll(mPaintProgressList);
                list = getEditProgressList(mPaintProgressList);
                break;
            case MagicText:
                mResetList.addAll(mTextProgressList);
                list = getEditProgressList(mTextProgressList);
                break;
            case MagicFilter:
                mResetList.addAll(mFilterProgressList);
                list = getEditProgressList(mFilterProgressList);
                break;
        }

        return list;
    }

    public void setEditFlag(EditType editType, boolean added) {
        switch (editType) {
            case MagicPaint:
                paintAdded = added;
                break;
            case MagicText:
                textAdded = added;
                break;
            case MagicFilter:
                filterAdded = added;
                break;
        }
    }

    /**
     * 记录画笔痕迹及其播放进度
     */
    public void recordPaintInfo(MagicInfo trackPoint) {

        // onEditStart for paint must come first. On an empty list peekFirst gives null and this
        // call throws NullPointerException.
        mPaintProgressList.peekFirst().recordPaintInfo(trackPoint);
    }

    /**
     * 记录文字配置及其播放进度
     */
    public void recordTextInfo(MagicInfo textConfig) {

        mTextProgressList.peekFirst().recordTextInfo(textConfig);
    }

    /**
     * 记录滤镜配置及其播放进度
     */
    public void recordEffect(long position) {
        // For filters the MagicInfo holds only the timestamp. Like the other record methods, this
        // needs an edit already started.
        mFilterProgressList.peekFirst().recordEffectInfo(new MagicInfo(position));
    }

    /**
     * 编辑开始时调用，新建一条编辑进度，方便进行编辑操作的回退
     *
     * @param editProgress 当前编辑点封装
     */
    public void onEditStart(EditType type, EditProgress editProgress) {
        // The new progress becomes the head, so the following record calls for this type add to
        // it.
        EditMagicProgress progress = new EditMagicProgress(editProgress);
        switch (type) {
            case MagicPaint:
                mPaintProgressList.offerFirst(progress);
                break;
            case MagicText:
                mTextProgressList.offerFirst(progress);
                break;
            case MagicFilter:
                mFilterProgressList.offerFirst(progress);
                break;
        }
    }

    /**
     * poll returns null on an empty stack, so undo with nothing recorded changes no progress. For
     * text, it also drops the head config and keeps the removed progress in mLatestPolledEMP.
     */
    public void undo(EditType type) {
        switch (type) {
            case MagicPaint:
                mPaintProgressList.poll();
                break;
            case MagicText:
                mLatestPolledEMP = mTextProgressList.poll();
                mTextConfigs.poll();
                break;
            case MagicFilter:
                mFilterProgressList.poll();
                break;
        }

    }

    /**
     * Normally returns the last point of the newest progress. When the stack is empty, it returns
     * the first point of mLatestPolledEMP, which only text undo sets. Returns null when neither
     * has points.
     */
    public MagicInfo getLatestEditPoint(EditType type) {
        boolean changeMode = false;
        EditMagicProgress emp = getTopProgress(type);
        if (emp == null) {//没有进度时取最近撤销的进度
            emp = mLatestPolledEMP;
            changeMode = true;
        }

        if (emp != null) {
            List<MagicInfo> list = emp.getMagicInfo();
            if (!list.isEmpty()) {
                return changeMode ? list.get(0) : list.get(list.size() - 1);
            }
        }

        return null;
    }

    /**
     * peek returns null when the stack is empty.
     */
    private EditMagicProgress getTopProgress(EditType type) {
        EditMagicProgress result = null;

        switch (type) {
            case MagicPaint:
                result = mPaintProgressList.peek();
                break;
            case MagicText:
                result = mTextProgressList.peek();
                break;
            case MagicFilter:
                result = mFilterProgressList.peek();
                break;
        }

        return result;
    }

    /**
     * Puts the type's stack back to the snapshot from getCurrentProgressList, then empties the
     * snapshot. Example: text snapshot of 2, current stack of 5, so three configs are polled and
     * the stack goes back to the 2 saved progresses.
     */
    public void reset(EditType type) {
        switch (type) {
            case MagicPaint:
                mPaintProgressList.clear();
                mPaintProgressList.addAll(mResetList);
                break;
            case MagicText:
                // Removes one text config from the head for each text progress added since the
                // snapshot. This must run before the clear below because it reads the list size,
                // which does not change inside the loop.
                for (int i = 0; i < mTextProgressList.size() - mResetList.size(); i++) {
                    mTextConfigs.poll();
                }
                mTextProgressList.clear();
                mTextProgressList.addAll(mResetList);
                break;
            case MagicFilter:
                mFilterProgressList.clear();
                mFilterProgressList.addAll(mResetList);
                break;
        }

        mResetList.clear();
        // A text progress that was undone and then restored by the snapshot is kept. Otherwise its
        // data is cleared.
        if (mLatestPolledEMP != null && !mTextProgressList.contains(mLatestPolledEMP))
            mLatestPolledEMP.clear();
    }

    /**
     * 解析数据，并赋值给MagicMap
     *
     * @param type 编辑类型(edit_play EditType)
     */
    public void assembleData(EditType type) {
        // Does nothing when the stack equals the snapshot. Otherwise it rebuilds the map and
        // writes only this type's field. An empty stack clears that field on every entry.
        boolean dataChanged = isDataChanged(type);
        if (dataChanged) {
            Map<Long, VideoMagic> tempMap = null;

            switch (type) {
                case MagicPaint:
                    tempMap = buildMagicMap(type, mPaintProgressList);
                    if (tempMap != null) {
                        applyPaintMap(tempMap);
                    } else {
                        clearPen(mMagicMap);
                    }
                    break;
                case MagicText:
                    tempMap = buildMagicMap(type, mTextProgressList);
                    if (tempMap != null) {
                        applyTextMap(tempMap);
                    } else {
                        clearText(mMagicMap);
                    }
                    break;
                case MagicFilter:
                    tempMap = buildMagicMap(type, mFilterProgressList);
                    if (tempMap != null) {
                        applyFilterMap(tempMap);
                    } else {
                        clearFilter(mMagicMap);
                    }
                    break;
            }

            // The added flag becomes false when the stack was empty, and true otherwise.
            setEditFlag(type, tempMap != null);//标记编辑状态
        }
    }

    /**
     * Compares element by element with List.equals, so the result is false only when the stack
     * holds the same progresses in the same order as the snapshot. Types not in the switch always
     * report false.
     */
    public boolean isDataChanged(EditType type) {
        boolean dataChanged = true;
        switch (type) {
            case MagicPaint:
                if (mResetList.equals(mPaintProgressList)) {
                    dataChanged = false;
                }
                break;
            case MagicText:
                if (mResetList.equals(mTextProgressList)) {
                    dataChanged = false;
                }
                break;
            case MagicFilter:
                if (mResetList.equals(mFilterProgressList)) {
                    dataChanged = false;
                }
                break;
            default:
                dataChanged = false;
                break;

        }
        return dataChanged;
    }

    /**
     * Groups every recorded point by its timestamp t into one VideoMagic per timestamp. Returns
     * null for an empty list, which callers treat as clearing the type.
     */
    @Deprecated
    private Map<Long, VideoMagic> buildMagicMap(EditType editType, LinkedList<EditMagicProgress> list) {
        Map<Long, VideoMagic> tempMagicMap = null;
        //只解析当前指定的编辑类型
        if (!list.isEmpty()) {
            //根据不同数据，解析为 magicMap
            Map<Long, VideoMagic> tempMap = new ConcurrentHashMap<>();

            //遍历解析，并保存
            L.i(TAG, "assemble edit map start");
            long startTime = System.currentTimeMillis();
            // Walks from the tail (oldest edit) to the head (newest). For a repeated timestamp,
            // the oldest edit creates the entry and newer ones are passed to setInfo after it.
            // Example: edits A then B, both at t=40: VideoMagic(A's point), then setInfo(B's
            // point).
            for (int i = list.size() - 1; i >= 0; i--) {
                EditMagicProgress emp = list.get(i);
                List<MagicInfo> magicInfos = emp.getMagicInfo();
                for (MagicInfo magicInfo : magicInfos) {
                    VideoMagic videoMagic = tempMap.get(magicInfo.t);
                    if (videoMagic == null) {
                        List<MagicInfo> magicList = new ArrayList<>();
                        magicList.add(magicInfo);

                        VideoMagic vm = new VideoMagic(editType, magicList);
                        tempMap.put(magicInfo.t, vm);
                    } else {
                        // An existing entry for this timestamp receives the point through setInfo
                        // instead of getting a new VideoMagic.
                        videoMagic.setInfo(editType, magicInfo);
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            float usedTime = (endTime - startTime) / 1000f;
            L.i(TAG, "构建临时 map耗时" + usedTime + "秒");
            if (LibApp.getInstance().isDebugBuild()) {
                ToastUtils.showToast("构建临时map耗时" + usedTime + "秒");
            }

            tempMagicMap = tempMap;
        }

        return tempMagicMap;
    }

    /**
     * Clears this type's field on every existing entry, then for each built timestamp either
     * inserts the new VideoMagic or copies only the field into the existing one. Fields of the
     * other types are kept. Entries left with no data stay in the map. The text and filter
     * versions below work the same way.
     */
    private void applyPaintMap(Map<Long, VideoMagic> tempMap) {
        long startTime = System.currentTimeMillis();
        clearPen(mMagicMap);

        for (Map.Entry<Long, VideoMagic> entry : tempMap.entrySet()) {
            Long position = entry.getKey();
            VideoMagic value = entry.getValue();
            VideoMagic localVM = mMagicMap.get(position);
            if (localVM == null) {
                mMagicMap.put(position, value);
            } else {
                localVM.pen = value.pen;
            }
        }

        logMergeTime(startTime);
    }

    private void applyTextMap(Map<Long, VideoMagic> tempMap) {
        long startTime = System.currentTimeMillis();
        clearText(mMagicMap);

        for (Map.Entry<Long, VideoMagic> entry : tempMap.entrySet()) {
            Long position = entry.getKey();
            VideoMagic value = entry.getValue();
            VideoMagic localVM = mMagicMap.get(position);
            if (localVM == null) {
                mMagicMap.put(position, value);
            } else {
                localVM.text = value.text;
            }
        }

        logMergeTime(startTime);
    }

    private void applyFilterMap(Map<Long, VideoMagic> tempMap) {
        long startTime = System.currentTimeMillis();
        clearFilter(mMagicMap);

        for (Map.Entry<Long, VideoMagic> entry : tempMap.entrySet()) {
            Long position = entry.getKey();
            VideoMagic value = entry.getValue();
            VideoMagic localVM = mMagicMap.get(position);
            if (localVM == null) {
                mMagicMap.put(position, value);
            } else {
                localVM.filter = value.filter;
            }
        }

        logMergeTime(startTime);
    }


    /**
     * Keeps the stack order, newest first. A null or empty input gives an empty list.
     */
    public LinkedList<EditProgress> getEditProgressList(LinkedList<EditMagicProgress> list) {
        LinkedList<EditProgress> editProgressList = new LinkedList<>();
        if (list != null && !list.isEmpty()) {
            for (EditMagicProgress editMagicProgress : list) {
                editProgressList.add(editMagicProgress.getProgress());
            }
        }
        return editProgressList;
    }

    private void logMergeTime(long startTime) {
        long endTime = System.currentTimeMillis();
        float usedTime = (endTime - startTime) / 1000f;
        L.i(TAG, "传递给magicMap耗时" + usedTime + "秒");
        if (LibApp.getInstance().isOpenLog()) {
            ToastUtils.showToast("传递给magicMap耗时" + usedTime + "秒");
        }
    }

    /**
     * Sets the field to null but keeps the entries. The text and filter versions do the same for
     * their fields.
     */
    private void clearPen(Map<Long, VideoMagic> list) {
        if (!list.isEmpty()) {
            for (Map.Entry<Long, VideoMagic> entry : list.entrySet()) {
                entry.getValue().pen = null;
            }
        }
    }

    private void clearText(Map<Long, VideoMagic> list) {
        if (!list.isEmpty()) {
            for (Map.Entry<Long, VideoMagic> entry : list.entrySet()) {
                entry.getValue().text = null;
            }
        }
    }

    private void clearFilter(Map<Long, VideoMagic> list) {
        if (!list.isEmpty()) {
            for (Map.Entry<Long, VideoMagic> entry : list.entrySet()) {
                entry.getValue().filter = null;
            }
        }
    }

    /**
     * 当播放时
     * 获取那些正在显示画笔数据的seek时间
     */
    public List<MagicInfo> getTempListOnEditingPen(long seekTime) {
        List<MagicInfo> list = new ArrayList<>();

        if (!mPaintProgressList.isEmpty()) {
            for (EditMagicProgress emp : mPaintProgressList) {
                // Collects at most one point per paint progress, in stack order, newest first.
                MagicInfo magicInfo = emp.getMagicInfoByTime(seekTime);
                if (magicInfo != null) {
                    list.add(magicInfo);
                }
            }
        }

        return list;
    }

    /**
     * 当播放时
     * 获取那些正在显示文字数据的seek时间
     */
    public List<MagicInfo> getTempListOnEditingText(long seekTime) {
        List<MagicInfo> list = new ArrayList<>();

        if (!mTextProgressList.isEmpty()) {
            for (EditMagicProgress emp : mTextProgressList) {
                MagicInfo magicInfo = emp.getMagicInfoByTime(seekTime);
                if (magicInfo != null) {
                    list.add(magicInfo);
                }
            }
        }

        return list;
    }

    /**
     * 当seek时
     * 获取那些正在显示画笔数据的seek时间
     */
    public List<List<MagicInfo>> getPenListOnSeek(long seekTime) {
        // For each paint progress holding a point at exactly seekTime, returns up to 23 points
        // before it, not including it. Example: match at index 30 gives indices 7 to 29. Match at
        // index 5 gives 0 to 4. Match at index 0 gives an empty list, which is skipped.
        List<List<MagicInfo>> list = new ArrayList<>();

        if (!mPaintProgressList.isEmpty()) {

            for (EditMagicProgress emp : mPaintProgressList) {
                List<MagicInfo> listInfo = emp.getMagicInfo();

                List<MagicInfo> l = new ArrayList<>();
                for (MagicInfo magicInfo : listInfo) {
                    if (magicInfo.t == seekTime) {
                        int index = emp.getMagicInfo().indexOf(magicInfo);
                        int start = index - 23;
                        // subList is a view on the progress's own list, not a copy. If several
                        // points match, the last one found wins, and indexOf uses the first equal
                        // element.
                        l = listInfo.subList(start >= 0 ? start : 0, index);
                    }
                }
                if (!l.isEmpty()) {
                    list.add(l);
                }

            }
        }

        return list;
    }

    /**
     * 当seek时
     * 获取那些正在显示文字数据的seek时间
     * forceMatch 文字进度为空时，强制取最近撤销进度的第一项
     */
    public List<MagicInfo> getTextListOnSeek(long seekTime, boolean forceMatch) {
        List<MagicInfo> list = new ArrayList<>();

        // With no text progress left and forceMatch set, only the first point of the last undone
        // progress is returned. The temp text info is not added in that case.
        if (mTextProgressList.isEmpty() && forceMatch) {
            if (mLatestPolledEMP != null) {
                List<MagicInfo> progressList = mLatestPolledEMP.getMagicInfo();
                if (progressList != null && !progressList.isEmpty()) {
                    list.add(progressList.get(0));

                    return list;
                }
            }
        }

        for (EditMagicProgress emp : mTextProgressList) {
            MagicInfo info = emp.getMagicInfoByTime(seekTime);
            if (info != null) {
                list.add(info);
            }
        }

        // The temp text info set through setMagicTextTempData is always added last, after the
        // stored points.
        if (mTempTextInfo != null) {
            L.i(TAG, "mTempTextInfo=" + mTempTextInfo.toString());
            list.add(mTempTextInfo);
        }


        return list;
    }

    /**
     * @param startTime 当前seek到的时间
     * @return 滤镜资源Id
     */
    public String getFilterSourceIdOnSeek(long startTime) {
        // Searches the newest filter edit first and returns the resource id of the first point
        // whose timestamp equals startTime exactly. Returns null when none matches.
        if (!mFilterProgressList.isEmpty()) {
            for (EditMagicProgress emp : mFilterProgressList) {
                List<MagicInfo> miList = emp.getMagicInfo();//对滤镜来说，此处的MagicInfo只是用来记录时间戳和资源Id
                for (MagicInfo mi : miList) {
                    if (mi.t == startTime) {
                        return mi.m;
                    }
                }
            }
        }

        return null;
    }

    public int getLastSeekPosition() {
        // Looks up by mCurrentEditType, which is null until setCurrentEditType is called. Returns
        // -1 when nothing is stored for it.
        Integer result = mEditPosMap.get(mCurrentEditType);
        if (result != null)
            return result;

        return -1;
    }

    public void setLastSeekPosition(EditType type, int lastSeekPosition) {
        L.i(TAG, "setLastSeekPosition=");
        mEditPosMap.put(type, lastSeekPosition);
    }

    public void setMagicTextTempData(MagicInfo magicInfo) {
        mTempTextInfo = magicInfo;
    }
}
