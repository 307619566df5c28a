/*
 * A RecyclerView laid out as one horizontal row, whose selection methods cast its adapter to
 * FilterAdapter and pass an index into FilterManager's filter list. The adapter must be set before
 * any of these methods run, since getAdapter returns null until then.
 */
package com.evlarix.selfiecam.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.evlarix.selfiecam.core.FilterManager;

/**
 * Horizontal strip of filters. Its adapter must be a FilterAdapter.
 */
public class FilterSelectionView extends RecyclerView {

    public FilterSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set the same layout manager, so inflation with or without a style
        // gives a left-to-right strip that is not reversed.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public FilterSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Highlights the filter at index and scrolls it into view.
     */
    public void setSelectedFilterIndex(int index) {
        ((FilterAdapter) getAdapter()).setSelectedIndex(index);
        // Scrolling only brings the item into view; it does not report a selection through the
        // listener.
        scrollToPosition(index);
    }

    /**
     * Highlights FilterManager's selected filter again.
     */
    public void refreshSelection() {
        ((FilterAdapter) getAdapter()).setSelectedIndex(FilterManager.getInstance().getSelectedFilterIndex());
    }

    /**
     * Re-reads every item.
     */
    public void refresh() {
        // Unlike refreshSelection, this keeps the adapter's current selectedIndex and only
        // rebinds.
        getAdapter().notifyDataSetChanged();
    }
}
