/*
 * Drives the camera screen's bottom bar and the overlays around it, all looked up from the
 * activity at construction. Most show and hide calls go through animateVisibility, which fades
 * alpha and lets HideViewAnimatorListener set GONE once a fade-out ends; the locked-filter panel
 * uses HideUnlockPanelListener the same way. Taps on the two bar items go through
 * PhotoClickListener and VideoClickListener to the BottomBarActionListener given to
 * setActionListener. Shifting the bar for recording hides the side panels and remembers which were
 * showing so unshifting restores them. Flags such as barShifted and unlockVisible mirror on-screen
 * state so repeated calls change nothing.
 */
package com.evlarix.selfiecam.layoutcontrollers;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.selfiecam.R;

import si.topapp.appbook.AppBookIcon;

public class BottomBarController {

    LinearLayout bottomBar;
    /**
     * Read by the click listeners at tap time; while null, taps do nothing.
     */
    BottomBarActionListener actionListener;
    RelativeLayout item1Layout;
    RelativeLayout item2Layout;
    /**
     * Package-private so HideUnlockPanelListener can set it, and lockWatermark, to GONE after the
     * fade-out.
     */
    RelativeLayout lockedFilterLayout;
    RelativeLayout keysLayout;
    ImageView lockWatermark;
    RelativeLayout cameraPermissionLayout;
    RelativeLayout recordVideoLoadLayout;
    /**
     * True while the bar is in its recording layout; guards setBottomBarShifted so item2's
     * relative translation is applied once per change.
     */
    private boolean barShifted = false;
    /**
     * Record which of keysLayout and appBookIcon were showing when setPanelVisible(false) hid
     * them, so only those are faded back in.
     */
    private boolean keysWereVisible = false;
    private boolean appBookWasVisible = false;

    RelativeLayout purchaseButton;
    TextView cancelText;
    LinearLayout unlockFilterLayout;
    /**
     * Whether unlockFilterLayout is meant to be shown; bindViews resets it to false to match the
     * hidden layout, and setUnlockLayoutVisible skips calls that would not change it.
     */
    boolean unlockVisible = true;
    TextView watchAdText;
    ProgressBar adProgress;

    ImageView turnCameraIcon;
    AppBookIcon appBookIcon;

    public BottomBarController(Activity activity) {
        bottomBar = (LinearLayout) activity.findViewById(R.id.bottomBarLayout);
        lockedFilterLayout = (RelativeLayout) activity.findViewById(R.id.bottomBarLockedFilter);
        unlockFilterLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutUnlockFilter);
        lockWatermark = (ImageView) activity.findViewById(R.id.imageViewLockWatermark);
        cameraPermissionLayout = (RelativeLayout) activity.findViewById(R.id.bottomBarCameraPermission);
        turnCameraIcon = (ImageView) activity.findViewById(R.id.imageViewTurnCamera);
        appBookIcon = (AppBookIcon) activity.findViewById(R.id.appBookIcon);
        recordVideoLoadLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayoutRecordVideoLoad);
        keysLayout = (RelativeLayout) activity.findViewById(R.id.keys_layout);
        // Runs after the lookups above because it searches inside bottomBar, lockedFilterLayout
        // and unlockFilterLayout.
        bindViews();
    }

    public void setActionListener(BottomBarActionListener listener) {
        actionListener = listener;
    }

    private void bindViews() {

        item1Layout = (RelativeLayout) bottomBar.findViewById(R.id.bottomBarItem1);
        item2Layout = (RelativeLayout) bottomBar.findViewById(R.id.bottomBarItem2);
        purchaseButton = (RelativeLayout) lockedFilterLayout.findViewById(R.id.buttonPurchase);
        cancelText = (TextView) lockedFilterLayout.findViewById(R.id.textViewUnlockThisFilterCancel);
        watchAdText = (TextView) unlockFilterLayout.findViewById(R.id.textViewUnlockFilterWithAd);
        adProgress = (ProgressBar) unlockFilterLayout.findViewById(R.id.progressBarAd);
        // Each overlay starts fully transparent and GONE so its first fade-in begins from alpha 0.
        unlockFilterLayout.setAlpha(0f);
        unlockFilterLayout.setVisibility(View.GONE);
        unlockVisible = false;
        lockWatermark.setAlpha(0f);
        lockWatermark.setVisibility(View.GONE);
        cameraPermissionLayout.setAlpha(0f);
        cameraPermissionLayout.setVisibility(View.GONE);
        recordVideoLoadLayout.setAlpha(0f);
        recordVideoLoadLayout.setVisibility(View.GONE);


        setupItems();

        // Fades the locked-filter panel out; its listener sets it GONE when the fade ends.
        setUnlockPanelVisible(false);

        // Starting state of the panel: purchase button shown, cancel text hidden.
        setPurchaseVisible(true);

    }

    public void setupItems() {
        setItem(item1Layout, R.string.Photo, R.drawable.photo);
        setItem(item2Layout, R.string.Video, R.drawable.video);

        // Only the first item gets the right border, which draws the divider between the two
        // items.
        item1Layout.findViewById(R.id.border_spacing).setBackgroundResource(R.drawable.border_right);

        item1Layout.setOnClickListener(new PhotoClickListener(this));
        item2Layout.setOnClickListener(new VideoClickListener(this));
    }

    public void setBottomBarShifted(boolean shifted, Handler handler) {
        // item2 moves with translationXBy, so acting on a repeated call would shift it a second
        // time.
        if (shifted != barShifted) {
            barShifted = shifted;
            // Resets item2's label and icon for the new state: Stop when shifted, Video otherwise.
            blinkRecordIcon(0);
            if (barShifted) {
                // item1 slides left by its own width and item2 by half of it; with width 200,
                // item1 ends at -200 and item2 moves 100 further left. The else branch reverses
                // both.
                item1Layout.animate().translationX(-1 * item1Layout.getWidth()).start();
                item2Layout.animate().translationXBy(-1 * item1Layout.getWidth() / 2.0f).start();
                setPanelVisible(false);
                // Runs ShowRecordVideoLoadRunnable on the handler 300 ms after the slide starts.
                handler.postDelayed(new ShowRecordVideoLoadRunnable(this), 300);

            } else {
                item1Layout.animate().translationX(0).start();
                item2Layout.animate().translationXBy(item1Layout.getWidth() / 2.0f).start();
                setPanelVisible(true);
                setRecordVideoLoadVisible(false);
            }
        }
    }

    public void blinkRecordIcon(long time) {
        if (barShifted) {
            // Alternates every 750 of time: 0 to 749 shows video, 750 to 1499 video_record, 1500
            // video again.
            if ((time / 750) % 2 == 0) {
                setItem(item2Layout, R.string.Stop, R.drawable.video);
            } else {
                setItem(item2Layout, R.string.Stop, R.drawable.video_record);
            }
        } else {
            setItem(item2Layout, R.string.Video, R.drawable.video);
        }
    }

    private void setItem(RelativeLayout view, int resourceTitle, int imageResource) {
        ((ImageView) view.findViewById(R.id.imageViewItem)).setImageResource(imageResource);
        ((TextView) view.findViewById(R.id.textViewItem)).setText(resourceTitle);
    }

    private void setPanelVisible(boolean visible) {
        animateVisibility(turnCameraIcon, visible);
        if (!visible) {
            // Visibility is checked before hiding so that only views showing now are marked for
            // restoring.
            if (keysLayout.getVisibility() == View.VISIBLE) {
                keysWereVisible = true;
                animateVisibility(keysLayout, visible);
            }
            if (appBookIcon.getVisibility() == View.VISIBLE) {
                appBookWasVisible = true;
                animateVisibility(appBookIcon, visible);
            }
        } else {
            if (keysWereVisible) {
                animateVisibility(keysLayout, visible);
            }
            if (appBookWasVisible) {
                animateVisibility(appBookIcon, visible);
            }
        }
    }

    public void setUnlockPanelVisible(boolean visible) {
        // The unlock layout is closed first whichever way the panel goes.
        setUnlockLayoutVisible(false);
        // Cancels a running fade so the new one starts from the current alpha.
        lockedFilterLayout.animate().cancel();
        if (visible) {
            // setListener(null) drops a HideUnlockPanelListener left by an earlier fade-out; the
            // view's animator keeps its listener for later animations and would otherwise set the
            // panel GONE after this fade-in.
            lockedFilterLayout.animate().alpha(1.0f).setListener(null).start();
            lockedFilterLayout.setVisibility(View.VISIBLE);
            lockWatermark.animate().alpha(0.4f).setListener(null).start();
            lockWatermark.setVisibility(View.VISIBLE);
            // Opening the panel resets the single-filter text to its no-price form and shows the
            // purchase button.
            setUnlockOnePrice(null);
            setPurchaseVisible(true);
        } else {
            lockWatermark.animate().alpha(0f).start();
            // Panel and watermark stay VISIBLE during the fade; HideUnlockPanelListener sets both
            // GONE at the end.
            lockedFilterLayout.animate().alpha(0.0f).setListener(new HideUnlockPanelListener(this)).start();
        }
    }

    public void toggleUnlockLayout() {
        // Works as a toggle: with the unlock layout showing it passes true, which shows the
        // purchase button and closes the layout; otherwise it hides the button and opens the
        // layout with the cancel text.
        setPurchaseVisible(unlockVisible);
    }

    private void setPurchaseVisible(boolean isPurchaseVisible) {
        if (isPurchaseVisible) {
            purchaseButton.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            setUnlockLayoutVisible(false);
        } else {
            purchaseButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            setUnlockLayoutVisible(true);
        }
    }

    private void setUnlockLayoutVisible(boolean visible) {
        if (visible != unlockVisible) {
            unlockVisible = visible;
            unlockFilterLayout.animate().cancel();
            animateVisibility(unlockFilterLayout, unlockVisible);

        }
    }

    public boolean isUnlockLayoutVisible() {
        return unlockVisible;
    }

    public void setCameraPermissionVisible(boolean visible) {
        animateVisibility(cameraPermissionLayout, visible);
    }

    public void setUnlockAllPrice(String price) {
        TextView unlockAllButton = (TextView) unlockFilterLayout.findViewById(R.id.textViewUnlockAllFilters);
        String text;
        // A null price falls back to the text without a price; otherwise the price fills the
        // format argument, and fromHtml renders any markup in the resource string.
        if (price != null) {
            text = String.format(unlockAllButton.getContext().getResources().getString(R.string.unlock_all_with_iap_price), price);
        } else {
            text = unlockAllButton.getContext().getResources().getString(R.string.unlock_all_with_iap);
        }
        unlockAllButton.setText(Html.fromHtml(text));

    }

    public void setUnlockOnePrice(String price) {
        TextView unlockOneButton = (TextView) unlockFilterLayout.findViewById(R.id.textViewUnlockOneFilter);
        String text;
        if (price != null) {
            // Same as setUnlockAllPrice for the single-filter text; setUnlockPanelVisible(true)
            // passes null.
            text = String.format(unlockOneButton.getContext().getResources().getString(R.string.unlock_with_iap_price), price);
        } else {
            text = unlockOneButton.getContext().getResources().getString(R.string.unlock_with_iap);
        }
        unlockOneButton.setText(Html.fromHtml(text));
    }

    /**
     * The three ad states share watchAdText; only showCheckingAd shows the progress spinner.
     */
    public void showWatchAdState() {
        adProgress.setVisibility(View.GONE);
        watchAdText.setText(R.string.watchAnAd);
    }

    public void showNoAdAvailable() {
        adProgress.setVisibility(View.GONE);
        watchAdText.setText(R.string.thereIsNotAdAtTheTime);
    }

    public void showCheckingAd() {
        adProgress.setVisibility(View.VISIBLE);
        watchAdText.setText(R.string.checkingForVideoAd);
    }

    public void setRecordVideoLoadVisible(boolean visible) {
        animateVisibility(recordVideoLoadLayout, visible);
    }

    private void animateVisibility(View view, boolean visible) {
        // Cancels any running fade so the new one starts from the current alpha.
        view.animate().cancel();
        if (visible) {
            // VISIBLE is set before fading in so the fade can be seen; setListener(null) clears a
            // HideViewAnimatorListener from an earlier fade-out that would otherwise hide the view
            // when this fade ends.
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setListener(null).start();
        } else {
            // The view stays VISIBLE during the fade; the listener sets it GONE at the end.
            view.animate().alpha(0f).setListener(new HideViewAnimatorListener(this, view)).start();
        }
    }

}
