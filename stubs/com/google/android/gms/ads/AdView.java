package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob banner view: loading a request reports onAdLoaded to the listener, or
 * onAdFailedToLoad when no unit id was set. It shows no ad.
 */
public class AdView extends View {

	private String unitId;
	private a listener;

	public AdView(Context context) {
		super(context);
	}

	public final void a(String unitId) {
		this.unitId = unitId;
	}

	public final void a(c size) {
	}

	public final void a(a listener) {
		this.listener = listener;
	}

	public final void a(b request) {
		if (listener == null) {
			return;
		}
		if (unitId == null || unitId.length() == 0) {
			listener.onAdFailedToLoad(1);
		} else {
			listener.onAdLoaded();
		}
	}
}
