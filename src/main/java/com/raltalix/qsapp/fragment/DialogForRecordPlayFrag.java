/*
 * A hint dialog whose content depends on two arguments: a playId string and an isCancel flag.
 * After inflation, onInflated reads both, and applyPlayHint shows either the text panel with a
 * chosen string resource or the magic panel. Tapping either confirm view dismisses the dialog and
 * then passes the stored isCancel flag to the PlayHintCallback, if one is set. The close button
 * only dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForRecordPlayFrag extends BaseDialogFragment {
    @BindView(R.id.btn_close)
    RelativeLayout mBtnClose;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.layout)
    LinearLayout mLayout;
    @BindView(R.id.dialogLayout)
    RelativeLayout mDialogLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_magic_content)
    TextView mTvMagicContent;
    @BindView(R.id.tv_confirm_magic)
    TextView mTvConfirmMagic;
    @BindView(R.id.layout_magic)
    RelativeLayout mLayoutMagic;
    /**
     * Last string resource id chosen by applyPlayHint. The bianxing and magicClear cases do not
     * set it.
     */
    private int text;
    /**
     * Reported back unchanged through the callback on confirm.
     */
    private boolean isCancel;
    private PlayHintCallback mCallBack;

    public PlayHintCallback getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(PlayHintCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Empty public constructor that the framework needs to recreate the fragment.
     */
    public DialogForRecordPlayFrag() {

    }

    public static DialogForRecordPlayFrag newInstance(Bundle args) {
        DialogForRecordPlayFrag fragment = new DialogForRecordPlayFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_record_play;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        super.onInflated(contentView, savedInstanceState);
        String playId = getArguments().getString("playId");
        // A missing isCancel key reads as false.
        isCancel = getArguments().getBoolean("isCancel");
        applyPlayHint(playId, isCancel);
    }

    private void applyPlayHint(String playId, boolean isCancel) {
        // Example: playId "luyin" with isCancel true shows R.string.cancle_luyin, and with false
        // it shows R.string.play_luyin. An id that matches no case leaves the layout as inflated.
        switch (playId) {
            case "tuya":
                if (isCancel)
                    text = R.string.cancle_tuya;
                else
                    text = R.string.play_tuya;
                showHintText(text);
                break;
            case "fcgif":
                if (isCancel)
                    text = R.string.cancle_gif;
                else
                    text = R.string.play_gif;
                showHintText(text);
                break;
            case "luyin":
                if (isCancel)
                    text = R.string.cancle_luyin;
                else
                    text = R.string.play_luyin;
                showHintText(text);
                break;
            case "tiezhi":
            // These three ids share one cancel text and a fixed title, whatever the value of
            // isCancel.
            case "liwutiezhi":
            case "biaoqian":
                text = R.string.cancle_tiezhi;
                showHintText(text);
                tvTitle.setText("取消发送");
                break;
            case "bianxing":
                tvTitle.setText("取消变形");
                // Uses the tuya cancel text whatever the value of isCancel.
                showHintText(R.string.cancle_tuya);
                break;
            case "magicClear":
                // The only case that shows the magic panel in place of the text panel. INVISIBLE
                // keeps the hidden panel's space in the layout.
                mLayout.setVisibility(View.INVISIBLE);
                mLayoutMagic.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.btn_close, R.id.tv_confirm, R.id.tv_confirm_magic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_confirm:
            case R.id.tv_confirm_magic:
                // The dialog is asked to close before the callback runs.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.setClose(isCancel);
                }
                break;
            default:
                break;
        }
    }

    private void showHintText(int value) {
        // Both panels are set on each call, so any text hint hides the magic panel.
        mLayout.setVisibility(View.VISIBLE);
        mLayoutMagic.setVisibility(View.INVISIBLE);
        mTvContent.setText(getResources().getText(value));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the @BindView fields and @OnClick handlers to the view inflated by the base
        // class.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Receives the isCancel flag when the user confirms.
     */
    public interface PlayHintCallback {
        void setClose(boolean isClose);
    }

}
