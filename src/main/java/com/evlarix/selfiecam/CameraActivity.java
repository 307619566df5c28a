/*
 * Abstract main camera screen that wires the GL filter surface, the filter strip and the bottom
 * bar to small listener and Runnable classes, which call back into its package-private fields and
 * methods. onCreate sets up handlers, views and referral data, then selects a filter. onStart
 * attaches FilterManager, asks for camera permission and starts billing; onStop pauses any
 * recording and releases the camera and billing. Filter locking combines FilterManager state,
 * BillingManager prices and a key count kept in preferences under "asdafdasdgas", which AppBook
 * rewards raise and key unlocks lower. Subclasses can override fetchUnlockAd, unlockWithAd and
 * getStoreParam, which do nothing or return null here.
 */
package com.evlarix.selfiecam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.evlarix.selfiecam.core.CameraController;
import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.layoutcontrollers.BottomBarController;
import com.evlarix.selfiecam.rendering.FilterGLSurface;
import com.evlarix.selfiecam.utils.AnalyticsTracker;
import com.evlarix.selfiecam.utils.BillingManager;
import com.evlarix.selfiecam.utils.CheatCodeDetector;
import com.evlarix.selfiecam.utils.CounterPrefs;
import com.evlarix.selfiecam.utils.ProductId;
import com.evlarix.selfiecam.utils.StartupUtils;
import com.evlarix.selfiecam.utils.Transformation;
import com.evlarix.selfiecam.utils.UnlockStore;
import com.evlarix.selfiecam.view.FilterAdapter;
import com.evlarix.selfiecam.view.FilterSelectionView;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import si.topapp.appbook.AppBook;
import si.topapp.appbook.AppBookActivity;
import si.topapp.appbook.AppBookIcon;
import si.topapp.appbook.AppBookPrefs;

public abstract class CameraActivity extends PermissionActivity {
    private static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * All four handlers are built with the no-argument constructor in onCreate, so their posts run
     * on the main thread; helper callbacks use mainHandler to bring billing and permission results
     * back to it.
     */
    protected Handler mainHandler;
    Handler uiHandler;
    private Handler workHandler;
    private Handler delayHandler;
    FilterSelectionView filterSelectionView;
    ImageView faceOutline;

    private TextView recordingTimeView;
    FilterGLSurface filterSurface;
    /**
     * Taken from AppBookPrefs in initializeVariables and holds the key count and the one-time
     * dialog flags, so it is null until onCreate has run.
     */
    SharedPreferences preferences;
    /**
     * Price of the current filter's SKU; fetchStoreInfo clears it on every call and
     * ProductLoadCallback fills it in. unlockAllPrice, by contrast, is queried only until a first
     * price arrives and is then reused.
     */
    String unlockOnePrice;
    /**
     * Reset to 0 on resume and when a video press is accepted; Back and the video button act on a
     * running recording only once this is at least 4.
     */
    int recordingFrames = 0;
    String unlockAllPrice;
    protected BottomBarController layoutController;
    /**
     * Receives filter positions from FilterSelectedListener and the value 1000 from the unlock-all
     * button through registerKeyPress.
     */
    CheatCodeDetector buttonFeedback;
    private FilterAdapter filterAdapter;
    private AppBookIcon appBookIcon;

    /**
     * fetch IAP offer details
     */
    private void fetchStoreInfo() {
        // Cleared first so that, while the new query is pending, the field never holds the
        // previously selected filter's price.
        unlockOnePrice = null;
        // With no current filter, a null SKU is passed to the query.
        BillingManager.querySku(FilterManager.getInstance().getCurrentFilter() != null ? FilterManager.getInstance().getCurrentFilter().sku : null, new ProductLoadCallback(this));
        // The unlock-all price does not depend on the filter, so once it is known it is only shown
        // again through mainHandler, with no new query.
        if (unlockAllPrice == null) {
            BillingManager.queryAllSkus(new StoreInfoCallback(this));
        } else {
            mainHandler.post(new StoreInfoUpdateRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which runs a few steps below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        Crashlytics.log("onCreate");
        setContentView(R.layout.activity_main);
        // Order matters: initializeView hands uiHandler to the bottom bar and the views must exist
        // before selectFilter and refreshFilterLock touch them.
        initializeVariables();
        initializeView();
        initializeDataStructures();
        FilterManager.getInstance().attach(this);
        // Restores the index written in onSaveInstanceState; a fresh start selects filter 0.
        if (savedInstanceState != null) {
            selectFilter(savedInstanceState.getInt("selectedFilter"));
        } else {
            selectFilter(0);
        }
        refreshFilterLock();
    }

    private void initializeVariables() {
        mainHandler = new Handler();
        uiHandler = new Handler();
        workHandler = new Handler();
        delayHandler = new Handler();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        preferences = AppBookPrefs.getPreferences(this);
        buttonFeedback = new CheatCodeDetector();
        StartupUtils.prepare(this);
    }

    private void initializeView() {
        filterSurface = (FilterGLSurface) findViewById(R.id.customGlSurface);
        layoutController = new BottomBarController(this);
        filterSelectionView = (FilterSelectionView) findViewById(R.id.recyclerViewFilters);
        recordingTimeView = (TextView) findViewById(R.id.textViewRecordVideoTime);
        faceOutline = (ImageView) findViewById(R.id.imageViewFaceOutline);
        filterAdapter = new FilterAdapter(this, new FilterSelectedListener(this));
        filterSelectionView.setAdapter(filterAdapter);
        layoutController.setActionListener(new CameraControlsListener(this));
        filterSurface.setVideoRecordingListener(new RecordingListener(this));
        appBookIcon = (AppBookIcon) findViewById(R.id.appBookIcon);
        appBookIcon.setOnClickListener(new AppBookIconClickListener(this));
        updateRecordingTime();
        refreshFilterLock();
        // Posts FadeOutTask on the face outline view to run after 4000 ms, that is 4 seconds after
        // the view is set up.
        faceOutline.postDelayed(new FadeOutTask(this), 4000L);
    }

    /**
     * Value of the "referal" query parameter from the launching link; applyRemoteRewards redeems
     * it as the receiver token, and it stays null when the activity was not opened from such a
     * link.
     */
    String referralCode;

    private void initializeDataStructures() {
        String referal = null;
        Uri data = getIntent().getData();
        if (data != null) {
            referal = data.getQueryParameter("referal");
            referralCode = referal;
        }
        // The referral is passed even when it is null; the results arrive through
        // AppBookDataListener.
        AppBook.checkRewardsWithReferral(this, "store=GooglePlay", getStoreParam(), new AppBookDataListener(this), 0, referal);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Crashlytics.log("onStart");
        // Attached here as well as in onCreate, so every restart after onStop repeats the attach
        // and the StartupUtils preparation.
        FilterManager.getInstance().attach(this);
        StartupUtils.prepare(this);
        StartupUtils.onStart(this);
        fetchUnlockAd();
        // The camera opens only through the granted branch (OpenCameraRunnable); it is requested
        // on every start because onStop releases it.
        askForCameraPermission(null);
        // Reselects FilterManager's current index; the call is dropped while an earlier selection
        // still has readyForFilter set to false.
        applySavedFilter();
        // Billing is set up here and disposed of in onStop, so price queries and purchases belong
        // to the started lifetime.
        BillingManager.initialize(this, new MessageListener(this), mainHandler, 500L);
        AnalyticsTracker.sendScreenView(this, "mainScreen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.log("onResume");
        // Clears the photo guard and the frame count so that a shot or recording interrupted by
        // leaving the screen cannot block new ones.
        photoInProgress = false;
        recordingFrames = 0;
        updateAppBookState();
        filterSurface.suspendRendering();
        filterSurface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Crashlytics.log("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Crashlytics.log("onStop");
        // An active recording is paused before the GL surface pauses and the camera is released.
        if (filterSurface.isRecording()) {
            filterSurface.pauseRecording();
        }
        filterSurface.onPause();
        CameraController.getInstance().release();
        BillingManager.dispose(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this index back after the activity is recreated.
        outState.putInt("selectedFilter", FilterManager.getInstance().getSelectedFilterIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        Crashlytics.log("Finishing");
        // FilterManager is released only when the activity finishes, not on every onStop.
        FilterManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean finishing = isFinishing();
        Crashlytics.log("onDestroy " + finishing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingManager.handleActivityResult(requestCode, resultCode, data);
        // Request 44 is the AppBook screen opened by openAppBook, and returning from it checks
        // rewards again; request 55123 is the email chooser started by shareByEmail.
        if (requestCode == 44) {
            AppBook.checkRewards(this, "store=GooglePlay", getStoreParam(), new AppBookRewardsCallback(this), 1);
        }
        if (requestCode == 55123) {
            showMessageRes(R.string.showShareWorkflowDialog);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void applySavedFilter() {
        selectFilter(FilterManager.getInstance().getSelectedFilterIndex());
    }

    /**
     * selectFilter sets this to false; while it is false, selectFilter returns without acting, so
     * rapid taps cannot start overlapping filter loads.
     */
    boolean readyForFilter = true;

    void selectFilter(int filterIndex) {
        Crashlytics.log("set filter " + filterIndex + " " + readyForFilter);
        if (!readyForFilter) {
            return;
        }
        readyForFilter = false;
        FilterManager.getInstance().selectFilter(filterIndex, new ProcessingStartListener(this));
        // Prices are fetched again on each selection because the per-filter SKU changes.
        fetchStoreInfo();
        filterSelectionView.setSelectedFilterIndex(filterIndex);
    }

    // guards against starting a second photo before the first one is delivered
    boolean photoInProgress = false;

    /**
     * Empty hooks for subclasses: refreshFilterLock and onStart call fetchUnlockAd, and the
     * unlock-with-ad button calls unlockWithAd.
     */
    protected void fetchUnlockAd() {
    }

    protected void unlockWithAd() {
    }

    /**
     * Shows the recording time and shifts the bottom bar while a video is being recorded.
     */
    void updateRecordingTime() {
        if (filterSurface.isRecording()) {
            recordingTimeView.setVisibility(View.VISIBLE);
            long recordingTime = filterSurface.getRecordingTime();
            // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05; a time
            // of 0 or less shows --:--.
            if (recordingTime > 0) {
                long min = TimeUnit.MILLISECONDS.toMinutes(recordingTime);
                recordingTimeView.setText(String.format("%02d:%02d", min, TimeUnit.MILLISECONDS.toSeconds(recordingTime) - TimeUnit.MINUTES.toSeconds(min)));
            } else {
                recordingTimeView.setText("--:--");
            }
            layoutController.setBottomBarShifted(true, uiHandler);
            layoutController.blinkRecordIcon(filterSurface.getRecordingTime());
        } else {
            recordingTimeView.setVisibility(View.GONE);
            layoutController.setBottomBarShifted(false, uiHandler);
            // The filter strip's selection is refreshed once recording is no longer active.
            filterSelectionView.refreshSelection();
        }
    }

    final void refreshFilterLock() {
        Transformation f = FilterManager.getInstance().getCurrentFilter();
        // A null current filter counts as unlocked, so the unlock panel is hidden.
        boolean locked = f != null && !f.isUnlocked();
        if (locked) {
            // filter NOT purchased
            layoutController.setUnlockPanelVisible(true);
            fetchUnlockAd();
        } else {
            layoutController.setUnlockPanelVisible(false);
        }
    }

    /**
     * Builds an HTML email that carries this user's referral id, then opens a chooser limited to
     * apps that handle mailto. The shared body string is a format whose placeholders are filled,
     * in order, with the store link, an icon tag, and the custom-scheme and web referral links.
     */
    public void shareByEmail() {

        String shareText = getString(R.string.Email_Share_Referral_Body);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_Subject));

        // The AppBook user id serves as the referral id in both referral links.
        String referrerId = AppBookPrefs.getUserId(this);

        String referralLinkTxt = "funnyselfiecam://" + referrerId;
        String referralLinkHttp = "http://selfie-app.example/affiliate?referal=" + referrerId;
        String referralLinkMarket = "https://play.google.com/store/apps/details?id=com.evlarix.selfiecam";

        Bitmap bitmap;
        String encodedImage = "";

        // The launcher icon is embedded as a base64 PNG data URI inside a link to the store page.
        String imgTag = "<p><a href=\"%s\"><img src=\"data:image/png;base64,%s\" alt=\"icon\" height=\"128\" width=\"128\"></a></p>";

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        encodedImage = encodeBitmapToBase64(bitmap);
        imgTag = String.format(imgTag, referralLinkMarket, encodedImage);

        String text = "<html>" +
                "<body>" +
                shareText +
                "</body>" +
                "</html>";

        text = String.format(text, referralLinkMarket, imgTag, referralLinkMarket, referralLinkTxt, referralLinkTxt, referralLinkHttp, referralLinkTxt);

        Html.ImageGetter imageGetter = new DrawableImageGetter(this);
        Html.fromHtml(text, imageGetter, null);
        Spanned htmlSpan = Html.fromHtml(text);

        // The same Spanned is put in both the plain-text and the HTML extras.
        emailIntent.putExtra(Intent.EXTRA_TEXT, htmlSpan);
        emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlSpan);

        PackageManager pm = this.getPackageManager();

        List<ResolveInfo> appsList = pm.queryIntentActivities(emailIntent, 0);

        List<Intent> targetShareIntents = new ArrayList<>();
        // One intent per package lets the chooser list each app separately; null package names and
        // one package excluded by name are left out.
        for (int i = 0; i < appsList.size(); i++) {
            String packageName = appsList.get(i).activityInfo.packageName;
            // one mail intent per handling app, skipping Inbox
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_Subject));
            intent.putExtra(Intent.EXTRA_TEXT, htmlSpan);
            intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlSpan);
            if (packageName != null && !packageName.equals("com.google.android.apps.inbox")) {
                intent.setPackage(packageName);
                targetShareIntents.add(intent);
            }
        }

        try {
            // The last intent becomes the chooser's main target and the rest become initial
            // intents; with no matching apps, remove(-1) throws and the catch shows a toast
            // instead.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(targetShareIntents.size() - 1), getString(R.string.Email_Share_Text));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            startActivityForResult(chooserIntent, 55123);
        } catch (Exception e) {
            Toast.makeText(this, "No application available to send html based emails", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PNG is lossless, so the quality value 80 has no effect; NO_WRAP keeps the base64 text on one
     * line, which a data URI needs.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);

        return imageEncoded;
    }

    /**
     * Stores the captured bitmap on the application object for the share screen, then opens that
     * screen as a photo.
     */
    public void onBitmapReady(Bitmap result) {
        ((SelfieCamApplication) getApplication()).setBitmap(result);
        showShareScreen(false);
    }

    public void requestAudioPermission() {
        // Permission request 12: if granted it runs ToggleRecordingRunnable, and if denied it
        // shows the audio message.
        requestPermission(12, new ToggleRecordingRunnable(this), new AudioPermissionRunnable(this));
    }

    public void updateAppBookState() {
        if (appBookIcon != null) {
            appBookIcon.setFullIcons(true);
            appBookIcon.update(AppBookPrefs.getIconData(this), AppBookPrefs.getIconExtraData(this));

            // The show flag is cleared right after opening, so the AppBook screen opens once each
            // time the flag is set.
            if (AppBookPrefs.shouldShowAppBook(this)) {
                openAppBook();
                AppBookPrefs.setShowAppBook(AppBookPrefs.getPreferences(this), false);
            }
        }
    }

    protected void openAppBook() {
        final Intent intent = new Intent(this, AppBookActivity.class);
        intent.putExtra("storeType", "store=GooglePlay");
        // Result code 44 makes onActivityResult check rewards again on return.
        startActivityForResult(intent, 44);

    }

    /**
     * Returns null here and is passed to the AppBook reward checks; subclasses may supply a value.
     */
    protected String getStoreParam() {
        return null;
    }

    protected void unlockFilterAsync(String iabCode) {
        // Posted to mainHandler; the runnable unlocks whatever filter is current when it runs and
        // passes iabCode on as the analytics unlock type.
        mainHandler.post(new FilterUnlockRunnable(this, iabCode));
    }

    /**
     * Unlocks either every filter or the single SKU in FilterManager, then redraws the strip and
     * the unlock panel; sku must not be null because equals is called on it. When
     * applyChangesToDefaultFilter is true, the unlock is also recorded in UnlockStore: key unlocks
     * pass true and purchase callbacks pass false. A non-null iabCode ("key" or "iap" from the
     * callers here) logs the unlock to Answers and AnalyticsTracker.
     */
    void applyFilterUnlock(String sku, boolean applyChangesToDefaultFilter, String iabCode) {
        if (sku.equals(ProductId.UNLOCK_ALL_FILTERS.sku)) {
            FilterManager.getInstance().unlockAllFilters();
            if (applyChangesToDefaultFilter) {
                UnlockStore.unlockAll(this, false);
            }
        } else {
            FilterManager.getInstance().unlockFilter(sku);
            if (applyChangesToDefaultFilter) {
                UnlockStore.unlockSku(this, sku, false);
            }
        }
        filterAdapter.refreshFilters();
        refreshFilterLock();
        if (iabCode != null) {
            Answers.getInstance().logCustom(new CustomEvent("Filter unlock").putCustomAttribute("sku", sku).putCustomAttribute("unlockType", iabCode));
            AnalyticsTracker.sendEventWithLabel(this, "filterUnlock", sku, iabCode);
        }
    }

    /**
     * Dispatches the unlock panel's clicks by view id; ids that are not listed do nothing.
     */
    public void unlockFilterClick(View view) {
        int vId = view.getId();
        String filterId;
        switch (vId) {
            case R.id.relativeLayoutUnlockFilterWithReferal:
                shareByEmail();
                break;
            case R.id.relativeLayoutUnlockFilterWithAd:
                unlockWithAd();
                break;
            case R.id.textViewUnlockOneFilter:
                // Requires a current filter; its SKU is captured now, so the callback unlocks that
                // SKU even if the selection changes during the purchase.
                filterId = FilterManager.getInstance().getCurrentFilter().sku;
                BillingManager.launchPurchase(this, filterId, new UnlockFilterCallback(this, filterId));
                break;
            case R.id.textViewUnlockAllFilters:
                // 1000 is registered with the detector for this press, alongside the filter
                // positions it also receives.
                buttonFeedback.registerKeyPress(this, 1000);
                BillingManager.purchaseProduct(this, ProductId.UNLOCK_ALL_FILTERS, new UnlockAllFiltersCallback(this));
                break;
            default:
                break;
        }
    }

    public void askForCameraPermission(View v) {
        // Permission request 11: if granted the camera opens, and if denied the permission panel
        // is shown; onStart calls this with a null view.
        requestPermission(11, new OpenCameraRunnable(this), new ShowCameraPermissionRunnable(this));
    }

    public void showAffiliateDialog(View v) {
        // The dialog appears only while at least one key is held.
        int numKeys = preferences.getInt("asdafdasdgas", 0);
        if (numKeys > 0) {
            showAffiliateReward(numKeys, Role.SENDER);
        }
    }

    public void showAffiliateKeyClickHelp(View v) {
        int numKeys = preferences.getInt("asdafdasdgas", 0);
        if (numKeys > 0) {
            showMessageRes(R.string.referralHelpMessageOnKeyClick);
        }
    }

    private void showAffiliateReward(int numKeys, Role role) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CameraActivity.this);
        // Receiver and sender rewards use different message strings, each formatted with the key
        // count.
        dialog.setMessage(getString(role == Role.RECEIVER ? R.string.affiliateReceiverReward : R.string.affiliateSenderReward, numKeys));
        dialog.setPositiveButton(R.string.Ok, null);
        dialog.create().show();
    }

    /**
     * Shows the key counter and switches the unlock label to the key wording while at least one
     * key is held; otherwise it hides the counter and restores the normal label.
     */
    private void updateKeysLayout() {
        RelativeLayout keysLayout = ((RelativeLayout) findViewById(R.id.keys_layout));
        TextView keysNum = (TextView) findViewById(R.id.keys_num);
        int prefKeys = preferences.getInt("asdafdasdgas", 0);
        if (prefKeys > 0) {
            keysLayout.setVisibility(View.VISIBLE);
            TextView unlockThisFilterTextView = (TextView) findViewById(R.id.textViewUnlockThisFilter);
            unlockThisFilterTextView.setText(R.string.unlockWithKey);
            keysNum.setText("" + prefKeys);
        } else if (prefKeys < 1) {
            keysLayout.setVisibility(View.GONE);
            TextView unlockThisFilterTextView = (TextView) findViewById(R.id.textViewUnlockThisFilter);
            unlockThisFilterTextView.setText(R.string.unlockThisFilter);
        }
    }

    /**
     * Turns AppBook reward data into keys; null data does nothing. Each token in
     * "affiliateSenderRewardTokens" is redeemed and adds a key at once, without waiting for the
     * redemption callback, and a receiver reward redeems referralCode and adds one more key.
     * Example: a stored count of 1 plus 3 sender tokens gives 4, and a receiver reward then makes
     * 5. A JSONException, such as a sender reward with no token array, skips the rest, including
     * updateKeysLayout.
     */
    void applyRemoteRewards(final JSONObject rewardData) {
        if (rewardData != null) {
            try {
                int numKeys = preferences.getInt("asdafdasdgas", 0);
                if (rewardData.has("affiliateSenderReward")) {
                    if (rewardData.getJSONArray("affiliateSenderRewardTokens").length() > 0) {
                        for (int i = 0; i < rewardData.getJSONArray("affiliateSenderRewardTokens").length(); i++) {
                            AppBook.redeemToken(this, rewardData.getJSONArray("affiliateSenderRewardTokens").getString(i), AppBookPrefs.getUserId(this), new AffiliateRewardCallback(this));
                            numKeys++;
                        }
                    }
                    // Written even when the token array is empty, which leaves the count
                    // unchanged.
                    preferences.edit().putInt("asdafdasdgas", numKeys).commit();
                    // Each reward kind shows its dialog only once, and each is tracked by its own
                    // boolean preference.
                    boolean didShowAffiliateDialog = preferences.getBoolean("didShowAffiliateDialog", false);
                    if (!didShowAffiliateDialog) {
                        showAffiliateReward(numKeys, Role.SENDER);
                        preferences.edit().putBoolean("didShowAffiliateDialog", true).apply();
                    }
                }
                if (rewardData.has("affiliateReceiverReward")) {
                    AppBook.redeemToken(this, referralCode, AppBookPrefs.getUserId(this), new ReceiverTokenCallback(this));
                    numKeys++;
                    preferences.edit().putInt("asdafdasdgas", numKeys).commit();
                    boolean didShowAffiliateDialog = preferences.getBoolean("adsfgsgfadsfgfd", false);
                    if (!didShowAffiliateDialog) {
                        showAffiliateReward(numKeys, Role.RECEIVER);
                        preferences.edit().putBoolean("adsfgsgfadsfgfd", true).apply();
                    }
                }
                updateKeysLayout();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * With a key, spends one to unlock the current filter (posted, and recorded with type "key");
     * with no key, opens or closes the unlock layout. onBackPressed also calls it, with a null
     * view.
     */
    public void toggleShowPurchaseFilterLayout(View view) {
        int numKeys = preferences.getInt("asdafdasdgas", 0);
        if (numKeys > 0) {
            unlockFilterAsync("key");
            numKeys--;
            preferences.edit().putInt("asdafdasdgas", numKeys).commit();
            updateKeysLayout();
            Answers.getInstance().logCustom(new CustomEvent("Filter unlocked with key"));
            AnalyticsTracker.sendEvent(this, "filterUnlock", "Filter unlocked with key");
        } else {
            layoutController.toggleUnlockLayout();
        }
    }

    /**
     * Counts the capture, logs it by filter SKU, and opens the share screen with request code 33.
     * It returns early while the activity is finishing, so late bitmap callbacks do nothing, and
     * otherwise it requires a current filter.
     */
    void showShareScreen(boolean video) {
        if (isFinishing()) {
            return;
        }
        CounterPrefs.incrementPictureCounter(this);
        Transformation filter = FilterManager.getInstance().getCurrentFilter();
        String f = filter.sku;
        if (video) {
            Answers.getInstance().logCustom(new CustomEvent("Video recorded").putCustomAttribute("filter", f));
            AnalyticsTracker.sendEventWithLabel(this, "action", "Video recorded", f);
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Picture taken").putCustomAttribute("filter", f));
            AnalyticsTracker.sendEventWithLabel(this, "action", "Picture taken", f);
        }
        final Intent intent = new Intent(this, SelfieShareActivity.class);
        intent.putExtra("isVideo", video);
        startActivityForResult(intent, 33);
    }

    @Override
    public void onBackPressed() {
        Crashlytics.log("onBackPressed");
        // Back first goes to the unlock layout. During a recording it stops the recording only
        // after at least 4 frames and never leaves the screen; otherwise it performs the normal
        // back action.
        if (layoutController.isUnlockLayoutVisible()) {
            toggleShowPurchaseFilterLayout(null);
        } else {
            if (filterSurface.isRecording()) {
                if (recordingFrames >= 4) {
                    filterSurface.stopRecording();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public void rotateCamera(View view) {
        // The camera is switched first, and the surface texture is attached afterwards.
        CameraController.getInstance().rotateCamera(this);
        filterSurface.attachSurfaceTexture();
    }

}
