package com.mobvista.cloud.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mobvista ad SDK, which serves no ads here: a load keeps the listener of its
 * placement and reports the ad loaded; a loaded ad is shown once (logged, then shown and closed).
 */
public final class MobvistaAd {

	private final Map<String, AdListener> loaded = new HashMap<String, AdListener>();

	public MobvistaAd(Context context, String appId, String apiKey) {
	}

	public final void loadAd(Activity activity, AdListener listener, String placement) {
		loaded.put(placement, listener);
		listener.onAdLoaded();
	}

	public final boolean showAd(String placement) {
		AdListener listener = loaded.remove(placement);
		if (listener == null)
			return false;
		Log.i("Mobvista", "show " + placement);
		listener.onAdShow();
		listener.onAdClose();
		return true;
	}

	public final boolean showAd(String placement, int timeout) {
		return showAd(placement);
	}

	public final void showInteractive(Activity activity, int index) {
	}

	public final void onStart() {
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onStop() {
	}
}
