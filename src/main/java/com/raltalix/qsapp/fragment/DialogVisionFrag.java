/*
 * Update prompt dialog that shows a message taken from its arguments. When the user chooses to
 * update, it starts APPUpdateDownLoadService with the download URL from the same arguments and
 * then closes; cancelling just closes. The arguments are cached in onViewCreated, so
 * startDownload() relies on the view having been created first.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.service.APPUpdateDownLoadService;

/**
 * 版本更新确认框
 */
public class DialogVisionFrag extends BaseDialogFragment {
    @BindView(R.id.vision_text)
    TextView vision_text;

    public static DialogVisionFrag newInstance(@NonNull Bundle args) {
        DialogVisionFrag frag = new DialogVisionFrag();
        frag.setArguments(args);
        return frag;
    }

    private Bundle args;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored here because startDownload() reads the URL from it when the update button is
        // tapped.
        args =getArguments();
        // Falls back to the built-in message when the "text" key is absent.
        String text= args.getString("text","当前版本不可用，请进行更新");
        vision_text.setText(text);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vision_check;
    }

    @OnClick({R.id.btnChange, R.id.btnCancel})
    void onClickActionButton(View v) {

        switch (v.getId()) {
            case R.id.btnChange:
                // Runs before dismiss() so getActivity() still returns the host when startService
                // is called.
                startDownload();
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    private void startDownload() {
        // The action and extra keys are plain strings that must match what the service reads.
        Intent intent = new Intent(LibApp.getAppContext(), APPUpdateDownLoadService.class);
        intent.setAction("com.raltalix.qsapp.service.action.update");
        // A missing "safari_url" key puts a null URL in the intent.
        intent.putExtra("com.raltalix.qsapp.service.extra.url", args.getString("safari_url"));
        intent.putExtra("com.raltalix.qsapp.service.extra.file.name", "iFme");
        getActivity().startService(intent);
    }
}
