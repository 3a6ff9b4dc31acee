/*
 * Wires a score-rank row holder to its views. The constructor looks up each required view by id in
 * source, failing if one is absent or of the wrong type, and stores it in the holder field. unbind
 * nulls those fields and then the holder reference, so a second call throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedScoreAdapter$ScoreViewHolder_ViewBinding<T extends NyedScoreAdapter.ScoreViewHolder> implements Unbinder {
  protected T target;

  public NyedScoreAdapter$ScoreViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    // line2 is kept as a plain View because the holder only toggles its visibility.
    target.line = finder.findRequiredView(source, R.id.line2, "field 'line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.time = null;
    target.tvRank = null;
    target.line = null;

    this.target = null;
  }
}
