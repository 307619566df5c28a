/*
 * Share screen for a captured photo or recorded video. It shows the media and lets a video be
 * re-voiced at one of five pitch ratios on a background task. shareMedia writes the media to the
 * gallery once and opens a slide of apps that accept it. The photo bitmap comes from
 * SelfieCamApplication and is recycled when the screen finishes. The saved flag, pitch choice and
 * gallery file path survive recreation through the instance bundle, and saved decides both the bar
 * labels and whether the next share writes a new file.
 */
package com.evlarix.selfiecam;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evlarix.selfiecam.layoutcontrollers.HackedScrollView;
import com.evlarix.selfiecam.utils.AnalyticsTracker;
import com.evlarix.selfiecam.utils.FileUtils;
import com.evlarix.selfiecam.video.VideoRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import si.topapp.appbook.PreferencesHelper;

public class SelfieShareActivity extends PermissionActivity
{
private static final String LOG_TAG = SelfieShareActivity.class.getSimpleName();
	ShareLayout selfieLayout;
	ImageView shareImage;
	VideoView shareVideo;
	ImageView replayButton;

	HackedScrollView shareSlide;
	RelativeLayout leftBarItem, rightBarItem;
	LinearLayout soundSelectionLayout;
	private ImageView soundButton1;
	private ImageView soundButton2;
	private ImageView soundButton3;
	private ImageView soundButton4;
	private ImageView soundButton5;

	Handler handler;

	/**
	 * True once the current media has been written to the gallery; a pitch change clears it so the
	 * next share writes a fresh file.
	 */
	boolean saved;
	/**
	 * Gallery file from saveToGallery; its path is kept across recreation so shares reuse it while
	 * saved is true.
	 */
	private File savedFile;

	boolean isVideo = false;
	/**
	 * True while the share slide is open, so a back press hides the slide instead of finishing the
	 * screen.
	 */
	boolean shareVisible;
	/**
	 * Index into PITCH_RATIOS of the chosen pitch, or -1 when none is chosen; sound buttons 1 to 5
	 * map to indexes 0 to 4.
	 */
	int pitchIndex = -1;
	/**
	 * Set while a pitch task is running; applyPitch ignores every request while it is set.
	 */
	boolean pitchLoading = false;
	File pitchFile1, pitchFile2, videoFile;

	LayoutInflater inflater;
	GridLayout shareGrid;
	GridLayout favsGrid;
	/**
	 * Ratios by pitch index; index 2 is 1.0, the unchanged voice.
	 */
	private static final float[] PITCH_RATIOS = new float[] {
		1.5f,
		1.2f,
		1.0f,
		0.8f,
		0.7f
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// The intent extra decides the media type on a first launch; a saved bundle overrides it
		// below.
		isVideo = getIntent().getBooleanExtra("isVideo", false);
		setContentView(R.layout.selfie_share);
		shareImage = (ImageView) findViewById(R.id.shareImage);
		shareVideo = (VideoView) findViewById(R.id.shareVideoView);
		replayButton = (ImageView) findViewById(R.id.imageViewReplayVideo);
		soundSelectionLayout = (LinearLayout) findViewById(R.id.linearLayoutVideoSoundSelection);
		soundButton1 = (ImageView) findViewById(R.id.imageViewSound1);
		soundButton2 = (ImageView) findViewById(R.id.imageViewSound2);
		soundButton3 = (ImageView) findViewById(R.id.imageViewSound3);
		soundButton4 = (ImageView) findViewById(R.id.imageViewSound4);
		soundButton5 = (ImageView) findViewById(R.id.imageViewSound5);

		Bitmap selfieImg = ((SelfieCamApplication)getApplication()).getBitmap();

		if (savedInstanceState != null) {
			saved = savedInstanceState.getBoolean("isSaved");
			isVideo = savedInstanceState.getBoolean("isVideo");
			pitchIndex = savedInstanceState.getInt("currentPitchIndex");
			String filename = savedInstanceState.getString("gallerySaveFile");
			if(filename != null){
				savedFile = new File(filename);
			}
		} else {
			pitchIndex = -1;
		}

		handler = new Handler();

		selfieLayout = (ShareLayout) findViewById(R.id.selfie);
		shareSlide = (HackedScrollView) findViewById(R.id.shareSlide);

		setupBottomBar();

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if(isVideo){
			// Video mode needs the pitch work files and the output video file before any pitch can
			// be applied.
			pitchFile1 = VideoRecorder.getPitchFile1(this);
			pitchFile2 = VideoRecorder.getPitchFile2(this);
			videoFile = VideoRecorder.getVideoFile(this);
			setupVideoListeners();
			if(pitchIndex < 0){
				// random pitch that skips the middle (unchanged) ratio
				int randomPitchIndex = (int) (Math.random() * (PITCH_RATIOS.length - 1));
				if(randomPitchIndex >= PITCH_RATIOS.length /2){
					randomPitchIndex += 1;
				}
				applyPitch(randomPitchIndex);
			}else{
				// A restored index skips reprocessing, and this only loads videoFile into the
				// view.
				prepareVideo();
			}
		} else {
			shareImage.setImageBitmap(selfieImg);
		}

		// LayoutPositionListener runs on the selfie layout's global layout passes, after view
		// sizes are known.
		selfieLayout.getViewTreeObserver().addOnGlobalLayoutListener
			(new LayoutPositionListener(this));

		shareSlide.setCallback(new HideShareSlideCallback(this));

		shareGrid = (GridLayout) findViewById(R.id.shareGrid);
		favsGrid = (GridLayout) findViewById(R.id.favsShareGrid);

		// These calls run last, after every view and the pitch index are set, so visibility and
		// the selected sound icon match the restored state.
		updateVideoVisibility();
		initPlaceholder();
		updateSoundIcons();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("isSaved", saved);
		outState.putBoolean("isVideo", isVideo);
		outState.putInt("currentPitchIndex", pitchIndex);
		// A null path is stored when nothing has been saved, and onCreate then leaves savedFile
		// null.
		outState.putString("gallerySaveFile", savedFile != null ? savedFile.getAbsolutePath() : null);
		super.onSaveInstanceState(outState);
	}

	private void setupVideoListeners() {
		shareVideo.setClickable(true);
		// Touch and completion listeners are attached only in video mode.
		shareVideo.setOnTouchListener(new PlayTouchListener(this));
		shareVideo.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * The replay button is hidden while the video plays and shown when it pauses, so it reflects
	 * the playback state.
	 */
	final void playVideo() {
		shareVideo.start();
		replayButton.setVisibility(View.GONE);
	}

	final void pauseVideo() {
		shareVideo.pause();
		replayButton.setVisibility(View.VISIBLE);
	}

	final void prepareVideo() {
		shareVideo.setVideoPath(videoFile.getAbsolutePath());
	}

	private void applyPitch(int pitchIndex) {
		// Choosing the pitch already applied, or choosing while a task runs, does nothing.
		if(pitchIndex == this.pitchIndex) return;
		if(pitchLoading) return;

		pitchLoading = true;
		// The index changes before the task finishes, so updateSoundIcons shows the new choice at
		// once.
		this.pitchIndex = pitchIndex;
		showProgress(this.getResources().getString(R.string.processing_sound_load_dialog));

		// suspend releases the video view's player resources before the background task starts.
		shareVideo.suspend();

		// For example, index 0 runs ApplyPitchTask with ratio 1.5 and index 4 with 0.7.
		float ratio = PITCH_RATIOS[this.pitchIndex];
		(new Thread(new ApplyPitchTask(this, ratio))).start();
	}

	/**
	 * Click handler shared by the five sound buttons; the view id picks the pitch index.
	 */
	public void changeVoicePitch(View v) {
		switch(v.getId()){
			case R.id.imageViewSound1:
				applyPitch(0);
				break;
			case R.id.imageViewSound2:
				applyPitch(1);
				break;
			case R.id.imageViewSound3:
				applyPitch(2);
				break;
			case R.id.imageViewSound4:
				applyPitch(3);
				break;
			case R.id.imageViewSound5:
				applyPitch(4);
				break;
		}
		updateSoundIcons();
		setBottomBarItem(rightBarItem, R.string.SaveAndShare, R.drawable.share);
		// Marking the media unsaved makes the next shareMedia write a new gallery file instead of
		// reusing savedFile.
		saved = false;
	}

	private void initPlaceholder() {
	}

	/**
	 * Resets every sound icon to unselected, then selects the one for pitchIndex; an index of -1
	 * leaves all of them unselected.
	 */
	private void updateSoundIcons() {
		soundButton1.setImageResource(R.drawable.voice1_unselected);
		soundButton2.setImageResource(R.drawable.voice2_unselected);
		soundButton3.setImageResource(R.drawable.voice3_unselected);
		soundButton4.setImageResource(R.drawable.voice4_unselected);
		soundButton5.setImageResource(R.drawable.voice5_unselected);

		switch(pitchIndex){
			case 0:
				soundButton1.setImageResource(R.drawable.voice1_selected);
				break;
			case 1:
				soundButton2.setImageResource(R.drawable.voice2_selected);
				break;
			case 2:
				soundButton3.setImageResource(R.drawable.voice3_selected);
				break;
			case 3:
				soundButton4.setImageResource(R.drawable.voice4_selected);
				break;
			case 4:
				soundButton5.setImageResource(R.drawable.voice5_selected);
				break;
		}

	}

	/**
	 * Video mode shows the video, the replay button and the sound bar and hides the still image;
	 * photo mode does the reverse.
	 */
	private void updateVideoVisibility() {
		if(isVideo){
			shareVideo.setVisibility(View.VISIBLE);
			replayButton.setVisibility(View.VISIBLE);
			soundSelectionLayout.setVisibility(View.VISIBLE);
			shareImage.setVisibility(View.GONE);
		}else{
			shareVideo.setVisibility(View.GONE);
			replayButton.setVisibility(View.GONE);
			soundSelectionLayout.setVisibility(View.GONE);
			shareImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs selfieLayout already found, because both bar items are looked up inside it.
	 */
	private void setupBottomBar()
	{
		leftBarItem = (RelativeLayout) selfieLayout.findViewById(R.id.bottomBarItem1);
		rightBarItem = (RelativeLayout) selfieLayout.findViewById(R.id.bottomBarItem2);
		rightBarItem.findViewById(R.id.border_spacing).setBackgroundResource(R.drawable.border_left);
		updateBottomBar();
	}

	/**
	 * Labels follow saved: Back and Share after saving, Discard and Save and Share before. Both
	 * click listeners are replaced on every call.
	 */
	public void updateBottomBar()
	{
		if (saved == true)
		{
			setBottomBarItem(leftBarItem, R.string.Back, R.drawable.back);
			setBottomBarItem(rightBarItem, R.string.Share, R.drawable.share);
		}
		else
		{
			setBottomBarItem(leftBarItem, R.string.Discard, R.drawable.back);
			setBottomBarItem(rightBarItem, R.string.SaveAndShare, R.drawable.share);
		}
		leftBarItem.setOnClickListener(new FinishClickListener(this));
		rightBarItem.setOnClickListener(new StoragePermissionClickListener(this));
	}

	@Override
	public void onBackPressed()
	{
		// An open share slide takes the back press; otherwise the screen closes.
		if (shareVisible)
		{
			hideShareSlide();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void finish()
	{
		// The shared bitmap is recycled after finishing, so it can no longer be used by anything
		// that reads it from the application later.
		super.finish();
		((SelfieCamApplication)getApplication()).recycleBitmap();
	}

	/**
	 * Clears both visibility flags and, over 150 ms, moves the slide's top edge to a y equal to
	 * its own height.
	 */
	final void hideShareSlide() {
		shareVisible = false;
		selfieLayout.shareHidden = true;
		shareSlide.animate().setDuration(150).y(shareSlide.getHeight()).start();
	}

	/**
	 * Writes the media to a new file in a SelfieCam folder on external storage, creating the
	 * folder if needed, and asks the media scanner to index it. Each name is a millisecond
	 * timestamp, an underscore, a number from 0 to 999999 and then .mp4 or .jpg.
	 */
	private File saveToGallery() {
		Bitmap bitmap = ((SelfieCamApplication) getApplication()).getBitmap();
		String filePath = Environment.getExternalStorageDirectory()
				+ "/SelfieCam";
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = null;
		Random rand = new Random();
		if (isVideo) {
			file = new File(filePath + "/"
					+ System.currentTimeMillis() + "_" + rand.nextInt(1000000)
					+ ".mp4");
		} else {
			file = new File(filePath + "/"
					+ System.currentTimeMillis() + "_" + rand.nextInt(1000000)
					+ ".jpg");
		}
		if (isVideo) {
			// A video is copied from videoFile by FileUtils.copyFile.
			FileUtils.copyFile(videoFile.getAbsolutePath(), file.getAbsolutePath());
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// The photo is written as JPEG at quality 100. Errors are only printed, and
					// the file is still scanned and returned.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
				new MediaScanListener(this));
		return file;
	}

	/**
	 * Pauses any video and saves the media once. It then lists each app that resolves a send
	 * intent for the media type, giving each app its own explicit intent, picks up to four
	 * favourites from stored share counts, and slides the panel in.
	 */
	final void shareMedia()
	{
		if (isVideo) {
			pauseVideo();
		}
		SelfieCamApplication app = (SelfieCamApplication) getApplication();
		selfieLayout.shareHidden = false;

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		if (!isVideo) {
			sendIntent.setType("image/jpeg");
		} else {
			sendIntent.setType("video/mp4");
		}
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Only the first share after a change writes a file; later shares reuse savedFile.
		if(saved == false){
			savedFile = saveToGallery();
		}
		saved = true;

		Uri savedFileUri = Uri.fromFile(savedFile);

		final TextView savedMessage = (TextView) findViewById(R.id.saveMessage);
		final String fileType = isVideo ? getString(R.string.video) : getString(R.string.photo);
		savedMessage.setText(getString(R.string.Photo_Saved, fileType));
		setBottomBarItem(leftBarItem, R.string.Back, R.drawable.back);
		setBottomBarItem(rightBarItem, R.string.Share, R.drawable.share);

		ImageView triangle = (ImageView) shareSlide.findViewById(R.id.kljukica);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// The grid spans the screen width minus 20 dp. For example, 1080 px at density 3 gives
		// 1080 - 60 = 1020 px, so each of the four columns is 255 px.
		float gridWidth = size.x - dipToPixels(getApplicationContext(), 20);

		List<ShareItem> favsSharesList = new ArrayList<ShareItem>();

		int columnsLeft = 4;
		int colWidth = (int) (gridWidth / (double)columnsLeft);

		int maxHeight = size.y;

		final SharedPreferences selfieCamPrefs = PreferencesHelper.getPreferences(this);
		// Apps are found through the generic send intent; each is then given its own intent aimed
		// at its resolved activity.
		final List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(sendIntent, 0);
		shareSlide.initTouchSlop(this);

		// Cells from an earlier opening are removed first, so repeated shares do not stack
		// duplicates.
		shareGrid.removeAllViews();
		for (int i = 0; i < pkgAppsList.size(); i++) {
			ResolveInfo resolveInfo = pkgAppsList.get(i);
			String packageName = resolveInfo.activityInfo.packageName;

			try
			{
				ShareItem ai = new ShareItem(this);

				// A package that cannot be found is logged and skipped, so the grid can hold fewer
				// cells than resolved activities.
				ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

				ai.packageName = packageName;
				ai.label = getPackageManager().getApplicationLabel(applicationInfo).toString();
				ai.icon = getPackageManager().getApplicationIcon(packageName);

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setComponent(new ComponentName(
						packageName,
						resolveInfo.activityInfo.name));
				if (!isVideo) {
					intent.setType("image/jpeg");
					// Share counts are stored per package name and per media type; only apps with a
					// count above zero become favourites.
					int favsCnt = selfieCamPrefs.getInt("favsPhoto_"
							+ ai.packageName, 0);
					if (favsCnt > 0) {
						ai.score = favsCnt;
						favsSharesList.add(ai);
					}
				} else {
					intent.setType("video/mp4");
					int favsCnt = selfieCamPrefs.getInt(
							"favsVideo_" + ai.packageName, 0);
					if (favsCnt > 0) {
						ai.score = favsCnt;
						favsSharesList.add(ai);
					}
				}

				// The read grant and the stream URI let the target app open the saved file; the
				// subject and text carry the app name and a store link.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM,savedFileUri);

				final String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.madeWithSelfieCam) + "\n" + appUrl);
				ai.intent = intent;

				View cellItem = createShareItemView(ai);

				// Cells are added through the handler, so they appear after this method returns,
				// in posting order.
				handler.post(new AddShareViewTask(SelfieShareActivity.this, colWidth, cellItem));
				cellItem.setOnClickListener(new ShareClickListener(this,ai, selfieCamPrefs));

			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.e(LOG_TAG, "error getting icon for name", e);
			}
		}

		// Favourites are ordered by ShareItemComparator and cut to the first four; for example,
		// six apps with counts above zero leave four.
		Collections.sort(favsSharesList, new ShareItemComparator(this));

		if (favsSharesList.size() > 4) {

			favsSharesList = favsSharesList.subList(0, 4);
		}

		favsGrid.removeAllViews();
		// The favourites heading and grid are made visible only when at least one app has a count
		// above zero; otherwise their visibility is left unchanged.
		if (favsSharesList.size() > 0) {

			findViewById(R.id.favsShareGridText).setVisibility(View.VISIBLE);
			favsGrid.setVisibility(View.VISIBLE);
			for (ShareItem favInfo : favsSharesList) {
				View cellItem = createShareItemView(favInfo);

				handler.post(new AddFavouriteViewTask(this ,colWidth, cellItem));

				cellItem.setOnClickListener(new ItemClickListener(this,favInfo, selfieCamPrefs));

			}
		}

		selfieLayout.shareHidden = false;
		shareVisible = true;

		// The triangle starts at scale 0 before the slide animation runs with
		// RevealAnimatorListener attached.
		triangle.setScaleX(0);
		triangle.setScaleY(0);
		shareSlide.setVisibility(View.VISIBLE);
		// The slide rises to 32% of the screen height over 350 ms; for example, 0.32 × 1920 =
		// 614.4 is truncated to 614 px.
		final int slideOffset = (int) (maxHeight * 0.32);
		shareSlide.animate().setDuration(350).y(slideOffset).setListener
				(new RevealAnimatorListener(this, triangle)).start();

	}

	/**
	 * Multiplies by the display density; for example, 20 dp at density 2.0 gives 40 px.
	 */
	public static float dipToPixels(Context context, float dipValue)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return dipValue * metrics.density;
  }

	/**
	 * The cell is inflated without a parent, and a null item gives a cell with no icon or label.
	 */
	private View createShareItemView(ShareItem shareInfo) {
		View cellItem = inflater.inflate(R.layout.share_item, null);
		if (shareInfo != null) {
			((ImageView) cellItem.findViewById(R.id.shareItemIcon))
					.setImageDrawable(shareInfo.icon);
			((TextView) cellItem.findViewById(R.id.shareItemText))
					.setText(shareInfo.label);
		}
		return cellItem;
	}

	/**
	 * Sets the icon and the label inside the given bar item's child views.
	 */
	private void setBottomBarItem(RelativeLayout barItem, int stringId, int iconId)
	{
		((ImageView) barItem.findViewById(R.id.imageViewItem)).setImageResource(iconId);
		((TextView) barItem.findViewById(R.id.textViewItem)).setText(stringId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 31233 also posts ShowToastTask 100 ms later; every result hides the share
		// slide.
		if(requestCode == 31233)
		{
			handler.postDelayed(new ShowToastTask(this), 100);
		}
		hideShareSlide();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, including a return from another app.
		AnalyticsTracker.sendScreenView(this, "shareScreen");
	}
}
