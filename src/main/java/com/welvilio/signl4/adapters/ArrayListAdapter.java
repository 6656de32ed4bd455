/*
 * Keeps RecyclerView rows in a plain ArrayList of Item in arrival order, with no sorting. Identity
 * comes from Item.equals, so items with the same id count as the same row. add and update look up
 * a row by id and then either append it or overwrite it in place. Each change sends the matching
 * RecyclerView notification, except clear and in-place replacement inside add.
 */
package com.welvilio.signl4.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.utils.LogConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ArrayList<Item> items = new ArrayList<>();

    public ArrayListAdapter(Context c) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        setHasStableIds(false);
    }

    /**
     * Sends no notification itself; replaceAll depends on addAll sending notifyDataSetChanged
     * afterwards.
     */
    public void clear() {
        this.items.clear();
    }

    public List<Item> getItems() {
        return this.items;
    }

    /**
     * Each new item already sends an insert notification inside add, and the full refresh at the
     * end also covers replacements that add did not report.
     */
    public void addAll(List<Item> newItems) {
        for (Item i : newItems) {
            add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by id, so an existing id is overwritten at its old position without a change
     * notification. A new id is appended, and its index is size minus one after the append.
     */
    public void add(Item item) {
        int currentIdx = this.items.indexOf(item);
        if (currentIdx < 0) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
            return;
        }
        this.items.set(currentIdx, item);
    }

    public void replaceAll(List<Item> items) {
        this.items.clear();
        addAll(items);
    }

    /**
     * Ids that are not in the list are only logged, so update never inserts a row.
     */
    public void update(Item item) {
        int currentIdx = this.items.indexOf(item);
        if (currentIdx < 0) {
            LogConfig.logger.debugFormat("update item is received but it does not exist, ignoring... %s", item.id);
            return;
        }
        this.items.set(currentIdx, item);
        notifyItemChanged(currentIdx);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
