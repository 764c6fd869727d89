/*
 * Manages three on-screen buttons (up, left, right) in the bottom-right corner of a given
 * FrameLayout, sized from the screen height captured at construction. show() attaches them and
 * records them in buttons. hide() detaches whatever buttons holds and empties it. The visible flag
 * makes repeated calls to either a no-op. Each button's toggle resizes it and passes its code to
 * m.s.
 */
package com.rentara;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.m;
import com.rentara.streetfight.R;

import java.util.ArrayList;
import java.util.List;

public final class ControlPad {
	public boolean visible = false;
	private FrameLayout container;
	private int screenHeight;
	public List<KeyButton> buttons = new ArrayList<KeyButton>();

	private ControlPad.KeyButton upButton, leftButton, rightButton;

	/**
	 * With this gravity, both margins are measured from the container's bottom-right corner.
	 */
	private static FrameLayout.LayoutParams buildLayoutParams(int width, int height, int rightMargin, int bottomMargin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		return params;
	}

	public ControlPad(Context context, FrameLayout container) {
		this.container = container;

		// 14, 1 and 2 are the game's own button codes for up, left and right
		upButton = new ControlPad.KeyButton(context, 14, R.drawable.ssu);
		leftButton = new ControlPad.KeyButton(context, 1, R.drawable.ssl);
		rightButton = new ControlPad.KeyButton(context, 2, R.drawable.ssr);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Read once here; show() sizes buttons from this stored value.
		screenHeight = metrics.heightPixels;
	}

	public final class KeyButton extends FrameLayout {
		public int keyCode = -1;
		public int backgroundRes = -1;
		public float offsetX, offsetY;
		private boolean pressed = false;
		public int state = -1;

		public KeyButton(Context context, int keyCode, int backgroundRes) {
			super(context);
			this.keyCode = keyCode;
			this.backgroundRes = backgroundRes;
			this.setBackgroundResource(this.backgroundRes);
		}

		public final void setPressedState(boolean pressed) {
			this.pressed = pressed;
		}

		/**
		 * If pressed is set, this grows the button by 4 px each way, makes two m.s calls and
		 * clears pressed. Otherwise it shrinks by 4 px and makes one m.s call. The cast needs the
		 * FrameLayout params given by show(), so call it only while the button is attached.
		 */
		public final void togglePressEffect() {
			if (pressed) {
				LayoutParams params = (LayoutParams) this.getLayoutParams();
				params.width += 4;
				params.height += 4;
				this.setLayoutParams(params);
				m.s(4, keyCode, 16);
				m.s(4, keyCode, 18);
				pressed = false;
			} else {
				LayoutParams params = (LayoutParams) this.getLayoutParams();
				params.width -= 4;
				params.height -= 4;
				this.setLayoutParams(params);
				m.s(4, keyCode, 17);
				Log.i("key event ", "mKeyCode: KEYUP " + keyCode);
			}
		}
	}

	public final void hide() {
		if (visible) {
			visible = false;
			for (int i = 0; i < buttons.size(); i++) {
				KeyButton button = buttons.get(i);
				container.removeView(button);
			}
			// Emptied so the list matches what is attached after a hide.
			buttons.clear();
		}
	}

	public final void show() {
		if (!visible) {
			buttons.clear();
			// For a 1080 px tall screen, each button is 180 px square and the gap is 54 px. Up
			// then sits 244 px from the bottom above right, and left sits 244 px from the right
			// edge beside it.
			int buttonSize = screenHeight / 6;
			int gap = screenHeight / 20;
			container.addView(this.upButton, buildLayoutParams(buttonSize, buttonSize, 10, buttonSize + gap + 10));
			buttons.add(upButton);
			container.addView(this.leftButton, buildLayoutParams(buttonSize, buttonSize, buttonSize + gap + 10, 10));
			buttons.add(leftButton);
			container.addView(this.rightButton, buildLayoutParams(buttonSize, buttonSize, 10, 10));
			buttons.add(rightButton);
			visible = true;
		}
	}
}
