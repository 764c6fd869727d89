/*
 * Forwards AdMob banner events to the owning BannerLoader's plugin listener. Each event is tagged
 * with the loader's placement and unit ids as they stand when the callback runs. Nothing is
 * forwarded while that listener is null.
 */
package com.mobvista.cloud.core.ads;

import com.google.android.gms.ads.AdListener;

final class BannerListener extends AdListener {

	private BannerLoader owner;

	BannerListener(BannerLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdClosed() {
		if (this.owner.listener != null) {
			this.owner.listener.onAdClose(this.owner.placementId, this.owner.unitId);
		}
	}

	/**
	 * The SDK error code is dropped, so the plugin listener learns only which placement failed.
	 */
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		if (this.owner.listener != null) {
			this.owner.listener.onAdFailToLoad(this.owner.placementId, this.owner.unitId);
		}
	}

	/**
	 * Leaving the app after a tap is reported to the plugin as a click.
	 */
	@Override
	public final void onAdLeftApplication() {
		if (this.owner.listener != null) {
			this.owner.listener.onAdClick(this.owner.placementId, this.owner.unitId);
		}

	}

	@Override
	public final void onAdLoaded() {
		if (this.owner.listener != null) {
			this.owner.listener.onAdLoaded(this.owner.placementId, this.owner.unitId);
		}
	}

	@Override
	public final void onAdOpened() {
		if (this.owner.listener != null) {
			this.owner.listener.onAdShow(this.owner.placementId, this.owner.unitId);
		}
	}

}
