/*
 * Flattens a two-level tree of parent and child items into one row list for a RecyclerView, and
 * folds or unfolds a parent's children when its row is clicked. Callers register parents and
 * children with the expandUpdate overloads, which wrap them in ExpandParent and ExpandChild
 * records keyed by ids. They then call expandNotifyUpdate, which rebuilds the visible rows and
 * pushes them to the base adapter as a full refresh. The rows hold the wrappers, while getItem
 * hands bound views the wrapped data. ExpandItemView wires each row's click back to toggleParent,
 * which flips the flag and rebuilds.
 */
package com.raltalix.qsapp.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.raltalix.qsapp.adapters.bean.IChildItem;
import com.raltalix.qsapp.adapters.bean.IExpandItem;
import com.raltalix.qsapp.adapters.bean.IItem;
import com.raltalix.qsapp.adapters.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 2级树形列表adapter 泛型: K 你的父级实体 V 你的子级实体 E 父级view
 */
public abstract class BaseExpandAdapter<K extends IExpandItem, V extends IChildItem, E extends BaseExpandAdapter.ExpandItemView> extends CommonRcvAdapter<IItem> {
    /**
     * Visible rows in display order: each parent wrapper, followed by its child wrappers when it
     * is expanded; expandNotifyUpdate rebuilds it from scratch.
     */
    private List<IItem> mContents = new ArrayList<>();
    /**
     * Static, so parent and child ids come from one counter shared by every adapter instance and
     * are never reused; a parent and a child never get the same id.
     */
    private static int sExpandId = 0;
    /**
     * Child wrappers keyed by their parent's id; a parent with no entry has no children.
     */
    private Map<Integer, List<ExpandChild<V>>> mLayerData = new HashMap<>();
    /**
     * Parent wrappers in registration order, or in compareTo order once sorted with isSortList
     * set.
     */
    private List<ExpandParent<K>> mParents = new ArrayList<>();
    private OnParentExpandListener<K> mParentExpandListener;
    /**
     * When true, rebuildContents sorts parents and children by their data's compareTo before
     * laying them out.
     */
    private boolean isSortList = false;

    public BaseExpandAdapter() {
        // On a grid, parent rows span the full width and children take one cell each, so with a
        // span count of 3 the children of a parent fill rows of three under it.
        setSpanSizeCallback(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItem returns the unwrapped data, so the check is on the parent data type;
                // before the adapter is attached to a grid every row spans 1.
                return getItem(position) instanceof IExpandItem && mGridLayoutManager != null ?
                        mGridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    public boolean isSortList() {
        return isSortList;
    }

    public BaseExpandAdapter setSortList(boolean sortList) {
        isSortList = sortList;
        return this;
    }

    /**
     * 加入一个子节点，同一个父级data可以多次调用
     */
    public BaseExpandAdapter expandUpdate(K data, V child) {
        // Reuses a parent whose data equals this one, so a second call with an equal parent
        // appends to the same child list instead of adding a second parent row.
        ExpandParent<K> parent = findOrCreateParent(data);
        addChild(parent, child);
        return this;
    }


    /**
     * 单条解析，适用于尽加父节点
     */
    public BaseExpandAdapter expandUpdate(K data) {
        // Registers the parent without adding a child; it still shows as a row, and an existing
        // equal parent keeps its children.
        findOrCreateParent(data);
        return this;
    }

    /**
     * 把展开状态同步到id相同的父节点
     */
    private boolean updateParentExpand(ExpandParent parent) {
        // Compares ids, not data; returns false when no parent with that id is registered, and
        // toggleParent then skips the rebuild.
        boolean isUpdated = false;
        for (ExpandParent<K> expandParent : mParents) {
            if (expandParent.id == parent.id) {
                expandParent.isExpand = parent.isExpand;
                isUpdated = true;
                break;
            }
        }
        return isUpdated;
    }

    /**
     * 批量树形逻辑解析
     *
     * @param expandsMap
     * 情况: 部分parent为空 , 任一child为空
     */
    public BaseExpandAdapter expandUpdate(Map<K, List<V>> expandsMap) {
        // A null or empty map does nothing. A key whose list is null or empty is registered as a
        // parent with no children. The map is the whole tree: the children it holds replace the
        // ones added before, while parents are matched as in findOrCreateParent.
        if (expandsMap != null && !expandsMap.isEmpty()) {
            // Only children are dropped; parents keep their ids and expanded flags, so a parent
            // missing from the map still shows as a row with no children.
            mLayerData.clear();
            Set<K> keys = expandsMap.keySet();
            for (K k : keys) {
                List<V> asks = expandsMap.get(k);
                if (asks == null || asks.isEmpty()) {
                    expandUpdate(k);
                } else {
                    for (V child : asks) {
                        expandUpdate(k, child);
                    }
                }

            }
        }
        return this;
    }

    private ExpandParent<K> findOrCreateParent(K data) {
        ExpandParent<K> result = null;
        if (!mParents.isEmpty()) {
            for (ExpandParent<K> item : mParents) {
                if (item.data.equals(data)) {
                    result = item;
                    // Swaps in the new instance, which equals the old one but may carry newer
                    // fields; registering parent P again with a changed title keeps P's id,
                    // children and expanded state but binds the new title.
                    result.data = data;
                    break;
                }
            }
            if (result == null) {
                result = createParent(data);
            }
        } else {
            result = createParent(data);
        }
        return result;
    }

    private ExpandParent<K> createParent(K data) {
        ExpandParent<K> result = new ExpandParent<>(data);
        // New parents take the next shared id, start expanded by ExpandParent's default and go
        // after the existing parents.
        result.id = sExpandId++;
        mParents.add(result);
        return result;
    }

    private void addChild(ExpandParent<K> parent, V data) {
        // Creates the list on the first child; the list is removed and put back under the same
        // key, so the map holds one list per parent id. Duplicate children are kept, each with its
        // own id.
        List<ExpandChild<V>> list = mLayerData.get(parent.id);
        if (list == null) {
            list = new ArrayList<>();
        } else {
            mLayerData.remove(parent.id);
        }
        ExpandChild<V> child = new ExpandChild<>(data);
        child.id = sExpandId++;
        child.parentId = parent.id;
        list.add(child);
        mLayerData.put(parent.id, list);
    }

    private void toggleParent(int position) {
        // Positions outside the rows are ignored, and so are child rows, so clicking a child only
        // reaches the item click listener.
        if (mContents.size() > position && position >= 0) {
            IItem item = mContents.get(position);
            if (item instanceof ExpandParent) {
                ExpandParent parent = (ExpandParent) item;
                // The row holds the same wrapper object that mParents holds, so the flag flips on
                // the registered parent; updateParentExpand then checks that the id is registered
                // before the rebuild.
                parent.isExpand = !parent.isExpand;
                if (updateParentExpand(parent)) {
                    expandNotifyUpdate();
                }
            }
        }
    }

    protected int getParentId(int position) {
        // position must lie within the current rows, or get throws. Rows A (id 0) and a1 (parentId
        // 0) both give 0; any other row gives -1.
        IItem iItem = mContents.get(position);
        return iItem == null ? -1 : iItem instanceof ExpandParent ?
                ((ExpandParent) iItem).id :
                iItem instanceof ExpandChild ?
                        ((ExpandChild) iItem).parentId :
                        -1;
    }

    @Override
    protected IItem getItem(int position) {
        // Out-of-range positions yield null from the base, which falls to the last branch; data
        // that is not an IItem fails the cast, and the row reads as null.
        IItem result = super.getItem(position);
        try {
            if (result instanceof ExpandParent) {
                result = (IItem) ((ExpandParent) result).data;
            } else if (result instanceof ExpandChild) {
                result = (IItem) ((ExpandChild) result).data;
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    protected IItem getParentItem(int position) {
        // Like getItem, but a child row resolves to its parent's data by scanning mParents for the
        // matching id, and gives null if none matches.
        IItem result = super.getItem(position);
        try {
            if (result instanceof ExpandParent) {
                result = (IItem) ((ExpandParent) result).data;
            } else if (result instanceof ExpandChild) {
                ExpandChild child = (ExpandChild) result;
                ExpandParent parent = null;
                for (ExpandParent ep : mParents) {
                    if (ep.id == child.parentId) {
                        parent = ep;
                        break;
                    }
                }
                result = parent == null ? null : (IItem) parent.data;
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @NonNull
    @Override
    protected ItemView<IItem> getItemView(int viewType) {
        // Every view type gets the same kind of item view, so a subclass tells parent and child
        // rows apart inside it, for example by the item's type.
        return getExpandItemView();
    }

    /**
     * The hooks receive the unwrapped data in row order, or null when there are no rows; the flush
     * skips the diff and copies the rows into the base list.
     */
    public void expandNotifyUpdate() {
        mContents.clear();
        rebuildContents();
        List<IItem> items = collectItems();
        onBeforeUpdateDate(items);
        onDataUpdate(mContents, true);
        onAfterUpdateData(items);
    }

    protected void onBeforeUpdateDate(List<IItem> items) {

    }

    protected void onAfterUpdateData(List<IItem> items) {

    }

    @SuppressWarnings({"unchecked", "Convert2streamapi"})
    private void rebuildContents() {
        // Parents A, expanded with children a1 and a2, and B, collapsed, give rows A, a1, a2, B,
        // and the listener hears (A, true) then (B, false).
        if (!mParents.isEmpty()) {
            sortParents();
            for (ExpandParent<K> item : mParents) {
                mContents.add(item);
                if (item.isExpand) {
                    List<ExpandChild<V>> childList = mLayerData.get(item.id);
                    if (childList != null && !childList.isEmpty()) {
                        // An expanded parent with no children gets no callback at all.
                        notifyParentExpand(item.data, true);
                        sortChildren(childList);
                        for (ExpandChild<V> itemChild : childList) {
                            mContents.add(itemChild);
                        }
                    }
                } else {
                    notifyParentExpand(item.data, false);
                }
            }
        }
    }

    private void notifyParentExpand(K data, boolean isExpand) {
        if (mParentExpandListener != null) {
            mParentExpandListener.onParentExpand(data, isExpand);
        }
    }

    public boolean isParentExpand(K data) {
        // Matches by equals, as findOrCreateParent does; unregistered data gives false, and a new
        // parent gives true before any click because parents start expanded.
        boolean result = false;
        for (ExpandParent<K> item : mParents) {
            if (item.data.equals(data)) {
                result = item.isExpand;
                break;
            }
        }
        return result;
    }

    // -------------------------- sort ------------------------------------------------------

    private void sortChildren(List<ExpandChild<V>> childList) {
        // Collections.sort is stable, so items that compare equal, including those whose data is
        // not Comparable, keep their registration order.
        if (isSortList()) {
            //noinspection unchecked
            Collections.sort(childList, new Comparator<ExpandChild<V>>() {
                @Override
                public int compare(ExpandChild<V> o1, ExpandChild<V> o2) {
                    return compareChildren(o1, o2);
                }
            });
        }
    }

    private int compareChildren(ExpandChild<V> o1, ExpandChild<V> o2) {
        // A pair counts as equal (0) when either data is null or the data is not Comparable; the
        // failed cast is caught and printed.
        int result = 0;
        try {
            Comparable oc1 = (Comparable) o1.data;
            if (oc1 != null && o2 != null && o2.data != null) {
                result = oc1.compareTo(o2.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void sortParents() {
        if (isSortList()) {
            //noinspection unchecked
            Collections.sort(mParents, new Comparator<ExpandParent<K>>() {
                @Override
                public int compare(ExpandParent<K> o1, ExpandParent<K> o2) {
                    return compareParents(o1, o2);
                }
            });
        }
    }

    private int compareParents(ExpandParent<K> o1, ExpandParent<K> o2) {
        int result = 0;
        try {
            Comparable oc1 = (Comparable) o1.data;
            if (oc1 != null && o2 != null && o2.data != null) {
                result = oc1.compareTo(o2.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    // -------------------------- sort------------------------------------------------------

    private List<IItem> collectItems() {
        // Returns null rather than an empty list when there are no rows.
        List<IItem> result = null;
        if (!mContents.isEmpty()) {
            result = new ArrayList<>();
            for (IItem item : mContents) {
                if (item instanceof ExpandParent) {
                    result.add((IItem) ((ExpandParent) item).data);
                } else if (item instanceof ExpandChild) {
                    result.add((IItem) ((ExpandChild) item).data);
                }
            }
        }
        return result;
    }

    public void setParentExpandListener(OnParentExpandListener<K> parentExpandListener) {
        mParentExpandListener = parentExpandListener;
    }

    private static class ExpandChild<V> implements IItem {
        private int parentId;
        private V data;
        private int id;

        ExpandChild(V data) {
            this.data = data;
        }
    }

    private static class ExpandParent<K> implements IItem {
        /**
         * Parents start expanded, so their children show on the first expandNotifyUpdate.
         */
        private boolean isExpand = true;
        private K data;
        private int id;

        ExpandParent(K data) {
            this.data = data;
        }
    }

    public interface OnParentExpandListener<K extends IExpandItem> {
        void onParentExpand(K data, boolean isExpand);
    }


    protected abstract E getExpandItemView();

    /**
     * Item view used for every row; its click handler forwards to the caller's listener and then
     * toggles the row when it is a parent.
     */
    public static abstract class ExpandItemView implements ItemView<IItem> {
        protected View itemView;
        protected BaseExpandAdapter mAdapter;
        private OnItemClickListener mItemClickListener;
        private OnItemClickListener mDefaultItemClickListener = new OnItemClickListener() {
            @Override
            public void itemClicked(int position, View view, IItem data) {
                if (mItemClickListener != null) {
                    // The caller's listener runs before the rows are rebuilt.
                    mItemClickListener.itemClicked(position, view, data);
                }
                mAdapter.toggleParent(position);
            }
        };

        public ExpandItemView(BaseExpandAdapter adapter) {
            mAdapter = adapter;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        @Override
        public void initViews(View itemView, int viewType) {
            this.itemView = itemView;
            initExpandViews(itemView, viewType);
        }

        protected abstract void initExpandViews(View itemView, int viewType);

        @Override
        public void onBindViewHolder(final IItem item, final int position, final int viewType) {
            // Stores the bind-time position on the view; the click reads it back, or -1 when the
            // tag is missing, which toggleParent ignores.
            itemView.setTag(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = itemView.getTag() == null ? -1 : (int) itemView.getTag();
                    mDefaultItemClickListener.itemClicked(pos, itemView, item);
                }
            });
            onBindExpandViewHolder(item, position, viewType);
        }

        protected abstract void onBindExpandViewHolder(IItem item, int position, int viewType);
    }
}
