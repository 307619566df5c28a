/*
 * Callbacks for taps on the bottom bar's photo and video items.
 */
package com.evlarix.selfiecam.layoutcontrollers;

public interface BottomBarActionListener {

    public void onPhotoSelected();

    public void onVideoSelected();

}
