/*
 * Shows an update prompt and drives an in-app download of the new version. The arguments decide
 * whether the prompt can be dismissed ("is_force"), which message appears ("text") and where to
 * download from ("safari_url"). Tapping the change button starts APPUpdateDownLoadService and
 * swaps the button for a progress ring. Progress and failure then arrive as CommonEvent posts on
 * the EventBus, which this fragment subscribes to between onViewCreated and onDestroyView. Either
 * completion or failure brings the button back.
 */
package com.raltalix.qsapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.service.APPUpdateDownLoadService;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软件更新弹窗
 */

public class DialogMustVisionFrag extends BaseDialogFragment {

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.vision_text)
    TextView vision_text;

    @BindView(R.id.progress_bar)
    FCRingView progressBar;

    @BindView(R.id.tv_download_progress)
    TextView tvProgress;

    @BindView(R.id.fl_progress)
    View fllayout;

    @BindView(R.id.btnChange)
    TextView btnChange;

    private int progress;

    private Bundle args;

    public static DialogMustVisionFrag newInstance(@NonNull Bundle args) {
        DialogMustVisionFrag frag = new DialogMustVisionFrag();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        args = getArguments();
        //控制取消按钮的显示
        boolean isForce = args.getBoolean("is_force", false);
        // A forced update hides the cancel button (INVISIBLE keeps its space) and swallows the
        // back key, so the dialog cannot be closed that way.
        if (isForce) {
            btnCancel.setVisibility(View.INVISIBLE);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Returning true consumes both the down and the up back events, while every
                    // other key passes through.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        String text = args.getString("text", "当前版本不可用，请进行更新");
        vision_text.setText(text);
        // This registration is paired with the unregister in onDestroyView; registering again
        // while still registered would make EventBus throw.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        try {
            // Events are matched by key through CommonEvent.equals, and data of the wrong type
            // throws inside the try and is reported to CrashReport instead of crashing.
            if (event.equals("key_progress")) {
                progress = (int) event.data;
                progressBar.setProgress(progress);
                tvProgress.setText(progress + "%");
                // Only an exact 100 restores the button; a final value below 100 leaves the ring
                // showing.
                if (progress == 100) {
                    fllayout.setVisibility(View.GONE);
                    btnChange.setVisibility(View.VISIBLE);
                }
            } else if (event.equals("key_download_fail")) {
                // A failure is acted on only when the data is true; false leaves the progress view
                // in place.
                boolean isFail = (boolean) event.data;
                if (isFail) {
                    fllayout.setVisibility(View.GONE);
                    btnChange.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vision_check;
    }

    @OnClick({R.id.btnCancel, R.id.btnChange})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnChange:
                try {
                    btnChange.setVisibility(View.INVISIBLE);
                    fllayout.setVisibility(View.VISIBLE);
                    // Sets the ring's maximum to 100 so values read as percentages, and a repeat
                    // tap after completion or failure starts the service again.
                    progressBar.setMaxProgress(100.0);
                    Intent intent = new Intent(LibApp.getAppContext(), APPUpdateDownLoadService.class);
                    intent.setAction("com.raltalix.qsapp.service.action.update");
                    // The URL comes from the "safari_url" argument; if that argument is absent, a
                    // null URL extra is passed to the service.
                    intent.putExtra("com.raltalix.qsapp.service.extra.url", args.getString("safari_url"));
                    intent.putExtra("com.raltalix.qsapp.service.extra.file.name", "iFme");
                    getActivity().startService(intent);
                    // Both the try and the catch end with break, so this case never falls through
                    // to default.
                    break;
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    break;
                }
            default:
                break;
        }
    }

}
