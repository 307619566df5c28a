/*
 * Relative layout at the root of the share screen. It carries a public shareHidden flag that the
 * share activity updates as the share slide opens and hides.
 */
package com.evlarix.selfiecam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evlarix.selfiecam.layoutcontrollers.HackedScrollView;

public class ShareLayout extends RelativeLayout{
	
	private static final String LOG_TAG = ShareLayout.class.getSimpleName();
	private HackedScrollView shareLayer;
	/**
	 * Starts true; SelfieShareActivity sets it false when the share slide opens and true when the
	 * slide hides.
	 */
	public boolean shareHidden = true;

	public ShareLayout(Context context) {
		super(context);
	}

	public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	public void setShareLayer(HackedScrollView shareLayer) {
		this.shareLayer = shareLayer;
	}

}
