/*
 * Loads an AdMob interstitial for a placement and shows it on demand. load() stores the listener
 * and ids that InterstitialListener reads, then requests the ad. show() displays it only once the
 * SDK reports it loaded, so show() needs a prior load() and a finished load.
 */
package com.mobvista.cloud.core.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.cloud.core.IPlugingListener;

public final class InterstitialLoader {

	/**
	 * Null until a load() gets past its class check.
	 */
	private InterstitialAd interstitial;

	private AdListener listenerAdapter;

	long placementId;
	String unitId;
	IPlugingListener listener;

	/**
	 * Does nothing before load() creates the interstitial, or while it has not loaded.
	 */
	public final void show() {
		if (this.interstitial != null && this.interstitial.isLoaded()) {
			this.interstitial.show();
		}
	}

	public final void load(Activity activity, IPlugingListener listener, String unitId, long placementId) {
		this.listener = listener;
		this.placementId = placementId;
		this.unitId = unitId;
		// On a missing SDK class, load() reports the failure and returns. Any interstitial from an
		// earlier load stays in place, while the ids are already overwritten.
		try {
			Class.forName("com.google.android.gms.ads.AdListener");
			Class.forName("com.google.android.gms.ads.AdRequest");
			Class.forName("com.google.android.gms.ads.InterstitialAd");
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				this.listener.onAdFailToLoad(this.placementId, this.unitId);
			}
			return;
		}

		// Each successful load creates a fresh ad and adapter, replacing the previous ones.
		this.listenerAdapter = new InterstitialListener(this);
		this.interstitial = new InterstitialAd(activity);
		this.interstitial.setAdUnitId(unitId);
		this.interstitial.setAdListener(this.listenerAdapter);
		AdRequest request = new AdRequest.Builder().build();
		this.interstitial.loadAd(request);
	}

}
