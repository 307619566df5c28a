/*
 * Robolectric tests of the free camera activity's rewards. They cover unlocking a locked filter
 * with a rewarded ad or a referral key, sending the referral mail, rewards checked on return from
 * the app book, and the rating prompt. Each test builds FunnySelfieCamFree through start(),
 * optionally from a referral link. It then drives the activity with clicks and main-looper time,
 * and asserts on the AppBookPrefs store, UnlockStore, the selected filter and the latest dialog.
 * setUp releases the FilterManager singleton and installs AppHost before any activity is built.
 * tearDown switches the static ad inventory back on.
 */
package com.evlarix.selfiecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.utils.CounterPrefs;
import com.evlarix.selfiecam.utils.StartupUtils;
import com.evlarix.selfiecam.utils.UnlockStore;
import com.heyzap.sdk.ads.HeyzapAds;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import java.time.Duration;

import si.topapp.appbook.AppBookActivity;
import si.topapp.appbook.AppBookPrefs;

/** Jobs 12-14, 16, 17: rewarded ad, referral mail, keys, app book, rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        FilterManager.release();
        AppHost.install();
        app = RuntimeEnvironment.getApplication();
        // The AppBookPrefs store: keys() reads the key count from it, and two tests write
        // KEY_USER_ID into it to make this device act as the referrer.
        prefs = AppBookPrefs.getPreferences(app);
    }

    @After
    public void tearDown() {
        // noAdOrAnInterruptedAdUnlocksNothing turns the inventory off through a static setter, so
        // it is switched back on after every test.
        HeyzapAds.setAdInventory(true);
    }

    /**
     * With a non-null referrer, the launch intent is a VIEW intent whose link carries the referal
     * query parameter; for example, start("friend") launches this user as the receiver of friend's
     * referral. Null launches with no intent at all. AppHost.settle() runs before returning
     * because callers assert on start-up dialogs right away.
     */
    private static FunnySelfieCamFree start(String referrer) throws Exception {
        Intent launch = referrer == null ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse("http://selfie-app.example/affiliate?referal=" + referrer));
        FunnySelfieCamFree a = Robolectric.buildActivity(FunnySelfieCamFree.class, launch).setup().get();
        AppHost.settle();
        return a;
    }

    /** Scrolls the strip to the filter and taps it. */
    private static void tapFilter(FunnySelfieCamFree a, int index) throws Exception {
        // The strip is scrolled and settled first because findViewHolderForAdapterPosition returns
        // null for a position that has no bound view yet.
        a.filterSelectionView.scrollToPosition(index);
        AppHost.settle();
        a.filterSelectionView.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The ad-unlock row's label tells the state of the ad lookup (checking, ready or none), so
     * tests compare it with a string resource.
     */
    private static void adText(Activity a, int res) {
        assertEquals(a.getString(res), text(a.findViewById(R.id.textViewUnlockFilterWithAd)));
    }

    /**
     * Reads the message of the most recently shown dialog, so it must be called right after the
     * dialog it expects and before any other dialog opens.
     */
    private static void dialog(Activity a, int res, Object... args) {
        assertEquals(a.getString(res, args), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
    }

    /**
     * Counts every dialog shown so far in the test; comparing two counts proves a reward dialog
     * appeared once or not at all.
     */
    private static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * The key count is an int under this preference key, read as 0 when nothing has been stored.
     */
    private int keys() {
        return prefs.getInt("asdafdasdgas", 0);
    }

    /**
     * Reads the filter FilterManager has as current, which is the one tapFilter last chose.
     */
    private static boolean locked() {
        return !FilterManager.getInstance().getCurrentFilter().isUnlocked();
    }

    @Test
    public void rewardedAdUnlocksTheFilter() throws Exception {
        FunnySelfieCamFree a = start(null);
        // Index 6 is a locked filter; the later assertion shows its sku is filter_twirl.
        tapFilter(a, 6);
        // Straight after the tap the row shows the checking text, and only after settling does it
        // offer the ad, so the lookup completes later on the looper.
        adText(a, R.string.checkingForVideoAd);
        AppHost.settle();
        adText(a, R.string.watchAnAd);
        // No key: the unlock button opens the unlock options and spends nothing.
        click(a, R.id.buttonPurchase);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutUnlockFilter).getVisibility());
        assertTrue(locked());
        click(a, R.id.relativeLayoutUnlockFilterWithAd);
        // Two seconds of main-looper time let the ad play out and its reward callback run before
        // the unlock is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(UnlockStore.isSkuUnlocked(a, "filter_twirl"));
        assertFalse(locked());
        dialog(a, R.string.filterUnlocked);
    }

    @Test
    public void noAdOrAnInterruptedAdUnlocksNothing() throws Exception {
        // With no inventory the lookup ends on the no-ad text. Inventory switched on afterwards is
        // only seen when the row is tapped again, which starts a fresh check.
        HeyzapAds.setAdInventory(false);
        FunnySelfieCamFree a = start(null);
        tapFilter(a, 6);
        AppHost.settle();
        adText(a, R.string.thereIsNotAdAtTheTime);
        HeyzapAds.setAdInventory(true);
        click(a, R.id.relativeLayoutUnlockFilterWithAd);
        adText(a, R.string.checkingForVideoAd);
        AppHost.settle();
        // The second tap plays the ad and the back press interrupts it; the interruption dialog
        // shows and the sku stays locked.
        click(a, R.id.relativeLayoutUnlockFilterWithAd);
        a.onBackPressed();
        AppHost.settle();
        dialog(a, R.string.videoAdWasInterrupted);
        assertFalse(UnlockStore.isSkuUnlocked(a, "filter_twirl"));
        assertTrue(locked());
    }

    @Test
    public void referralMailGoesThroughAMailApp() throws Exception {
        FunnySelfieCamFree a = start(null);
        // No installed app handles a mailto SENDTO yet, so this tap only shows a toast.
        click(a, R.id.relativeLayoutUnlockFilterWithReferal);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application available"));
        // Registers a compose activity with a mailto SENDTO filter, so the second tap finds a
        // handler.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        click(a, R.id.relativeLayoutUnlockFilterWithReferal);
        // The mail is wrapped in a chooser started for result with request code 55123, and the
        // mail intent itself travels as the chooser's EXTRA_INTENT.
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(55123, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent mailIntent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The body is spanned text, turned back into HTML to check that its link carries this
        // user's id as the referal parameter.
        String body = Html.toHtml((Spanned) mailIntent.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(body.contains("referal=" + AppBookPrefs.getUserId(app)));
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        dialog(a, R.string.showShareWorkflowDialog);
        // The mail's image has a size, so it shows.
        assertFalse(new DrawableImageGetter(a).getDrawable("icon").getBounds().isEmpty());
    }

    @Test
    public void referralKeysRewardBothSidesAndUnlockAFilter() throws Exception {
        // Launched from friend's link: the receiver gets one key at once with its reward dialog,
        // and the keys bar becomes visible showing 1.
        FunnySelfieCamFree a = start("friend");
        assertEquals(1, keys());
        dialog(a, R.string.affiliateReceiverReward, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.keys_layout).getVisibility());
        assertEquals("1", text(a.findViewById(R.id.keys_num)));
        click(a, R.id.imageViewKey);
        dialog(a, R.string.referralHelpMessageOnKeyClick);
        click(a, R.id.keys_num);
        dialog(a, R.string.affiliateSenderReward, 1);
        // Index 7 is another locked filter, filter_mirror. With a key in hand, the purchase button
        // spends the key and unlocks at once, unlike the no-key case that opens the options. At 0
        // keys the bar hides.
        tapFilter(a, 7);
        click(a, R.id.buttonPurchase);
        AppHost.settle();
        assertEquals(0, keys());
        assertEquals(View.GONE, a.findViewById(R.id.keys_layout).getVisibility());
        assertFalse(locked());
        assertTrue(UnlockStore.isSkuUnlocked(a, "filter_mirror"));
        // The referrer's next start gets the sender's key.
        prefs.edit().putString(AppBookPrefs.KEY_USER_ID, "friend").commit();
        // Capturing the count proves the next start shows exactly one new dialog.
        int shown = dialogs();
        start(null);
        assertEquals(1, keys());
        assertEquals(shown + 1, dialogs());
        dialog(a, R.string.affiliateSenderReward, 1);
    }

    @Test
    public void aRepeatedRewardIsTakenBackAndItsDialogShowsOnce() throws Exception {
        // Both the receiver's key and its dialog are given at start, and shown includes that
        // dialog.
        FunnySelfieCamFree a = start("friend");
        int shown = dialogs();
        // The receiver's reward answered again: its redeem is refused and the key taken back.
        a.applyRemoteRewards(new JSONObject("{affiliateReceiverReward:1}"));
        AppHost.settle();
        assertEquals(1, keys());
        assertEquals(shown, dialogs());
        // Two checks of the referrer both report its token: one key, one dialog.
        prefs.edit().putString(AppBookPrefs.KEY_USER_ID, "friend").commit();
        // Request code 44 is the app book's; each result runs a reward check. Two checks that both
        // report the referrer's token add one key, not two, bringing the total to 2, and show one
        // dialog.
        a.onActivityResult(44, Activity.RESULT_OK, null);
        a.onActivityResult(44, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals(2, keys());
        assertEquals(shown + 1, dialogs());
    }

    @Test
    public void appBookOpensAndRewardsAreCheckedOnReturn() throws Exception {
        // Kept as a controller so the test can pause and resume the same activity later.
        ActivityController<FunnySelfieCamFree> c = Robolectric.buildActivity(FunnySelfieCamFree.class).setup();
        FunnySelfieCamFree a = c.get();
        AppHost.settle();
        click(a, R.id.appBookIcon);
        IntentForResult book = shadowOf(a).getNextStartedActivityForResult();
        // The app book opens for result with code 44, the same code whose result triggers the
        // reward check in the test above.
        assertEquals(44, book.requestCode);
        assertEquals(AppBookActivity.class.getName(), book.intent.getComponent().getClassName());
        // Meanwhile the reward server got a sender token for this user.
        app.getSharedPreferences("appbook_server", 0).edit().putString("sender:t1", AppBookPrefs.getUserId(a)).commit();
        shadowOf(a).receiveResult(book.intent, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals(1, keys());
        // With the show flag set, a pause and resume opens the app book again with code 44 and
        // clears the flag.
        AppBookPrefs.setShowAppBook(prefs, true);
        c.pause().resume();
        assertEquals(44, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertFalse(AppBookPrefs.shouldShowAppBook(a));
    }

    /**
     * Raises the picture and share counters that start-up compares with the rating thresholds.
     */
    private void count(int pictures, int shares) {
        for (int i = 0; i < pictures; i++) CounterPrefs.incrementPictureCounter(app);
        for (int i = 0; i < shares; i++) CounterPrefs.incrementShareCounter(app);
    }

    private static String prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no alert dialog has been shown since the last reset.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    private static void answer(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Settles after the click so the follow-up dialog or store activity is in place.
        AppHost.settle();
    }

    @Test
    public void ratingPromptAfterEnoughPicturesAndShares() throws Exception {
        // One picture short of RATING_MIN_PICTURES with enough shares shows no prompt; one more
        // picture reaches the threshold, so the next start asks.
        count(StartupUtils.RATING_MIN_PICTURES - 1, StartupUtils.RATING_MIN_SHARES);
        start(null);
        assertNull(prompt());
        count(1, 0);
        FunnySelfieCamFree a = start(null);
        assertEquals(a.getString(R.string.enjoyingTheApp), prompt());
        // Yes to the enjoyment question leads to the rating question, and yes again opens the
        // market listing for this package.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.howAboutARatingThen), prompt());
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evlarix.selfiecam", store.getDataString());
    }

    @Test
    public void ratingPromptNeedsEnoughSharesAndShowsOnce() throws Exception {
        // The same check with shares: one short of RATING_MIN_SHARES shows nothing, and one more
        // share makes the next start prompt.
        count(StartupUtils.RATING_MIN_PICTURES, StartupUtils.RATING_MIN_SHARES - 1);
        start(null);
        assertNull(prompt());
        count(0, 1);
        FunnySelfieCamFree a = start(null);
        // A no to the enjoyment question still leads to the rating question.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.howAboutARatingThen), prompt());
        // The reset clears the latest alert dialog, so a null afterwards proves the third start
        // showed no prompt at all.
        ShadowAlertDialog.reset();
        start(null);
        assertNull(prompt());
    }
}
