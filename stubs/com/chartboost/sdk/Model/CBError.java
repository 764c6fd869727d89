package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error reasons.
 */
public final class CBError {

	/**
	 * The real SDK has many more reasons than these two.
	 */
	public enum CBImpressionError {
		INTERNAL, NO_AD_FOUND
	}
}
