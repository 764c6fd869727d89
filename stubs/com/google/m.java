package com.google;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for the game's native core, which is not part of this project: it logs each call it
 * receives under the tag "m", so that a run sees what the activity hands it.
 */
public class m {

	public static void g(int apiLevel, int width, int height, Bitmap buffer, m callbacks) {
		Log.i("m", "g(" + apiLevel + ", " + width + ", " + height + ", " + buffer.getWidth() + "x" + buffer.getHeight() + ")");
	}

	public static void s(int event, int a, int b) {
		Log.i("m", "s(" + event + ", " + a + ", " + b + ")");
	}

	public static void c() {
		Log.i("m", "c()");
	}
}
