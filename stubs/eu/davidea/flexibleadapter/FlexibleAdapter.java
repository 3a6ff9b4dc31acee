// Stand-in for eu.davidea.flexibleadapter.FlexibleAdapter (flexible-adapter 5.x, not served by Maven
// Central): a RecyclerView adapter whose items (IFlexible) name their layout and make and bind their own
// view holders. The listeners argument is accepted; this stand-in defines no listener types.
package eu.davidea.flexibleadapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mItems;

    public FlexibleAdapter(@Nullable List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners) {
        mItems = items == null ? new ArrayList<T>() : items;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return item.createViewHolder(view, this);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }
}
