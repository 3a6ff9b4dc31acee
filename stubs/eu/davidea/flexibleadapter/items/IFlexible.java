// Stand-in for eu.davidea.flexibleadapter.items.IFlexible (flexible-adapter 5.x, not served by Maven
// Central): an item of a FlexibleAdapter, which names its layout and makes and binds its own view holder.
package eu.davidea.flexibleadapter.items;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    @LayoutRes
    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads);
}
