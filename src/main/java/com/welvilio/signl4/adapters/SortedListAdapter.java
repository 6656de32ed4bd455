/*
 * Keeps RecyclerView rows in a SortedList and also keeps an id-to-item HashMap, so lookups by id
 * do not need a search of the sorted list. The items field is never assigned here, so it must be
 * set before any other method runs. Every add, update and remove changes both structures together,
 * and the map is only trusted when its item can still be found in the sorted list. Binding,
 * counting and view types all read from the SortedList, so the order that the list imposes is the
 * order shown on screen.
 */
package com.welvilio.signl4.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.utils.LogConfig;

import java.util.HashMap;
import java.util.List;

public abstract class SortedListAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected LayoutInflater inflater;
    protected HashMap<String, Item> itemsById = new HashMap<>();
    protected SortedList<Item> items;

    public SortedListAdapter(Context c) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        setHasStableIds(false);
    }

    public void clear() {
        this.items.clear();
        this.itemsById.clear();
    }

    public void addAll(List<Item> newItems) {
        for (Item i : newItems) {
            addOrUpdate(i);
        }
    }

    /**
     * A new id is added to the sorted list. For a known id, the stored instance is first located
     * in the sorted list and then replaced there. If that instance cannot be found, the method
     * returns early and the map is not updated.
     */
    public void addOrUpdate(Item item) {
        int oldIdx;
        Item currentItem = this.itemsById.get(item.id);
        if (currentItem == null) {
            this.items.add(item);
        } else if ((oldIdx = this.items.indexOf(currentItem)) < 0) {
            return;
        } else {
            this.items.updateItemAt(oldIdx, item);
        }
        this.itemsById.put(item.id, item);
    }

    /**
     * The new instance is looked up after the update, so the payload notification goes to the
     * position the item holds once sorting is done.
     */
    public void addOrUpdateWithPayload(Item item, Object payload) {
        addOrUpdate(item);
        notifyItemChanged(this.items.indexOf(item), payload);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(this.items.get(position));
    }

    /**
     * Negative indexes, such as a failed indexOf result passed straight in, are ignored.
     */
    public void removeAt(int index) {
        if (index < 0) {
            return;
        }
        Item item = this.items.get(index);
        if (item != null) {
            this.items.removeItemAt(index);
            this.itemsById.remove(item.id);
        }
    }

    public void remove(Item item) {
        if (item == null) {
            return;
        }
        removeById(item.id);
    }

    /**
     * The map supplies the exact stored instance, and that instance is then removed from the
     * sorted list.
     */
    public void removeById(String itemId) {
        Item item = this.itemsById.get(itemId);
        if (item == null) {
            return;
        }
        this.items.remove(item);
        this.itemsById.remove(item.id);
    }

    /**
     * Walks backwards so that removing index i does not shift the indexes still to be visited.
     * contains compares by id, and every incoming item is then added or updated.
     */
    public void replaceAll(List<Item> items) {
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (!items.contains(this.items.get(i))) {
                removeAt(i);
            }
        }
        addAll(items);
    }

    /**
     * Only known ids are applied, and positions that are -1 or out of range are skipped.
     */
    public void update(Item item) {
        Item localItem = this.itemsById.get(item.id);
        if (localItem == null) {
            LogConfig.logger.debugFormat("update item is received but it does not exist, ignoring... %s", item.id);
            return;
        }
        int idx = this.items.indexOf(localItem);
        if (idx != -1) {
            if (idx >= this.items.size()) {
                return;
            }
            this.items.updateItemAt(idx, item);
            this.itemsById.put(item.id, item);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getViewType();
    }
}
