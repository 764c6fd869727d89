package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad size; c.a is the standard banner.
 */
public final class c {

	public static final c a = new c();
}
