/*
 * Shows one avatar entry in a care list or a browse list. A factory inflates it, onFinishInflate
 * binds the child views, and one of two init methods fills it. Both init methods hide the heart
 * icon and turn off avatar clicks outside detail mode. Tapping the avatar calls
 * UserCenterActivity.jumpTo with the stored uid and then finishes the hosting activity.
 */
package com.raltalix.qsapp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friendcircle.BaseInfo;
import com.raltalix.qsapp.model.friendcircle.CareList;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.StringUtils;

public class FcCareListItem extends RelativeLayout{

    @BindView(R.id.ic_glod_care)
    public ImageView mIcGlodCare;
    @BindView(R.id.iv_avatar)
    public ImageView mIvAvatar;
    @BindView(R.id.iv_heart)
    public ImageView mIvHeart;
    @BindView(R.id.tv_secsion)
    public TextView tvSesc;
    private BaseInfo mData;
    private String uid;
    private boolean mIsFcDetail;

    public FcCareListItem(Context context) {
        super(context);
    }

    public FcCareListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FcCareListItem newInstance(Context context) {
        // The cast requires the layout's root to be this class. Because the parent is null, the
        // root's XML layout params are not applied.
        FcCareListItem view = (FcCareListItem) LayoutInflater.from(context).inflate(R.layout.item_fc_care_list, null);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void initView(CareList data,boolean fcDetail) {
        mData = data;
        setFcDetailMode(fcDetail);
        ImageLoader.loadAvatar(mIvAvatar.getContext(), data.getHeadurl(), mIvAvatar);
        uid = mData.getUid();

        // The score label shows only when top is below 4 and the score is nonzero. Otherwise it is
        // INVISIBLE and keeps its space. Example: top 2 with score 15 shows the converted score
        // followed by a quote mark; top 5 hides it.
        if (data.top < 4) {
            if (data.score != 0) {
                tvSesc.setVisibility(VISIBLE);
                tvSesc.setText(StringUtils.numConvertToStr(data.score) + "\"");
            }else {
                tvSesc.setVisibility(INVISIBLE);
            }
        } else {
            tvSesc.setVisibility(INVISIBLE);
        }
        // The care icon is always reset to the gray drawable, so reusing the view for another
        // entry never keeps an earlier image.
        mIcGlodCare.setImageResource(R.drawable.ic_care_gray);

    }


    private void setFcDetailMode(boolean fcDetail) {
        mIsFcDetail = fcDetail;
        // This only disables clicks. Detail mode leaves the avatar's existing clickable setting as
        // it was.
        if (!mIsFcDetail) {
            mIvAvatar.setClickable(false);
        }
        mIvHeart.setVisibility(GONE);
    }

    @OnClick(R.id.iv_avatar)
    public void onClick(View view) {
        // The finish call needs the context to be an Activity; the cast throws otherwise.
        UserCenterActivity.jumpTo(getContext(), uid);
        ((Activity) getContext()).finish();
    }

    /**
     * Unlike initView, this leaves mData unset. The avatar loads only when the browse head URL for
     * this uid is non-empty; otherwise the previous image stays.
     */
    public void initBrowseView(FcInfo mFcInfo, String uid,boolean fcDetail) {
        setFcDetailMode(fcDetail);
        tvSesc.setVisibility(INVISIBLE);


        this.uid = uid;
        String broweseHeadUrl = mFcInfo.getBroweseHeadUrl(uid);
        if(!TextUtils.isEmpty(broweseHeadUrl)) {
            ImageLoader.loadAvatar(mIvAvatar.getContext(), broweseHeadUrl, mIvAvatar);
        }

    }
}
