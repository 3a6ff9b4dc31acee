package com.raltalix.qsapp.view.fcstickers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.listener.EditStatusAdapter;
import com.raltalix.qsapp.listener.EditStickerListener;
import com.raltalix.qsapp.model.GiftEditInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.GiftUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer over a friend's video holding the stickers and labels being put on it (FcStickerView).
 * It counts and pins them, gathers their ids and edit info for the effect, lifts a label above
 * the keyboard, and tells the EditStatusAdapter about the work (touch down doing, touch up after,
 * pins and removals).
 */
public class FcStickersEditView extends RelativeLayout implements EditStickerListener {
    private EditStatusAdapter mListener;
    private String mFocusedId;

    public FcStickersEditView(Context context) {
        super(context);
    }

    public FcStickersEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(EditStatusAdapter listener) {
        mListener = listener;
    }

    /**
     * Adds the gift as a new sticker in the middle: animated for "tiezhi"/"liwutiezhi", a label
     * in the gift's font colour otherwise. The picture is the first file of the gift's unpacked
     * resource folder.
     */
    public void addStickerView(GiftInfo giftInfo) {
        FcStickerView sticker = FcStickerView.newInstance(getContext());
        sticker.setNum(giftInfo.num);
        GiftInfo chosen = chosen(giftInfo, giftInfo.resId);
        sticker.setStickerTag(chosen.giftId);
        boolean isSticker = TextUtils.equals(giftInfo.num, "tiezhi") || TextUtils.equals(giftInfo.num, "liwutiezhi");
        String res = GiftUtils.isExistRes(chosen.url) ? firstFile(GiftUtils.getLocalPath(chosen.url)) : null;
        if (res != null) sticker.setIvSticker(res, isSticker);
        if (!isSticker && !TextUtils.isEmpty(giftInfo.fontcolor)) sticker.setEditView(giftInfo.fontcolor);
        sticker.setListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(sticker, lp);
        if (mListener != null) mListener.onPrepare();
    }

    /**
     * The gift picked in the sub-gift panel: the kind carries the picked gift's id in resId, and the gift itself is in
     * its groups. Without resId, the gift given.
     */
    private static GiftInfo chosen(GiftInfo gift, String resId) {
        if (TextUtils.isEmpty(resId) || TextUtils.equals(gift.giftId, resId)) return gift;
        if (gift.sublist != null) {
            for (GiftInfo sub : gift.sublist) {
                GiftInfo found = chosen(sub, resId);
                if (TextUtils.equals(found.giftId, resId)) return found;
            }
        }
        return gift;
    }

    private static String firstFile(String dir) {
        if (dir == null) return null;
        File[] files = new File(dir).listFiles();
        if (files == null) return null;
        for (File file : files) {
            if (file.isFile()) return file.getAbsolutePath();
        }
        return null;
    }

    private List<FcStickerView> stickers() {
        List<FcStickerView> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FcStickerView) list.add((FcStickerView) child);
        }
        return list;
    }

    public int getStickersNum() {
        return stickers().size();
    }

    public int getPinNum() {
        int num = 0;
        for (FcStickerView sticker : stickers()) {
            if (sticker.ivPin.isSelected()) num++;
        }
        return num;
    }

    /**
     * The gift id of every sticker, in the order they were added.
     */
    public List<String> getResList() {
        List<String> list = new ArrayList<>();
        for (FcStickerView sticker : stickers()) list.add(sticker.stickerId);
        return list;
    }

    /**
     * The gift ids joined with commas.
     */
    public String getResIds() {
        return TextUtils.join(",", getResList());
    }

    public List<GiftEditInfo> getEditInfo(String type) {
        List<GiftEditInfo> list = new ArrayList<>();
        for (FcStickerView sticker : stickers()) list.add(sticker.getEditInfo(type));
        return list;
    }

    /**
     * Moves the layer up so the label being typed in stays above a keyboard of the given height.
     */
    public void onKeyboardOpen(int keyboardHeight) {
        View focused = findViewWithTag(mFocusedId);
        if (focused == null) return;
        float overlap = focused.getY() + focused.getHeight() - (getHeight() - keyboardHeight);
        if (overlap > 0) setTranslationY(-overlap);
    }

    public void onKeyboardClose() {
        setTranslationY(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) mListener.onWorkDoing();
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mListener.onWorkAfter();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFocusEdit(String stickerId) {
        mFocusedId = stickerId;
    }

    @Override
    public void onPinedStatusChange(boolean isPined) {
        if (mListener != null) mListener.onPinedNum(getPinNum());
    }

    @Override
    public void onStickerRemove(String stickerId) {
        View sticker = findViewWithTag(stickerId);
        if (sticker != null) removeView(sticker);
        if (mListener != null) mListener.onStickerRemove(getPinNum(), getStickersNum());
    }
}
