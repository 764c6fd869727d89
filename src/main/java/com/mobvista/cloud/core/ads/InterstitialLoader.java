package com.mobvista.cloud.core.ads;

import android.app.Activity;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.b;
import com.google.android.gms.ads.d;
import com.mobvista.cloud.core.IPlugingListener;

public final class InterstitialLoader {

	private d interstitial;

	private a listenerAdapter;

	long placementId;
	String unitId;
	IPlugingListener listener;

	/**
	 * Does nothing before load() creates the interstitial, or while the check on a() returns
	 * false.
	 */
	public final void show() {
		if (this.interstitial != null && this.interstitial.a()) {
			this.interstitial.b();
		}
	}

	public final void load(Activity activity, IPlugingListener listener, String pid, long placementId) {
		this.listener = listener;
		this.placementId = placementId;
		this.unitId = pid;
		// A missing class leaves the interstitial unset, so show() stays a no-op.
		try {
			Class.forName("com.google.android.gms.ads.a");
			Class.forName("com.google.android.gms.ads.b");
			Class.forName("com.google.android.gms.ads.d");
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				this.listener.onAdFailToLoad(this.placementId, this.unitId);
			}
			return;
		}

		// Each load replaces the previous interstitial and adapter.
		this.listenerAdapter = new InterstitialListener(this);
		this.interstitial = new d(activity);
		this.interstitial.a(pid);
		this.interstitial.a(this.listenerAdapter);
		b request = new b.a().a();
		this.interstitial.a(request);
	}

}
