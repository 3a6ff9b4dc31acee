package com.raltalix.qsapp.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.helper.MagicTextDataHelper;
import com.raltalix.qsapp.utils.KeyBoardUtils;

public class MagicTextEditFrag extends BaseFragment {
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.btn_cancel)
    View btnCancel;
    @BindView(R.id.btn_confirm)
    View btnConfirm;
    private MagicTextDataHelper mDataHelper;
    private int trackId;

    public static MagicTextEditFrag newInstance(Bundle bundle) {
        MagicTextEditFrag magicTextEditFrag = new MagicTextEditFrag();
        magicTextEditFrag.setArguments(bundle);
        return magicTextEditFrag;
    }

    public void setmDataHelper(MagicTextDataHelper dataHelper){
        mDataHelper = dataHelper;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        String desc = getArguments().getString("text");
        if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc, "请输入文字")){
            etText.setText(desc);
        }
        etText.requestFocus();
        KeyBoardUtils.showKeybord(etText, getActivity());
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    btnCancel.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.INVISIBLE);
                }else{
                    btnCancel.setVisibility(View.INVISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            }
        });
        trackId = getArguments().getInt("trackId");

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_magic_text_edit;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel, R.id.root_view})
    void onClick(View v){
        switch (v.getId()){
            case R.id.btn_cancel:
                KeyBoardUtils.hideKeybord(etText, getActivity());
                if (listener != null)
                    listener.onEditDone(true, null);
                close();
                break;
            case R.id.btn_confirm:
            case R.id.root_view:
                KeyBoardUtils.hideKeybord(etText, getActivity());
                if (getArguments().getBoolean("addTrack")){
                    mDataHelper.textAdd(etText, trackId, getArguments().getString("magicId"), (Point) getArguments().getParcelable("point"));
                }else {
                    mDataHelper.textUpdate(etText, trackId, getArguments().getString("magicId"), (Point) getArguments().getParcelable("point"));
                }
                if (listener != null) {
                    if (!TextUtils.isEmpty(etText.getText().toString().trim()))
                    listener.onEditDone(false, etText.getText().toString());
                    else
                        listener.onEditDone(true, null);
                    close();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    private onEditDoneListener listener;
    public interface onEditDoneListener{
        void onEditDone(boolean isEmpty, String text);
    }
    public void setListener(onEditDoneListener listener){
        this.listener = listener;
    }
}
