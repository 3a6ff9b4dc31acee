/*
 * Renders one gift tile in a gift picker and tracks whether it is selected. Child views are bound
 * in onFinishInflate, so the init and selection methods only work on an instance that has finished
 * inflating, such as one from newInstance. newInitView picks one of three looks from a purchase
 * record, a sent record and whether the gift animation downloaded. initView picks one of two looks
 * from the gift's enable flag. Selection is kept in two places: setSecletStatus marks the root
 * view selected and recolors it, while setChecked keeps a separate flag that drives the check
 * icon.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.ImageLoader;

public class FcGiftItemView extends RelativeLayout {

    @BindView(R.id.iv_fix_time)
    ImageView mIvFixTime;
    @BindView(R.id.iv_gift)
    ImageView mIvGift;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_ifcoin)
    TextView mTvIfcoin;
    @BindView(R.id.tv_lbl)
    TextView mTvLbl;
    @BindView(R.id.tv_diamond)
    TextView mTvDiamond;
    @BindView(R.id.iv_selected)
    ImageView mIvSelected;
    @BindView(R.id.iv_already_sent)
    ImageView mIvAlreadySent;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.ll_sent_layout)
    RelativeLayout llSentLayout;
    @BindView(R.id.rl_no_sent)
    RelativeLayout rlNoSent;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.ll_coin)
    LinearLayout mLlCoin;
    @BindView(R.id.tv_send_hint)
    TextView mTvSendHint;
    @BindView(R.id.tv_alerady_buy)
    TextView mTvAleradyBuy;
    @BindView(R.id.rl_avar)
    RelativeLayout mRlAvar;
    /**
     * Purchase record held for callers through the getter and setter; the view methods here don't
     * read it.
     */
    private PayInfo payInfo;

    private boolean isSelect;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo pyInfo) {
        this.payInfo = pyInfo;
    }

    /**
     * Sent record held for callers; as with payInfo, the view methods here take their records as
     * arguments and don't read this field.
     */
    private FcRep fcRep;

    public FcRep getFcRep() {
        return fcRep;
    }

    public void setFcRep(FcRep fcRep) {
        this.fcRep = fcRep;
    }

    public FcGiftItemView(Context context) {
        super(context);
    }

    public FcGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with no parent, so the layout root's params are not applied until a caller adds the
     * view somewhere. The cast requires the layout's root element to be this class.
     */
    public static FcGiftItemView newInstance(Context context) {
        return (FcGiftItemView) LayoutInflater.from(context).inflate(R.layout.item_fc_gift, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields, which are null until this runs; calling any init or
        // selection method before inflation completes throws a NullPointerException.
        ButterKnife.bind(this);
    }

    /**
     *送礼
     */
    public void newInitView(GiftInfo giftInfo, @Nullable PayInfo py, boolean downLoadAnimationSuccess, FcRep repPy) {
        // Either record counts as already bought, and in both cases the coin and diamond price row
        // is hidden.
        if (py != null || repPy != null) {  /*已经购买过*/
            mLlCoin.setVisibility(GONE);
            // repPy wins, so when both records are present the sent look is used. When repPy is
            // null, the outer test guarantees that py is non-null, so py.getHeadurl() below can't
            // hit null.
            if (repPy == null) {
                llSentLayout.setVisibility(VISIBLE);
                rlNoSent.setVisibility(View.GONE);
                mRlAvar.setVisibility(VISIBLE);
                // The text means "purchased"; it is shown beside the buyer's avatar.
                mTvSendHint.setText("已购买");
                ImageLoader.loadAvatar(mIvAvatar.getContext(), py.getHeadurl(), mIvAvatar);
            } else {  /*已经送过别人*/
                // The sent look hides the name and avatar and shows the full-colour icon with a
                // hint meaning "sent".
                mTvDesc.setVisibility(View.GONE);
                mRlAvar.setVisibility(View.GONE);
                llSentLayout.setVisibility(VISIBLE);
                ImageLoader.loadthumb(mIvGift.getContext(), giftInfo.icon, mIvGift);
                mTvSendHint.setText("已发送");
            }
        } else {   /*从来没有送过*/
            mRlAvar.setVisibility(GONE);
            mTvDesc.setVisibility(VISIBLE);
            llSentLayout.setVisibility(View.GONE);
            // A failed animation download shows the disabled icon and the greyer text colour, so
            // the tile reads as unavailable.
            if (downLoadAnimationSuccess) {
                ImageLoader.loadthumb(mIvGift.getContext(), giftInfo.icon, mIvGift);
                mTvDesc.setTextColor(getResources().getColor(R.color.white));
            } else {
                ImageLoader.loadthumb(mIvGift.getContext(), giftInfo.iconDisabled, mIvGift);
                mTvDesc.setTextColor(getResources().getColor(R.color.alerady_send));
            }
            mTvDesc.setText(giftInfo.name);
            // The row is hidden only when both prices are zero. A gift with price 5 and diamond 0
            // still shows the row, with "0" beside the diamond icon.
            if (giftInfo.price == 0 && giftInfo.diamond == 0) {
                mLlCoin.setVisibility(GONE);
            } else {
                mLlCoin.setVisibility(VISIBLE);
                setCompoundDrawableIcon(mTvIfcoin, R.drawable.small_ifcoin_icon, true);
                setCompoundDrawableIcon(mTvDiamond, R.drawable.small_diamond_icon, true);
                // Concatenating with "" turns the number into text; passing an int straight to
                // setText would be taken as a string resource id.
                mTvIfcoin.setText("" + giftInfo.price);
                mTvDiamond.setText("" + giftInfo.diamond);
            }
        }
    }

    /**
     * The selected state lives on mRootView, and getSelectStatus reads it back from there rather
     * than from isSelect.
     */
    public void setSecletStatus(boolean selected) {
        this.isSelect = selected;
        mRootView.setSelected(isSelect);
        if (isSelect)
            mRootView.setBackgroundColor(getResources().getColor(R.color.new_gift_select_bg));
        else
            mRootView.setBackgroundColor(getResources().getColor(R.color.no_send));
    }

    public boolean getSelectStatus() {
        return mRootView.isSelected();
    }

    /**
     * Two-state binding: enable true is the not-yet-sent look, and false shows the sender's avatar
     * on a different background. Both branches then set the name and both prices, and zero prices
     * are not hidden as they are in newInitView.
     */
    public void initView(GiftInfo giftShowList) {
        if (giftShowList.enable) {  /*没有送*/
            mRootView.setBackgroundColor(getResources().getColor(R.color.no_send));
            llSentLayout.setVisibility(View.GONE);
            rlNoSent.setVisibility(VISIBLE);
            ImageLoader.loadthumb(mIvGift.getContext(), giftShowList.icon, mIvGift);
            setCompoundDrawableIcon(mTvDiamond, R.drawable.small_diamond_icon, true);
            setCompoundDrawableIcon(mTvIfcoin, R.drawable.small_ifcoin_icon, true);
            mTvDesc.setTextColor(getResources().getColor(R.color.white));
            mIvAlreadySent.setVisibility(View.GONE);
            mIvAvatar.setVisibility(View.GONE);
        } else {   /*已经送过*/
            mRootView.setBackgroundColor(getResources().getColor(R.color.already_bg));
            rlNoSent.setVisibility(View.GONE);
            llSentLayout.setVisibility(VISIBLE);
            mIvAlreadySent.setVisibility(VISIBLE);
            mIvAvatar.setVisibility(VISIBLE);
            ImageLoader.loadAvatar(mIvAvatar.getContext(), giftShowList.getHeadurl(), mIvAvatar);
        }
        mTvDesc.setText(giftShowList.name);
        mTvIfcoin.setText("" + giftShowList.price);
        mTvDiamond.setText("" + giftShowList.diamond);
        // Copies the check flag into this view's own selected state; the check icon itself changes
        // only through setChecked.
        setSelected(mChecked);
    }

    /**
     * Check flag kept apart from the root view's selected state that setSecletStatus uses.
     */
    private boolean mChecked;

    /**
     * Puts the icon at the start of the text at its intrinsic size and clears the top, right and
     * bottom drawables.
     */
    private void setCompoundDrawableIcon(TextView textview, int drawablid, boolean enable) {
        textview.setCompoundDrawablesWithIntrinsicBounds(drawablid, 0, 0, 0);
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        // INVISIBLE rather than GONE keeps the icon's space, so the tile's layout doesn't shift
        // when it is toggled.
        mIvSelected.setVisibility(mChecked ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        return mChecked;
    }

}
