/*
 * Sticker or text label placed over a photo, built on PhotoFrameView: newInstance inflates it from
 * custom_sticker_view, and onFinishInflate binds its child views and reports label focus to the
 * listener. The size limits given to the base class depend on stickerType, set via setNum. The pin
 * button toggles a pinned state, capped at three pins counted by the parent FcStickersEditView.
 * getEditInfo exports the placement as screen fractions, a scale against a base dimension and a
 * rotation in radians.
 */
package com.raltalix.qsapp.view.fcstickers;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.listener.EditStickerListener;
import com.raltalix.qsapp.model.GiftEditInfo;
import com.raltalix.qsapp.utils.KeyBoardUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.PhotoFrameView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FcStickerView extends PhotoFrameView {

    @BindView(R.id.layout_sticker)
    RelativeLayout layoutSticker;
    @BindView(R.id.iv_sticker)
    GifImageView ivSticker;
    @BindView(R.id.iv_sticker_remove)
    ImageView ivRemove;
    @BindView(R.id.iv_sticker_pin)
    ImageView ivPin;

    @BindView(R.id.et_label)
    EditText etLabel;
    /**
     * Id used in listener callbacks and exported as giftId; empty until setStickerTag is called.
     */
    String stickerId = "";
    String stickerType;
    String editColor;

    public void setNum(String num) {
        this.stickerType = num;
    }

    public static FcStickerView newInstance(Context context) {
        return (FcStickerView) LayoutInflater.from(context).inflate(R.layout.custom_sticker_view, null);
    }

    public FcStickerView(Context context) {
        super(context);
    }

    public FcStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        etLabel.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mListener != null) mListener.onFocusEdit(stickerId);
                }
            }
        });

    }

    @Override
    protected int getMaxWidth() {
        int maxWidth;
        // (int) truncates the dimension before the multiply by five, and the result is capped at
        // the screen width. Example: sticker_width 100.5px gives 100 * 5 = 500, kept on a 1080px
        // screen; 300px would give 1500, capped to 1080.
        if (TextUtils.equals(stickerType, "tiezhi") || TextUtils.equals(stickerType, "liwutiezhi")) {
            maxWidth = (int) getResources().getDimension(R.dimen.sticker_width) * 5;
        } else {
            maxWidth = (int) getResources().getDimension(R.dimen.label_width) * 5;
        }

        return maxWidth > HuluConfig.getScreenWidth() ? HuluConfig.getScreenWidth() : maxWidth;
    }

    @Override
    protected int getMaxHeight() {
        int maxHeight;
        if (TextUtils.equals(stickerType, "tiezhi") || TextUtils.equals(stickerType, "liwutiezhi")) {
            maxHeight = (int) getResources().getDimension(R.dimen.sticker_width) * 5;
        } else {
            maxHeight = (int) getResources().getDimension(R.dimen.label_width) * 5;
        }

        // The height limit is also capped at the screen width.
        return maxHeight > HuluConfig.getScreenWidth() ? HuluConfig.getScreenWidth() : maxHeight;
    }

    @Override
    protected int getMinWidth() {
        int minWidth;
        if (TextUtils.equals(stickerType, "tiezhi") || TextUtils.equals(stickerType, "liwutiezhi")) {
            // Minimum is 80% of 116dp for stickers and 50% of 276dp for labels; e.g. if dp2px
            // returns 348 for 116dp, the minimum is 278.4, truncated to 278.
            minWidth = (int) (SystemUtils.dp2px(getContext(), 116.0F) * 0.8);
        } else {
            minWidth = (int) (SystemUtils.dp2px(getContext(), 276.0F) * 0.5);
        }
        return minWidth;
    }

    @Override
    protected int getMinHeight() {
        int minHeight;
        if (TextUtils.equals(stickerType, "tiezhi") || TextUtils.equals(stickerType, "liwutiezhi")) {
            minHeight = (int) (SystemUtils.dp2px(getContext(), 116.0F) * 0.8);
        } else {
            minHeight = (int) (SystemUtils.dp2px(getContext(), 276.0F) * 0.5);
        }
        return minHeight;
    }

    @Override
    protected boolean isSupportOperation() {
        // Returns false while the pin is selected.
        return !ivPin.isSelected();
    }


    public void setIvSticker(String resUrl, boolean isSticker) {
        File file;
        file = new File(resUrl);
        if (isSticker) {
            GifDrawable drawable;
            try {
                // On an IOException the stack trace is printed and the image view keeps what it
                // showed before.
                drawable = new GifDrawable(file);
                ivSticker.setImageDrawable(drawable);
                drawable.setLoopCount(0);//设置循环自动播放
                drawable.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Non-GIF files are shown as a still image via a file URI.
            ivSticker.setImageURI(Uri.fromFile(file));
        }
    }

    public void setStickerTag(String id) {
        stickerId = id;
        // The View tag is set to the same id as stickerId.
        setTag(stickerId);
    }

    public void setEditView(String colorStr) {
        editColor = colorStr;
        // Color.parseColor throws IllegalArgumentException for an unparseable string, before the
        // label is made visible.
        etLabel.setTextColor(Color.parseColor(colorStr));
        etLabel.setHintTextColor(Color.parseColor(colorStr));
        etLabel.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.iv_sticker_remove, R.id.iv_sticker_pin})
    void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_sticker_remove:
                KeyBoardUtils.hideKeybord(etLabel, v.getContext());
                // Disabled at once so repeat taps during the 300ms delay cannot queue a second
                // removal; if no listener is set when the delay ends, nothing is removed and the
                // button stays disabled.
                ivRemove.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Unpins first so the listener sees pinned=false before the removal,
                            // whether or not the sticker was pinned.
                            ivPin.setSelected(false);
                            mListener.onPinedStatusChange(false);
                            mListener.onStickerRemove(stickerId);
                        }

                    }
                }, 300);
                break;
            case R.id.iv_sticker_pin:
                // The parent must be a FcStickersEditView, or this cast throws.
                int pinNum = ((FcStickersEditView) getParent()).getPinNum();
                int MAX_PIN_NUM = 3;
                // Unpinning is always allowed; pinning is refused with a toast once three are
                // pinned. Example: pinNum 3 with this sticker unpinned shows the toast; pinNum 3
                // with it pinned unpins it.
                if (pinNum >= MAX_PIN_NUM && !ivPin.isSelected()) {
                    ToastUtils.showToast("只能钉住" + MAX_PIN_NUM + "个哦");
                    break;
                }
                ivPin.setSelected(!ivPin.isSelected());
                if (ivPin.isSelected()) {
                    // Pinned stickers drop the stroke border; unpinning restores it.
                    layoutSticker.setBackground(null);
                } else {
                    layoutSticker.setBackground(getResources().getDrawable(R.drawable.shape_fc_sticker_stroke));
                }
                if (mListener != null) mListener.onPinedStatusChange(ivPin.isSelected());
                break;
        }
    }

    public GiftEditInfo getEditInfo(String type) {
        GiftEditInfo info = new GiftEditInfo();
        float x = getX();
        float y = getY();
        info.giftId = String.valueOf(stickerId);

        // Position is stored as a fraction of the screen: x 540 on a 1080px-wide screen becomes
        // 0.5.
        info.xPosition = x / HuluConfig.getScreenWidth();
        info.yPosition = y / HuluConfig.getScreenHeight();

        // Size comes from the inner image view, not the whole frame.
        info.width = (float) ivSticker.getWidth() / HuluConfig.getScreenWidth();
        info.height = (float) ivSticker.getHeight() / HuluConfig.getScreenHeight();

        // The type argument, not stickerType, picks the base width; an image 300px wide against a
        // 150px base gives scale 2.
        if (TextUtils.equals(type, "biaoqian")) {
            float basewidth = getResources().getDimension(R.dimen.label_iv_width);
            info.scale = ivSticker.getWidth() / basewidth;
        } else {
            float basewidth = getResources().getDimension(R.dimen.sticker_iv_width);
            info.scale = ivSticker.getWidth() / basewidth;
        }
        // Degrees to radians: a rotation of 90 becomes about 1.5708.
        info.rotate = (float) (getRotation() * Math.PI / 180);
        info.isFollow = ivPin.isSelected();
        // Text and color are exported only for a non-empty label; otherwise those fields keep
        // GiftEditInfo's defaults.
        if (!TextUtils.isEmpty(etLabel.getText().toString())) {
            info.text = etLabel.getText().toString();
            info.textColor = editColor;
        }
        return info;
    }

    private EditStickerListener mListener;

    public void setListener(EditStickerListener listener) {
        mListener = listener;
    }
}
