package com.mobvista.cloud.sdk;

/**
 * Stand-in for the Mobvista ad SDK's callbacks for one placement.
 */
public interface AdListener {

	void onAdLoaded();

	void onAdFailToLoad();

	void onAdShow();

	void onAdClose();

	void onAdClick();
}
