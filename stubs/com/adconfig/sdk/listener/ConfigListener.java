package com.adconfig.sdk.listener;

/**
 * Stand-in for the ad config SDK's callback once its values are loaded.
 */
public interface ConfigListener {

	void onConfigLoaded();
}
