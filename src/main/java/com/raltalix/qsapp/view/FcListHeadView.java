package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * Header view for the list. Its bound fields are set only in onFinishInflate, so an instance built
 * with new stays unbound and any method below would hit null fields; use newInstance or XML
 * inflation.
 */
public class FcListHeadView extends RelativeLayout {
    @BindView(R.id.fc_action_bar)
    FcListHeadView fcListHeadView;
    @BindView(R.id.btn_re_upload_video)
    public View btnReUploadVideo;
    @BindView(R.id.fc_hint_new_msg)
    public View layoutHintNewMsg;
    @BindView(R.id.fc_actionbar_uploading)
    public View layoutUploading;
    @BindView(R.id.iv_video_cover)
    public ImageView videoCover;
    @BindView(R.id.uploadProgress)
    public ProgressBar progressBar;
    @BindView(R.id.tv_unread_msg_num)
    public TextView tvUnreadMsg;
    @BindView(R.id.line)
    View line;


    public FcListHeadView(Context context) {
        super(context);
    }

    public FcListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static FcListHeadView newInstance(ViewGroup parent) {
        // With attachToRoot false, inflate returns the layout's root rather than parent, so this
        // cast holds only while that root element is FcListHeadView.
        return (FcListHeadView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_fc_list, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must follow super.onFinishInflate so the children exist; every BindView field is
        // null before this line.
        ButterKnife.bind(this);

    }


    private View.OnClickListener mListener;

    public void setClickListener(View.OnClickListener l) {
        mListener = l;
    }


    public void hideHintLayout() {
        fcListHeadView.setVisibility(View.GONE);
    }


    /**
     * Optional lets any of these ids be absent from the layout without failing the bind; absent
     * ones just get no click handling.
     */
    @Optional
    @OnClick({R.id.btn_re_upload_video, R.id.fc_icon, R.id.btn_send_fc, R.id.btnSetFcPermission, R.id.btn_hint_new_msg})
    void onClick(View view) {
        // Clicks that arrive before setClickListener are dropped.
        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    //开始上传
    public void onUploadStart(String localPath) {
        ImageLoader.loadVideoThumbnail(videoCover.getContext(), localPath, videoCover);
        // Resets to 0 so a bar left over from an earlier upload does not start at its old value.
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);

        layoutUploading.setVisibility(View.VISIBLE);
        line.setVisibility(VISIBLE);
    }

    public void onUploadProgress(int progress) {

        progressBar.setProgress(progress);

    }

    public void onUploadEnd(boolean success) {
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }

        // On failure the uploading row and line stay visible with the retry button shown, and the
        // bar stays INVISIBLE, so it keeps its space.
        if (success) {
            layoutUploading.setVisibility(GONE);
            line.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            btnReUploadVideo.setVisibility(VISIBLE);
        }
    }


}
