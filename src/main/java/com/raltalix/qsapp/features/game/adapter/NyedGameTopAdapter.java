/*
 * Lists received red packets, one row per NyedFriend entry, and passes taps to an optional
 * listener. Each row shows the sender's avatar and name, the packet amount, and a label that tells
 * an official packet from a friend's. The class is marked deprecated.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

@Deprecated
public class NyedGameTopAdapter extends BaseAdapter2<NyedGameTopAdapter.RechargeViewHolder, NyedFriend> {

  private OnItemClickListener mListener;

  public OnItemClickListener getListener() {
    return mListener;
  }

  public void setListener(OnItemClickListener listener) {
    mListener = listener;
  }

  @Override
  public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive, parent, false);
    return new RechargeViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RechargeViewHolder holder, int position) {
    NyedFriend friend = getData(position);
    holder.bind(friend);
  }

  public interface OnItemClickListener {
    void onItemClick(NyedFriend entity);
  }


  /**
   * The uid read from the account at construction is stored per holder, but bind does not use it.
   */
  class RechargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    @BindView(R.id.avatar)
    RoundImageView head;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.tv_name)
    TextView name;
    @BindView(R.id.tv_time)
    TextView time;
    @BindView(R.id.tv_receive_money)
    TextView receiveMoeny;
    private NyedFriend mFriend;
    String mUid;

    public RechargeViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      mUid = Account.getUser().uid;
      itemView.setOnClickListener(this);
    }

    public void bind(NyedFriend friend) {
      this.mFriend = friend;

       // getIsEatoffi chooses the label for an official packet; any other entry is labelled as a
       // friend's packet. Both labels begin with the currency unit, which follows the amount.
       if(mFriend.getIsEatoffi()){
          from.setText("元官方红包");
        }else {
       from.setText("元好友红包");
      }
      ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(), head);
      name.setText(mFriend.getUsername());
      // Unlike the friends grid, the amount is printed with no prefix, and time is never set in
      // bind.
      receiveMoeny.setText(String.valueOf(mFriend.getRp_amount()));

    }

    @Override
    public void onClick(View v) {
      // With no listener set, taps are ignored instead of throwing.
      if (mListener != null) {
        mListener.onItemClick(mFriend);
      }
    }
  }
}
