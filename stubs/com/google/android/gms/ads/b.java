package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request, made by its builder b.a.
 */
public final class b {

	public static final class a {

		public final b a() {
			return new b();
		}
	}
}
