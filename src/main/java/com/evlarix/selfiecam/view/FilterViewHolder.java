/*
 * Holds one strip item's name and lock views for FilterAdapter to fill, and turns a tap on the
 * item into a call to that adapter's listener with the item's current position.
 */
package com.evlarix.selfiecam.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.selfiecam.R;

/**
 * One filter item; a tap reports its position to the adapter's listener.
 */
class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final FilterAdapter owner;
    final TextView name;
    final ImageView lock;

    FilterViewHolder(FilterAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        name = (TextView) itemView.findViewById(R.id.filterItemName);
        lock = (ImageView) itemView.findViewById(R.id.filterItemLock);
        // The holder is its own click listener, set once here, so a recycled view reports whatever
        // position it is bound to when tapped.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // NO_POSITION comes while the item is being removed or after a data change not yet laid
        // out; such taps are dropped.
        if (position != RecyclerView.NO_POSITION) owner.listener.onFilterSelected(position);
    }
}
