/*
 * Drives the streetfightv activity under Robolectric and checks its effects mostly through logs:
 * core calls under tag "m", Mobvista shows under "Mobvista" and Chartboost shows under
 * "Chartboost". Much of the activity's state is static (gameView, rootLayout, controlPad,
 * instance, handler, the pending flags). Each test therefore builds a fresh activity through
 * start(), and destroy() takes it down afterwards. Work that commands post to the main looper only
 * shows after idle(). Some tests clear ShadowLog first so that only the calls they cause remain.
 */
package com.rentara;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdView;
import com.rentara.streetfight.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StreetfightvTest {

	/**
	 * Kept so the teardown can finish the lifecycle; null when a test never called start().
	 */
	private ActivityController<streetfightv> controller;

	private streetfightv start() {
		controller = Robolectric.buildActivity(streetfightv.class).setup();
		return controller.get();
	}

	@After
	public void destroy() {
		// Some tests destroy the activity themselves; the isDestroyed check keeps teardown from
		// stepping it through pause, stop and destroy again.
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	private static void idle() {
		// Runs only messages already due; tests call it after commands before looking at their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logged(String tag) {
		// Messages of one tag in log order; an unlogged tag gives an empty list.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Sends the activity an event with one pointer at each x, y pair. */
	private static boolean touch(streetfightv activity, int action, float... xy) {
		// An odd length drops the last value; four values give two pointers, ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0, with one pointer per pair and precision 1. Any pointer index in the
		// upper bits of action picks which pointer goes down or up. The result is whether the
		// activity consumed the event.
		return activity.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void startHandsTheCoreALandscapeBufferAndPreloadsTheAds() {
		streetfightv activity = start();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Width is the longer side and height the shorter, so a 320 × 470 display expects a 470 ×
		// 320 buffer whatever way the test display is turned.
		int width = Math.max(dm.widthPixels, dm.heightPixels), height = Math.min(dm.widthPixels, dm.heightPixels);

		assertEquals(streetfightv.gameView, streetfightv.rootLayout.getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The first core call must carry 35, the landscape size and a buffer of exactly that size.
		assertEquals("g(35, " + width + ", " + height + ", " + width + "x" + height + ")", logged("m").get(0));
		assertNotNull(streetfightv.controlPad);
		// Start alone shows one Mobvista ad, the splash.
		assertEquals(asList("show splash"), logged("Mobvista"));
	}

	@Test
	public void drawFrameDrawsOnlyWhileTheSurfaceExists() {
		start();
		streetfightv.GameView view = streetfightv.gameView;
		final Bitmap screen = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
		final int[] locks = new int[1];
		// lockCanvas counts itself and returns a canvas over the 8 × 8 bitmap; every other holder
		// call gets null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class },
			(proxy, method, args) -> {
				if (!method.getName().equals("lockCanvas"))
					return null;
				locks[0]++;
				return new Canvas(screen);
			});
		// Replaces the view's own holder so its drawing locks through this proxy.
		ReflectionHelpers.setField(view, "holder", holder);

		// Before surfaceCreated, drawBuffer returns false and locks nothing.
		assertFalse(view.drawBuffer(0, 0, 8, 8));
		view.surfaceCreated(holder);
		assertTrue(view.drawBuffer(0, 0, 8, 8));
		streetfightv.drawFrame(0, 0, 8, 8);
		view.surfaceChanged(holder, 0, 8, 8);
		// One lock each from drawBuffer, drawFrame and surfaceChanged gives 1 + 1 + 1 = 3.
		assertEquals(3, locks[0]);
		view.surfaceDestroyed(holder);
		assertFalse(view.drawBuffer(0, 0, 8, 8));
		// After surfaceDestroyed the refused draw leaves the count at 3.
		assertEquals(3, locks[0]);
	}

	@Test
	public void audioStartsForKnownFormatsAndDropsSamplesWhileMuted() {
		start();
		// Both argument sets are refused with 0; only the 2, 16 pairing below starts audio.
		assertEquals(0, streetfightv.startAudio(22050, 2, 24, 4096));
		assertEquals(0, streetfightv.startAudio(22050, 3, 16, 4096));
		// a 1-byte buffer is not a whole frame: only the raise to the minimum lets the track be built
		assertEquals(1, streetfightv.startAudio(22050, 2, 16, 1));

		// Robolectric's track takes no shorts and reports 0 written, so a full count means dropped
		short[] samples = new short[64];
		// 0 means the samples went to the track, so sound is on after start.
		assertEquals(0, streetfightv.writeAudio(samples, 64));
		streetfightv.runCommandWithValue("sound", "false");
		assertEquals(64, streetfightv.writeAudio(samples, 64));
		// A value other than "true" does not turn sound on, as "loud" shows.
		streetfightv.runCommandWithValue("sound", "loud");
		assertEquals(64, streetfightv.writeAudio(samples, 64));
		// Only "true" lets samples reach the track again.
		streetfightv.runCommandWithValue("sound", "true");
		assertEquals(0, streetfightv.writeAudio(samples, 64));

		// The engine's position listener is read by field name; its periodic notification must
		// reach the core as c().
		AudioTrack.OnPlaybackPositionUpdateListener listener = ReflectionHelpers.getField(streetfightv.soundEngine, "listener");
		listener.onPeriodicNotification(null);
		assertTrue(logged("m").contains("c()"));
		// Stops the track so it does not outlive the test.
		streetfightv.stopAudio();
	}

	@Test
	public void commandsIgnoreCaseAndAlwaysReturnOne() {
		streetfightv activity = start();
		// Names match ignoring case, and every command, known or not, returns 1.
		assertEquals(1, streetfightv.runCommand("SHOWKEYPAD"));
		idle();
		// The pad only changes after idle, so the command posts its work.
		assertTrue(streetfightv.controlPad.visible);
		assertEquals(1, streetfightv.runCommand("HideKeypad"));
		idle();
		assertFalse(streetfightv.controlPad.visible);
		assertEquals(1, streetfightv.runCommand("dance"));
		idle();
		// An unknown command shows no ad; the Mobvista log still holds only the splash.
		assertEquals(asList("show splash"), logged("Mobvista"));
		streetfightv.runCommand("More");
		idle();
		assertEquals(asList("show splash", "show interstitial"), logged("Mobvista"));
		assertFalse(activity.isFinishing());
		streetfightv.runCommand("exit");
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showInterstitialCachesOneFirstWhenNoneIsCached() {
		start();
		// The stub's cacheInterstitial calls didCacheInterstitial at once, so the requested cache
		// and the pending show finish in this one pass: one show is logged and the flag is already
		// clear.
		streetfightv.runCommand("showinterstitial");
		idle();
		assertEquals(asList("show interstitial Default"), logged("Chartboost"));
		assertFalse(streetfightv.interstitialPending);
		Chartboost.cacheInterstitial("Default");
		// With one cached, the command shows it directly. Showing removes it from the cache, so
		// the log has two shows and hasInterstitial is false.
		streetfightv.runCommand("showinterstitial");
		idle();
		assertEquals(2, logged("Chartboost").size());
		assertFalse(Chartboost.hasInterstitial("Default"));
	}

	@Test
	public void valueCommandsShowAnAdForAnyScoreAndOpenUrls() {
		streetfightv activity = start();
		// "lots" is not a number, yet the command still returns 1 and shows the Mobvista
		// interstitial.
		assertEquals(1, streetfightv.runCommandWithValue("score", "lots"));
		idle();
		assertEquals(asList("show splash", "show interstitial"), logged("Mobvista"));
		// No idle before the check, so the ACTION_VIEW intent is started synchronously, with the
		// value as its data.
		streetfightv.runCommandWithValue("URL", "http://localhost/more");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/more", intent.getDataString());
	}

	@Test
	public void preferencesReadBackWhatIsStoredAndEmptyWhenMissing() {
		start();
		assertEquals(1, streetfightv.setPreference("game", "level", "3"));
		assertEquals("3", streetfightv.getPreference("game", "level"));
		// A key never stored reads back as the empty string, not null.
		assertEquals("", streetfightv.getPreference("game", "name"));
	}

	@Test
	public void padShowsAndHidesItsButtonsOnlyOnce() {
		streetfightv activity = start();
		ControlPad pad = streetfightv.controlPad;
		int views = streetfightv.rootLayout.getChildCount();
		pad.show();
		// A second show must not add buttons again: the child count rises by exactly 3.
		pad.show();
		assertEquals(views + 3, streetfightv.rootLayout.getChildCount());
		assertEquals(3, pad.buttons.size());
		// Each button side is a sixth of the screen height; 480 px gives 80.
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 6, pad.buttons.get(0).getLayoutParams().width);
		pad.hide();
		// The second hide changes nothing, and the first empties the buttons list.
		pad.hide();
		assertEquals(views, streetfightv.rootLayout.getChildCount());
		assertTrue(pad.buttons.isEmpty());
	}

	@Test
	public void padButtonPressesAndReleasesButItsEdgeMisses() {
		streetfightv activity = start();
		streetfightv.runCommand("showkeypad");
		idle();
		ControlPad.KeyButton up = streetfightv.controlPad.buttons.get(0);
		int side = up.getLayoutParams().width, left = up.getLeft(), top = up.getTop();
		// Clears the start-up calls so that only the touches below are logged.
		ShadowLog.clear();

		touch(activity, MotionEvent.ACTION_DOWN, left + 1, top + 1);
		// Pressing one pixel inside the button grows it by 4 px until release.
		assertEquals(side + 4, up.getLayoutParams().width);
		touch(activity, MotionEvent.ACTION_UP, left + 1, top + 1);
		assertEquals(side, up.getLayoutParams().width);
		// -1 marks the button as released.
		assertEquals(-1, up.state);
		// x equal to the button's left edge counts as a miss.
		touch(activity, MotionEvent.ACTION_DOWN, left, top + 1);
		// The press logs one core call and the release two. The edge touch reaches the game as
		// s(1, x, y), like any touch outside the pad.
		assertEquals(asList("s(4, 14, 16)", "s(4, 14, 18)", "s(4, 14, 17)", "s(1, " + left + ", " + (top + 1) + ")"), logged("m"));
	}

	@Test
	public void pointerUpReleasesOnlyTheButtonOfItsPointer() {
		streetfightv activity = start();
		streetfightv.runCommand("showkeypad");
		idle();
		ControlPad.KeyButton left = streetfightv.controlPad.buttons.get(1), right = streetfightv.controlPad.buttons.get(2);
		float lx = left.getLeft() + 5, ly = left.getTop() + 5, rx = right.getLeft() + 5, ry = right.getTop() + 5;
		// Pointer index 1 in the action's index bits makes POINTER_DOWN and POINTER_UP refer to
		// the second pair, rx, ry.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		touch(activity, MotionEvent.ACTION_DOWN, lx, ly);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN | second, lx, ly, rx, ry);
		assertEquals(1, right.state);
		touch(activity, MotionEvent.ACTION_POINTER_UP | second, lx, ly, rx, ry);
		assertEquals(-1, right.state);
		// The left button, held by pointer 0, keeps state 0 through the other pointer's release.
		assertEquals(0, left.state);
	}

	@Test
	public void touchesOutsideThePadGoToTheGame() {
		streetfightv activity = start();
		ShadowLog.clear();
		assertTrue(touch(activity, MotionEvent.ACTION_DOWN, 10, 20));
		assertTrue(touch(activity, MotionEvent.ACTION_MOVE, 11, 21));
		assertTrue(touch(activity, MotionEvent.ACTION_UP, 12, 22));
		// Down, move and up outside the pad each return true and reach the game as s(1), s(3) and
		// s(2) with their x and y.
		assertEquals(asList("s(1, 10, 20)", "s(3, 11, 21)", "s(2, 12, 22)"), logged("m"));
	}

	@Test
	public void backShowsACachedChartboostAdWhoseDismissalOpensTheExitDialog() {
		streetfightv activity = start();
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheRewardedVideo("Game Screen");
		activity.onBackPressed();
		// With both cached, the first back shows the rewarded video, not the interstitial, and
		// opens no dialog yet.
		assertEquals(asList("show rewarded video Game Screen"), logged("Chartboost"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Chartboost takes this one and closes its video
		activity.onBackPressed();
		// Dismissing the video opens the exit dialog, leaves the interstitial cached and clears
		// dismissPending.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(Chartboost.hasInterstitial("Default"));
		assertFalse(streetfightv.dismissPending);
	}

	@Test
	public void backShowsTheMobvistaExitAdOnceThenTheExitDialog() {
		streetfightv activity = start();
		activity.onBackPressed();
		// With nothing cached in Chartboost, back shows the Mobvista exit ad and finishing already
		// starts.
		assertEquals(asList("show splash", "show exit"), logged("Mobvista"));
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The stub MobvistaAd drops a placement once shown, so this back finds no exit ad and
		// opens the dialog.
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitDialogOffersMoreYesAndNo() {
		streetfightv activity = start();
		activity.showExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to exit ?", shadowOf(dialog).getTitle());
		assertEquals(R.drawable.ssgg, shadowOf(dialog).getIconId());
		// The negative button only dismisses the dialog and does not finish the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.showExitDialog();
		// The positive button shows the Mobvista interstitial.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(asList("show splash", "show interstitial"), logged("Mobvista"));
		activity.showExitDialog();
		// The neutral button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuKeyWalksTheAdChainInOrder() {
		streetfightv activity = start();
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheMoreApps("Main Menu");
		Chartboost.cacheRewardedVideo("Game Screen");
		for (int i = 0; i < 4; i++)
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// Each press shows the next cached Chartboost ad: rewarded video, then more apps, then
		// interstitial. The fourth, with Chartboost empty, falls back to the Mobvista
		// interstitial, and every press returns true.
		assertEquals(asList("show rewarded video Game Screen", "show more apps Main Menu", "show interstitial Default"), logged("Chartboost"));
		assertEquals(asList("show splash", "show interstitial"), logged("Mobvista"));
	}

	@Test
	public void adMessagesDoNothingOnceTheActivityIsGone() {
		start();
		controller.pause().stop().destroy();
		assertNull(streetfightv.instance);
		for (int what : new int[] { 3, 6, 8 })
			streetfightv.handler.sendEmptyMessage(what);
		idle();
		assertEquals(asList("show splash"), logged("Mobvista"));
	}

	@Test
	public void chartboostCallbacksShowOnlyWhatWasAskedForAndFallBackOnFailure() {
		streetfightv activity = start();
		Chartboost.cacheInterstitial("Default");
		activity.chartboostDelegate.didDismissInterstitial("Default");
		activity.chartboostDelegate.didDismissRewardedVideo("Game Screen");
		// Dismiss callbacks with no request pending show nothing and open no dialog, even with an
		// interstitial cached.
		assertEquals(asList(), logged("Chartboost"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		streetfightv.interstitialPending = true;
		// A load failure while a show is pending clears the flag and still calls Chartboost's show
		// for Default.
		activity.chartboostDelegate.didFailToLoadInterstitial("Default", CBError.CBImpressionError.NO_AD_FOUND);
		assertFalse(streetfightv.interstitialPending);
		assertEquals(asList("show interstitial Default"), logged("Chartboost"));
	}

	@Test
	public void lifeCycleReachesTheCore() {
		streetfightv activity = start();
		ShadowLog.clear();
		controller.pause().resume();
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		controller.pause().stop().destroy();
		// Seven steps log six calls. Pause, resume, focus off, focus on and the last pause
		// alternate 5 and 6, and one of stop or destroy gives the 7.
		assertEquals(asList("s(5, 0, 0)", "s(6, 0, 0)", "s(5, 0, 0)", "s(6, 0, 0)", "s(5, 0, 0)", "s(7, 0, 0)"), logged("m"));
		assertNull(streetfightv.instance);
	}

	@Test
	public void windowShowsOnlyInTheRequestedOrientation() {
		streetfightv activity = start();
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		activity.onConfigurationChanged(config);
		// mVisibleFromClient is the Activity field that setVisible writes, so it shows whether the
		// window was hidden.
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "mVisibleFromClient"));
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(config);
		assertTrue(ReflectionHelpers.<Boolean>getField(activity, "mVisibleFromClient"));
		activity.landscape = false;
		// With landscape false, a landscape configuration hides the window too: it shows only when
		// the configuration matches the request.
		activity.onConfigurationChanged(config);
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "mVisibleFromClient"));
	}

	@Test
	public void adConfigBannerIdPutsOneBannerOnScreenThatAdsHidesAndShows() {
		// The ad config values are read from the "adconfig" preferences, so the banner id must be
		// stored before start.
		RuntimeEnvironment.getApplication().getSharedPreferences("adconfig", 0).edit().putString("ADMOB_BANNER_ID", "banner-unit").commit();
		streetfightv activity = start();
		// Lets the posted config callback and the timer run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View banner = streetfightv.overlayView;
		assertTrue(banner instanceof AdView);
		assertEquals(2, streetfightv.rootLayout.getChildCount());
		// The banner is the second child, above gameView.
		assertEquals(banner, streetfightv.rootLayout.getChildAt(1));

		streetfightv.runCommandWithValue("ads", "false");
		idle();
		// "ads" false hides the banner as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		activity.onWindowFocusChanged(true);
		idle();
		// Regaining window focus shows the banner again.
		assertEquals(View.VISIBLE, banner.getVisibility());
		streetfightv.runCommandWithValue("ads", "false");
		streetfightv.runCommandWithValue("ads", "true");
		idle();
		// False then true before one idle leaves the banner visible.
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void noBannerWithoutAnAdConfigId() {
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(streetfightv.overlayView);
		// Without an id no banner is made, and gameView stays the only child.
		assertEquals(1, streetfightv.rootLayout.getChildCount());
	}
}
