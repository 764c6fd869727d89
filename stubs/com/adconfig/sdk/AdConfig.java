package com.adconfig.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adconfig.sdk.listener.ConfigListener;

/**
 * Stand-in for the ad config SDK, which fetches ad ids from a server and caches them: here the
 * values are read from the app's "adconfig" preferences, and the listener hears that they are
 * loaded on the main looper, after the current message.
 */
public final class AdConfig {

	public static void init(Context context) {
	}

	public static void setListener(final ConfigListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConfigLoaded();
			}
		});
	}

	public static String getValue(Context context, String key) {
		return context.getSharedPreferences("adconfig", 0).getString(key, "");
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
