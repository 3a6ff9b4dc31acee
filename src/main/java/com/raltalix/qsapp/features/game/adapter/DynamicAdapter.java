/*
 * Feeds NyedFriend entries into an auto-rolling list, one carousel row each. onCreateViewHolder
 * inflates a row whose holder binds its avatar and text views through ButterKnife, and oBindView
 * fetches the entry for a position and hands it to the holder. Each row's text is not formatted
 * here but comes from the DynamicCallback given to the constructor.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.raltalix.qsapp.view.RoundImageView;

/**
 * 动态内容Adapter
 */
public class DynamicAdapter extends AutoRollRecyleView.AutoRollAdapter<DynamicAdapter.DynamicViewHolder, NyedFriend>  {

  /**
   * Each bound row asks this callback for its text, so the screen that owns the adapter decides
   * the wording without the adapter knowing the format.
   */
  private DynamicCallback mCallback;

  public DynamicAdapter(int mCount, DynamicCallback mCallback) {
    super(mCount);
    this.mCallback = mCallback;
  }

  @Override
  protected void oBindView(DynamicViewHolder holder, int position) {
    NyedFriend entity = getData(position);
    holder.bind(entity);
  }

  @Override
  public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, null);
    return new DynamicViewHolder(v);
  }

  class DynamicViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    RoundImageView mAvatar;
    @BindView(R.id.tv_txt)
    TextView mTvTxt;

    public DynamicViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind( NyedFriend val) {
      ImageLoader.loadAvatar(mAvatar.getContext(),val.getHeadurl(), mAvatar);
      // Avatar and text are both set on every bind, so a recycled row keeps nothing from its
      // previous entry.
      mTvTxt.setText(mCallback.getDisplayText(val));
    }
  }

  public interface DynamicCallback{
    String getDisplayText(NyedFriend val);
  }
}
