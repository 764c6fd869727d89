package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK, which serves no ads here: it keeps which ads are cached, by
 * type and location, and which one is showing, and tells the delegate when one is cached or
 * dismissed. Starting it again forgets both.
 */
public final class Chartboost {

	private static final String INTERSTITIAL = "interstitial", REWARDED_VIDEO = "rewarded video", MORE_APPS = "more apps";

	private static final Set<String> cached = new HashSet<String>();
	private static String showingType, showingLocation;

	private static ChartboostDelegate delegate;

	/**
	 * The id and signature are ignored; the real SDK starts its session with them.
	 */
	public static void startWithAppId(Activity activity, String id, String signature) {
		cached.clear();
		showingType = null;
		showingLocation = null;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	/**
	 * The level is ignored; the real SDK sets its log detail from it.
	 */
	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void cacheInterstitial(String location) {
		cached.add(INTERSTITIAL + ":" + location);
		if (delegate != null)
			delegate.didCacheInterstitial(location);
	}

	public static void cacheRewardedVideo(String location) {
		cached.add(REWARDED_VIDEO + ":" + location);
		if (delegate != null)
			delegate.didCacheRewardedVideo(location);
	}

	/**
	 * Unlike the real SDK, no didCacheMoreApps callback is made here.
	 */
	public static void cacheMoreApps(String location) {
		cached.add(MORE_APPS + ":" + location);
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(INTERSTITIAL + ":" + location);
	}

	public static boolean hasRewardedVideo(String location) {
		return cached.contains(REWARDED_VIDEO + ":" + location);
	}

	public static boolean hasMoreApps(String location) {
		return cached.contains(MORE_APPS + ":" + location);
	}

	public static void showInterstitial(String location) {
		show(INTERSTITIAL, location);
	}

	public static void showRewardedVideo(String location) {
		show(REWARDED_VIDEO, location);
	}

	public static void showMoreApps(String location) {
		show(MORE_APPS, location);
	}

	private static void show(String type, String location) {
		cached.remove(type + ":" + location);
		// Only logged and marked as showing; the real SDK puts the ad on screen.
		Log.i("Chartboost", "show " + type + " " + location);
		showingType = type;
		showingLocation = location;
	}

	/**
	 * Closes the ad that is showing and tells the delegate, or returns false when none is.
	 */
	public static boolean onBackPressed() {
		if (showingType == null)
			return false;
		String type = showingType, location = showingLocation;
		showingType = null;
		showingLocation = null;
		if (delegate != null) {
			if (type.equals(INTERSTITIAL))
				delegate.didDismissInterstitial(location);
			else if (type.equals(REWARDED_VIDEO))
				delegate.didDismissRewardedVideo(location);
			else
				delegate.didDismissMoreApps(location);
		}
		return true;
	}

	/**
	 * The lifecycle calls do nothing in this stub; the real SDK follows the activity through them.
	 */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
