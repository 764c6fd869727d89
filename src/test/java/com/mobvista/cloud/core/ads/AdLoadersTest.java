/*
 * Checks under Robolectric that the banner loader builds an AdView for the given unit at banner
 * size and turns each SDK AdListener callback into the matching report on the caller's listener.
 * It also checks that the interstitial loader, with no ad to get, reports only the failed load and
 * starts no activity when asked to show. Both tests share the reports list through the proxy
 * listener. JUnit builds a new instance for each test, so each list holds only that test's
 * reports.
 */
package com.mobvista.cloud.core.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.core.IPlugingListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

	/**
	 * Built without running any lifecycle step; the tests only hand it to the loaders.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	/**
	 * Reports in call order, each as method name, placement id and unit id, e.g. "onAdLoaded 7
	 * unit-1".
	 */
	private final List<String> reports = new ArrayList<String>();

	/** The caller's listener: writes down each report with its placement and unit ids. */
	private final IPlugingListener listener = (IPlugingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] { IPlugingListener.class }, (proxy, method, args) -> reports.add(method.getName() + " " + args[0] + " " + args[1]));

	@Test
	public void bannerLoaderReturnsTheBannerAndReportsWithItsIds() {
		AdView banner = (AdView) new BannerLoader().loadBanner(activity, listener, "unit-1", 7);
		assertEquals("unit-1", banner.getAdUnitId());
		assertEquals(AdSize.BANNER, banner.getAdSize());
		// the SDK's callbacks, made on the listener that the loader set on the banner
		AdListener sdk = banner.getAdListener();
		sdk.onAdLoaded();
		sdk.onAdOpened();
		sdk.onAdLeftApplication();
		sdk.onAdClosed();
		sdk.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		// Opened maps to onAdShow, left application to onAdClick, closed to onAdClose, and any
		// failure to onAdFailToLoad; the error code does not appear in the report.
		assertEquals(asList("onAdLoaded 7 unit-1", "onAdShow 7 unit-1", "onAdClick 7 unit-1", "onAdClose 7 unit-1", "onAdFailToLoad 7 unit-1"), reports);
	}

	@Test
	public void interstitialLoaderReportsTheFailedLoadAndShowsNothing() throws InterruptedException {
		InterstitialLoader loader = new InterstitialLoader();
		// A show before any load must neither report nor start an activity, as the final asserts
		// check.
		loader.show();
		loader.load(activity, listener, "unit-2", 4);
		// No ad can load here: the SDK reports the failure on the main looper after some seconds.
		for (int i = 0; i < 600 && reports.isEmpty(); i++) {
			// Waits at most 600 × 100 ms, 60 s of real time, and stops as soon as any report
			// arrives.
			Thread.sleep(100);
			// The SDK posts its failure to the paused main looper, so it runs only when the looper
			// is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Showing after a failed load must add no report; the list still holds the single failure.
		loader.show();
		assertEquals(asList("onAdFailToLoad 4 unit-2"), reports);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
