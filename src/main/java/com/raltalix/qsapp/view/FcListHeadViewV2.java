/*
 * Shows one video upload in a list header: a thumbnail, a progress bar, a status text, and retry
 * and cancel controls. Once the view is inflated from header_fc_list2, onFinishInflate binds the
 * child fields through ButterKnife, so every other method works only after inflation has finished.
 * setVideoBean picks one of two states from the bean's project status: the uploading state
 * (onUploadStart, then onUploadProgress) or the failed state (onUploadEnd(false), then
 * showWaittingVideo). Clicks on the retry and cancel views go to the one listener given to
 * setClickListener.
 */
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
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.utils.ImageLoader;

public class FcListHeadViewV2 extends RelativeLayout {

    /**
     * Bound to R.id.fc_action_bar and typed as this same class, so showing or hiding it toggles
     * that child.
     */
    @BindView(R.id.fc_action_bar)
    FcListHeadViewV2 fcListHeadView;
    @BindView(R.id.btn_re_upload_video)
    public View btnReUploadVideo;
    @BindView(R.id.fc_actionbar_uploading)
    public View layoutUploading;
    @BindView(R.id.iv_video_cover)
    public ImageView videoCover;
    @BindView(R.id.uploadProgress)
    public ProgressBar progressBar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.iv_cancel)
    View ivCancel;
    @BindView(R.id.fl_layout)
    View layoutAll;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    public FcListHeadViewV2(Context context) {
        super(context);
    }

    public FcListHeadViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcListHeadViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * attachToRoot is false, so the caller must add the returned view itself; the cast succeeds
     * only if the layout's root element is this class, otherwise it throws ClassCastException.
     */
    public static FcListHeadViewV2 newInstance(ViewGroup parent) {
        return (FcListHeadViewV2) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_fc_list2, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the children exist; until then every @BindView field is null.
        ButterKnife.bind(this);

    }


    /**
     * Stays null until setClickListener is called, and while it is null, clicks are ignored.
     */
    private View.OnClickListener mListener;

    public void setClickListener(View.OnClickListener l) {
        mListener = l;
    }


    /**
     * Every status other than FAILURE counts as uploading, and bean must be non-null.
     */
    public void setVideoBean(VideoBean bean) {
        if (bean.getProjectStatus() != ProjectStatus.FAILURE) {
            onUploadStart(bean.thumbCache);
            onUploadProgress(bean.getProgress());
        } else {
            onUploadEnd(false);
            showWaittingVideo(bean.thumbCache);
        }
    }

    public void hideHintLayout() {
        fcListHeadView.setVisibility(GONE);
        layoutAll.setVisibility(GONE);
        line.setVisibility(GONE);
        progressBar.setVisibility(GONE);

    }


    /**
     * The retry and cancel views both land here, and the listener tells them apart by the view
     * argument.
     */
    @Optional
    @OnClick({R.id.btn_re_upload_video, R.id.iv_cancel})
    void onClick(View view) {
        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    //开始上传
    public void onUploadStart(String localPath) {
        // Progress is reset to 0 before the bar is shown, so a value left from an earlier upload
        // does not appear.
        ImageLoader.loadVideoThumbnail(videoCover.getContext(), localPath, videoCover);
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        viewHint();
    }

    public void viewHint() {
        layoutUploading.setVisibility(View.VISIBLE);
        line.setVisibility(VISIBLE);
        fcListHeadView.setVisibility(VISIBLE);
        layoutAll.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the space of both controls, so the layout does not
        // shift when the failed state shows them.
        btnReUploadVideo.setVisibility(INVISIBLE);
        ivCancel.setVisibility(INVISIBLE);
        tvStatus.setText(getResources().getString(R.string.req_friend_ing));
    }


    /**
     * Shows the bar again if onUploadEnd hid it; the value is passed straight to ProgressBar,
     * which clamps it to its max.
     */
    public void onUploadProgress(int progress) {
        if (progressBar != null) {
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * On success the uploading row and the divider collapse with GONE; on failure they stay and
     * the retry button appears.
     */
    public void onUploadEnd(boolean success) {
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
        if (success) {
            layoutUploading.setVisibility(GONE);
            line.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            btnReUploadVideo.setVisibility(VISIBLE);
        }
    }

    /**
     * Failed state: shows the whole header with the req_frined_failed text, the retry and cancel
     * controls, and a hidden bar.
     */
    public void showWaittingVideo(String localPath) {
        ImageLoader.loadVideoThumbnail(videoCover.getContext(), localPath, videoCover);
        fcListHeadView.setVisibility(VISIBLE);
        layoutAll.setVisibility(VISIBLE);
        layoutUploading.setVisibility(View.VISIBLE);
        line.setVisibility(VISIBLE);
        tvStatus.setText(getResources().getString(R.string.req_frined_failed));
        btnReUploadVideo.setVisibility(VISIBLE);
        ivCancel.setVisibility(VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
    }


}
