package com.adconfig.sdk;

/**
 * Stand-in for the ad config SDK's settings: the app key is needed by no one here.
 */
public final class AdConfigSettings {

	public static void setAppKey(String key) {
	}
}
