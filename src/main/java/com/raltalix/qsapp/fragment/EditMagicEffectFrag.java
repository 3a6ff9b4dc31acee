/*
 * Filter editing page built on EditMyVideoFrag. It lists the stored magic data of type 3 that the
 * magic_filter_sourceId array allows. Long-pressing an item starts an edit with that filter and
 * resumes playback, and while editing every frame callback applies the filter to the player and
 * records the effect at the frame's timestamp. Releasing the press pauses playback and ends the
 * edit, and confirming assembles the recorded MagicFilter data. A hint stays visible until the
 * first long press or seek.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.videoplay.EditType;
import com.raltalix.qsapp.utils.L;

import java.util.Iterator;
import java.util.List;

/**
 * 滤镜编辑页
 */
public class EditMagicEffectFrag extends EditMyVideoFrag {
    // 当前编辑的滤镜
    private MagicData mCurrentData;

    public static EditMagicEffectFrag newInstance(Bundle args) {
        EditMagicEffectFrag frag = new EditMagicEffectFrag();
        frag.setArguments(args);
        return frag;
    }

    private TextView tvHint;

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        super.onInflated(contentView, savedInstanceState);
        // Looked up after super.onInflated(), under the inherited editRootView.
        tvHint = (TextView) editRootView.findViewById(R.id.tv_hint);
        // The hint stays hidden once hideHint() has recorded that it was seen.
        if (HuluConfig.getShowedMagicEffectHint()) {
            tvHint.setVisibility(View.INVISIBLE);
        }else{
            tvHint.setVisibility(View.VISIBLE);
        }
    }


    private void hideHint() {
        tvHint.setVisibility(View.INVISIBLE);
        // Only the first hide writes the flag, so later pages open with the hint hidden.
        if (!HuluConfig.getShowedMagicEffectHint()) {
            HuluConfig.setShowedMagicEffectHint(true);
        }
    }


    @Override
    protected int getViewStubResId() {
        return R.layout.frag_edit_magic_effect;
    }

    @Override
    protected List<MagicData> getMagicData() {
        List<MagicData> data = CommonDB.instance.queryMagicData(3);
        // Nothing stored yields null rather than an empty list.
        if (null == data || data.isEmpty()) return  null;
        String[] specialFilter = getResources().getStringArray(R.array.magic_filter_sourceId);
        Iterator<MagicData> iterator = data.iterator();
        for (; iterator.hasNext();) {
                MagicData md = iterator.next();
            boolean shouldRemove = true;
            // Keeps an entry only if its effectSourceId equals one of the array's ids; with stored
            // ids A, B and C and an array of B, only B remains.
            for (String source : specialFilter) {
                if (TextUtils.equals(md.effectSourceId, source)) {
                    shouldRemove = false;
                    break;
                }
            }
            if (shouldRemove) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                iterator.remove();
            }
        }
        return data;
    }

    @Override
    protected void seekHideGuide() {
        hideHint();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        hideHint();
        onEditStatusChanged(position, true);
        // 设置当前编辑的对象
        mCurrentData = mAdapter.getData(position);
        L.i(TAG, "mCurrentData=" + mCurrentData.toString());
        // The edit helper starts, and playback resumes, only when onEditStart() returns true.
        if (onEditStart()) {
            mEditHelper.onEditStart(EditType.MagicFilter, mEditStageList.peekFirst());
            resumePlay();
        }
    }

    @Override
    public void onItemLongClickEnd(View view, int position) {
        super.onItemLongClickEnd(view, position);
        pausePlay();
        onEditEnd(false);
        onEditStatusChanged(position, false);
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        mEditHelper.assembleData(EditType.MagicFilter);
    }

    @Override
    public void onBmpFrameCallback(long timeStamp) {
        super.onBmpFrameCallback(timeStamp);
        // mCurrentData stays set after release, so isEditing is what stops frames from being
        // filtered and recorded.
        if (isEditing && mCurrentData != null) {
            mPlayerView.setFilter(mCurrentData.effectSourceId);
            recordFrameEffect(timeStamp);
        }
    }

    private void recordFrameEffect(long timeStamp) {
        mEditHelper.recordEffect(timeStamp);
    }

    @Override
    public void onExitClick() {
        onBackPressed(true);
    }
}
