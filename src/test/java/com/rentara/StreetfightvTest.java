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

	private ActivityController<streetfightv> controller;

	private streetfightv start() {
		controller = Robolectric.buildActivity(streetfightv.class).setup();
		return controller.get();
	}

	@After
	public void destroy() {
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Sends the activity an event with one pointer at each x, y pair. */
	private static boolean touch(streetfightv activity, int action, float... xy) {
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
		return activity.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void startHandsTheCoreALandscapeBufferAndPreloadsTheAds() {
		streetfightv activity = start();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = Math.max(dm.widthPixels, dm.heightPixels), height = Math.min(dm.widthPixels, dm.heightPixels);

		assertEquals(streetfightv.gameView, streetfightv.rootLayout.getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("g(35, " + width + ", " + height + ", " + width + "x" + height + ")", logged("m").get(0));
		assertNotNull(streetfightv.sound);
		assertEquals(asList("show splash"), logged("Mobvista"));
	}

	@Test
	public void adConfigBannerIdPutsOneBannerOnScreenThatAdsHidesAndShows() {
		RuntimeEnvironment.getApplication().getSharedPreferences("adconfig", 0).edit().putString("ADMOB_BANNER_ID", "banner-unit").commit();
		streetfightv activity = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View banner = streetfightv.overlayView;
		assertTrue(banner instanceof AdView);
		assertEquals(2, streetfightv.rootLayout.getChildCount());
		assertEquals(banner, streetfightv.rootLayout.getChildAt(1));

		streetfightv.runCommandWithValue("ads", "false");
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		activity.onWindowFocusChanged(true);
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		streetfightv.runCommandWithValue("ads", "false");
		streetfightv.runCommandWithValue("ads", "true");
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void noBannerWithoutAnAdConfigId() {
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(streetfightv.overlayView);
		assertEquals(1, streetfightv.rootLayout.getChildCount());
	}
}
