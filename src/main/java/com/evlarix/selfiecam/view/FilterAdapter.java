/*
 * Binds each entry of FilterManager's shared filter list to a FilterViewHolder. The entry at
 * selectedIndex gets the selected text and background colours, and a lock icon shows on filters
 * that are not unlocked. Positions are indexes into that list, both for binding and for the index
 * a tap reports through the listener the holder reads from this adapter. Any change to the
 * selection or to lock states redraws every item through notifyDataSetChanged.
 */
package com.evlarix.selfiecam.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlarix.selfiecam.R;
import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.utils.Transformation;

/**
 * Lists FilterManager's filters by name, marking locked ones and highlighting the selected one.
 * The list is read on every bind, so filters loaded after construction show up on the next
 * refresh.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

    final Context context;
    final OnFilterSelectedListener listener;
    /**
     * Starts at 0, the first filter, and is never checked against getItemCount, so an index past
     * the end simply highlights no item.
     */
    private int selectedIndex = 0;

    public FilterAdapter(Context context, OnFilterSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself; the holder is given this
        // adapter so its click can reach listener.
        return new FilterViewHolder(this, LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Each bind indexes the list as it is now, and getItemCount reads the same list, so
        // position stays below its size at bind time.
        Transformation filter = FilterManager.getInstance().getFilters().get(position);
        boolean selected = position == selectedIndex;
        holder.name.setText(filter.name);
        holder.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.filter_text_selected : R.color.filter_text_normal));
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.filter_item_selected : R.color.filter_item_normal));
        // Lock state is read only here, so an unlock shows once refreshFilters or another notify
        // rebinds the item.
        holder.lock.setVisibility(filter.isUnlocked() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return FilterManager.getInstance().getFilters().size();
    }

    /**
     * Every item is redrawn because the previously selected row must lose its highlight as well as
     * the new one gaining it.
     */
    void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Re-reads the filters' lock states.
     */
    public void refreshFilters() {
        notifyDataSetChanged();
    }
}
