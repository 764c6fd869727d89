/*
 * Five load and display events, each with the long placement id and String unit id, so one
 * listener can tell apart the loads it hears from.
 */
package com.mobvista.cloud.core;

/**
 * What an ad loader reports to its caller, with the placement and unit ids of the load.
 */
public interface IPlugingListener {

	void onAdLoaded(long placementId, String unitId);

	void onAdFailToLoad(long placementId, String unitId);

	void onAdShow(long placementId, String unitId);

	void onAdClose(long placementId, String unitId);

	void onAdClick(long placementId, String unitId);
}
