/*
 * Stands in for EasyRecyclerView's RecyclerArrayAdapter (com.jude:easyrecyclerview), which no
 * registry serves: a RecyclerView adapter over a list of items, with header and footer rows around
 * the data rows, item clicks, and mutators that notify the rows they change. Positions taken and
 * given by its data methods are data indices (headers not counted). Written from the app's calls.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * A header or footer row: builds its view once and binds it on every rebind of its position.
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected List<T> mObjects;
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    // each header/footer gets its own negative view type, so its holder is built by its own view
    private final Map<ItemView, Integer> itemViewTypes = new IdentityHashMap<>();
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    /**
     * Keeps the given list itself: changes the caller makes to it show after notifyDataSetChanged.
     */
    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mObjects = objects;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(headers.size() + mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) return;
        int start = mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(headers.size() + start, collection.size());
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(headers.size() + index);
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) remove(index);
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * A copy, safe to hand on or to read on another thread.
     */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index < 0) return;
        footers.remove(index);
        notifyItemRemoved(headers.size() + mObjects.size() + index);
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Kind of row at an adapter position: 0 for a header or footer row, 1 for a data row.
     */
    public int getViewType(int position) {
        return itemViewAt(position) == null ? 1 : 0;
    }

    /**
     * Header and footer rows take the whole width of a grid, data rows one column.
     */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getViewType(position) == 0 ? spanCount : 1;
            }
        };
    }

    private ItemView itemViewAt(int position) {
        if (position < headers.size()) return headers.get(position);
        int footer = position - headers.size() - mObjects.size();
        return footer >= 0 ? footers.get(footer) : null;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemView itemView = itemViewAt(position);
        if (itemView == null) return getViewType(position);
        Integer type = itemViewTypes.get(itemView);
        if (type == null) {
            type = -1 - itemViewTypes.size();
            itemViewTypes.put(itemView, type);
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            for (Map.Entry<ItemView, Integer> entry : itemViewTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    return new BaseViewHolder(entry.getKey().onCreateView(parent));
                }
            }
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ItemView itemView = itemViewAt(position);
        if (itemView != null) {
            itemView.onBindView(holder.itemView);
            return;
        }
        if (mItemClickListener != null) {
            // read at click time: the listener may be replaced later
            holder.itemView.setOnClickListener(v -> {
                int dataPosition = holder.getAdapterPosition() - headers.size();
                if (mItemClickListener != null && dataPosition >= 0 && dataPosition < mObjects.size()) {
                    mItemClickListener.onItemClick(dataPosition);
                }
            });
        }
        holder.setData(getItem(position - headers.size()));
    }
}
