/*
 * Builds an AdMob banner view for one placement and starts its request. It stores the listener and
 * ids that BannerListener reads. The caller gets the view to attach at once, before the ad has
 * loaded.
 */
package com.mobvista.cloud.core.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.mobvista.cloud.core.IPlugingListener;

public final class BannerLoader {

	private AdView adView;

	long placementId;
	String unitId;
	IPlugingListener listener;

	public final View loadBanner(Activity activity, IPlugingListener listener, String unitId, long placementId) {
		// Set first so both the failure path below and every later callback report these ids.
		this.listener = listener;
		this.placementId = placementId;
		this.unitId = unitId;
		// If any SDK class cannot be found by name, the failure goes to the listener and null is
		// returned, so callers must handle a null view.
		try {
			Class.forName("com.google.android.gms.ads.AdView");
			Class.forName("com.google.android.gms.ads.AdListener");
			Class.forName("com.google.android.gms.ads.AdRequest");
			Class.forName("com.google.android.gms.ads.AdSize");
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				this.listener.onAdFailToLoad(this.placementId, this.unitId);
			}
			return null;
		}
		this.adView = new AdView(activity);
		// 设置广告的属性
		this.adView.setAdUnitId(unitId);
		this.adView.setAdSize(AdSize.BANNER);
		// The adapter holds this loader, so a later loadBanner call changes the ids its events
		// carry.
		this.adView.setAdListener(new BannerListener(this));
		AdRequest request = new AdRequest.Builder().build();
		this.adView.loadAd(request);
		return this.adView;
	}
}
