/*
 * Prints, rather than asserts: after a full start it lists each child of the root layout with its
 * size and a hidden mark, then every message logged under tag "m", in order.
 */
package com.rentara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the activity as Android would (create, start, resume, visible), lets the main
 * looper pass the 4 s timer, and prints what is on the screen and what the core was told.
 * Run with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		streetfightv activity = Robolectric.buildActivity(streetfightv.class).setup().get();
		// Five simulated seconds, not real ones: the paused looper runs every message due within
		// them at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		System.out.println("== screen of " + activity.getClass().getSimpleName());
		// rootLayout is static, so this reads whatever the activity created above put there.
		for (int i = 0; i < streetfightv.rootLayout.getChildCount(); i++) {
			View view = streetfightv.rootLayout.getChildAt(i);
			System.out.println(view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		System.out.println("== calls to the core");
		// ShadowLog is reset between tests, so these are the calls made during this run only.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("m"))
			System.out.println(item.msg);
	}
}
