package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdMob interstitial: loading a request reports onAdLoaded (onAdFailedToLoad when
 * no unit id was set); a() tells whether it has loaded, b() logs the show and reports onAdOpened.
 */
public final class d {

	private String unitId;
	private a listener;
	private boolean loaded = false;

	public d(Context context) {
	}

	public final void a(String unitId) {
		this.unitId = unitId;
	}

	public final void a(a listener) {
		this.listener = listener;
	}

	public final void a(b request) {
		loaded = unitId != null && unitId.length() != 0;
		if (listener != null) {
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(1);
			}
		}
	}

	public final boolean a() {
		return loaded;
	}

	public final void b() {
		Log.i("AdMob", "interstitial " + unitId);
		if (listener != null) {
			listener.onAdOpened();
		}
	}
}
