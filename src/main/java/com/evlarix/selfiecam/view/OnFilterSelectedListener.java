/*
 * Callback through which FilterViewHolder passes a tapped item's adapter position.
 */
package com.evlarix.selfiecam.view;

/**
 * Told the position of a tapped filter in the strip.
 */
public interface OnFilterSelectedListener {
    void onFilterSelected(int position);
}
