/*
 * Runs a full-screen game inside an Activity: onCreate builds a FrameLayout holding a GameView,
 * passes its RGB_565 bitmap and the screen size to m.g, and then sets up the Chartboost, Mobvista
 * and AdConfig ad providers. The static methods at the top are entry points for code outside the
 * view hierarchy. Drawing copies the shared bitmap to the surface, audio goes through SoundEngine,
 * and UI actions become numbered Messages posted to the static handler, whose handleMessage does
 * the view and ad work. When the ControlPad is visible, touches go to its buttons first; otherwise
 * they are forwarded to m.s with an action code and coordinates. Lifecycle and focus callbacks
 * also send codes to m.s, and the back key tries a chain of ads before falling back to an exit
 * dialog.
 */
package com.rentara;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adconfig.sdk.AdConfig;
import com.adconfig.sdk.AdConfigSettings;
import com.adconfig.sdk.listener.ConfigListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.m;
import com.mobvista.cloud.core.ads.BannerLoader;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.rentara.streetfight.R;

public class streetfightv extends Activity {

	/* Extern Functions */

	public static int startAudio(int srate, int channels, int samplebits, int buffer) {
		// Returns 1 once a track is playing and 0 for unsupported bits or channels or a failed
		// track. soundEngine is created in onCreate and is not null-checked, so this must only be
		// called after onCreate.
		return soundEngine.start(srate, channels, samplebits, buffer);
	}

	public static int writeAudio(short[] audiodata, int length) {
		// Returns the count that AudioTrack accepted, or the full length when the samples are
		// dropped because of mute or no playing track.
		return soundEngine.write(audiodata, length);
	}

	public static void stopAudio() {
		soundEngine.stop();
	}

	public static void drawFrame(int x, int y, int width, int height) {
		// gameView stays null until onCreate runs, so early calls are skipped; drawBuffer's false
		// result, when the surface is not ready, is ignored.
		if (gameView != null)
			gameView.drawBuffer(x, y, width, height);
	}

	public static int runCommand(String command) {
		// Maps case-insensitive command names to handler codes: more to 6, showkeypad to 5,
		// hidekeypad to 4, exit to 7 and showinterstitial to 9. Unknown commands do nothing, and
		// the result is 1 in every case. command must be non-null because equalsIgnoreCase is
		// called on it.
		if (command.equalsIgnoreCase("more"))
		{
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 6;
				// A zero delay still queues the message, so the UI work runs later on the
				// handler's looper rather than inside this call.
				handler.sendMessageDelayed(msg, 0);
			}
		}
		else if (command.equalsIgnoreCase("showkeypad"))
		{
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessageDelayed(msg, 0);
			}
		}
		else if (command.equalsIgnoreCase("hidekeypad"))
		{
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessageDelayed(msg, 0);
			}
		}
		else if (command.equalsIgnoreCase("exit"))
		{
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 7;
				handler.sendMessageDelayed(msg, 0);
			}
		}
		else if (command.equalsIgnoreCase("showinterstitial"))
		{
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessageDelayed(msg, 0);
			}
		}
		return 1;
	}

	public static int runCommandWithValue(String command, String value) {
		// score posts code 3, which shows an ad. sound mutes or unmutes. ads shows (code 2) or
		// hides (code 1) the banner. url opens the value with ACTION_VIEW. For sound and ads, only
		// "true" and "false" act; any other value is ignored. The result is always 1.
		if (command.equalsIgnoreCase("score")) 
		{
			Double finalScore = 0.0;
			
			// A value that does not parse as a double falls back to 0.0 instead of throwing.
			try
			{
				finalScore = Double.valueOf(value);
			}
			catch (NumberFormatException e)
			{
				finalScore = 0.0;
			}
			
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessageDelayed(msg, 0);
		}
		else if (command.equalsIgnoreCase("sound")) 
		{
			if (value.equalsIgnoreCase("true")) {
				soundEngine.unmute();
			} 
			else if (value.equalsIgnoreCase("false")) {
				soundEngine.mute();
			}
		}
		else if (command.equalsIgnoreCase("ads"))
		{
			if (value.equalsIgnoreCase("true")) 
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessageDelayed(msg, 0);
				}
			} 
			else if (value.equalsIgnoreCase("false")) 
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 0);
				}
			}
		}
		else if (command.equalsIgnoreCase("url"))
		{
			// Uses the static instance, so the activity must be alive, between onCreate and
			// onDestroy.
			Uri address = Uri.parse(value);
			Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
			instance.startActivity(openLinkIntent);
		}

		return 1;
	}

	public static String getPreference(String name, String key) {
		// name selects a private preferences file and key selects an entry inside it.
		SharedPreferences settings = instance.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key returns an empty string.
		return settings.getString(key, "");
	}

	public static int setPreference(String name, String key, String value) {
		SharedPreferences settings = instance.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning; the method returns 1 whatever commit
		// reports.
		editor.commit();
		return 1;
	}
	
	/* Chartboost Delegate */

	public static boolean interstitialPending = false;
	/**
	 * interstitialPending, set by showInterstitial when nothing is cached, lets the next cache or
	 * load-failure callback finish that request. dismissPending, set by onBackPressed, makes the
	 * next dismissed rewarded video, interstitial or more-apps screen open the exit dialog. Each
	 * flag is cleared as soon as it is acted on, so one request leads to one follow-up.
	 */
	public static boolean dismissPending = false;

	/**
	 * Registered with Chartboost.setDelegate in onCreate; only the dismiss callbacks and the
	 * interstitial cache and failure callbacks do anything.
	 */
	public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		@Override
		public void didCacheInterstitial(String location) {
			if (interstitialPending) {
				interstitialPending = false;
				// Always shows the "Default" location, whatever location was reported as cached.
				Chartboost.showInterstitial("Default");
			}
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			if (interstitialPending) {
				interstitialPending = false;
				// When caching fails, showAd tries the other Chartboost placements and then a
				// Mobvista interstitial.
				showAd();
			}
		}

		@Override
		public void didDismissInterstitial(String location) {
			if (dismissPending) {
				dismissPending = false;
				showExitDialog();
			}
		}

		@Override
		public void didDismissMoreApps(String location) {
			if (dismissPending) {
				dismissPending = false;
				showExitDialog();
			}
		}

		// Rewarded-video caching and failures need no follow-up here; only dismissal matters, for
		// the exit flow.
		@Override
		public void didCacheRewardedVideo(String location) {
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			if (dismissPending) {
				dismissPending = false;
				showExitDialog();
			}
		}
	};

	/**
	 * Created in onCreate; onStart, onPause, onResume, onStop and onBackPressed call it without a
	 * null check.
	 */
	public static MobvistaAd adManager = null;
	public static String appKey = "YOUR_AD_CONFIG_APP_KEY";
	
	/**
	 * The activity's content view; code 10 adds the banner to it above gameView.
	 */
	public static FrameLayout rootLayout = null;

	public static ProgressDialog progressDialog = null;

	/**
	 * Assigned in onCreate after the AdConfig setup and cleared in onDestroy; static paths check
	 * it so that messages handled after destruction do nothing.
	 */
	public static streetfightv instance = null;

	/**
	 * Selects the requested orientation, which screen dimension becomes width, and which
	 * orientation counts as visible in onConfigurationChanged.
	 */
	public boolean landscape = true;

	/**
	 * Its visible flag decides whether touches are first routed to its buttons.
	 */
	public static ControlPad controlPad = null;
	
	public static GameView gameView = null;

	/**
	 * Used by the static audio entry points without a null check.
	 */
	public static SoundEngine soundEngine = null;
	
	/**
	 * Null until code 10 loads a banner; codes 1 and 2 toggle its visibility, and onDestroy drops
	 * the reference.
	 */
	public static View overlayView = null;

	/**
	 * Message codes: 1 hides and 2 shows overlayView; 3, 6 and 8 call showAd; 4 hides and 5 shows
	 * the pad; 7 finishes the activity; 9 requests an interstitial; 10 puts the AdMob banner into
	 * rootLayout as overlayView, once. Any other code has no effect.
	 */
	public static Handler handler = new Handler() {
		public final void handleMessage(final Message msg) {
			if (msg.what == 1) {
				if (overlayView != null)
					overlayView.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == 2) {
				if (overlayView != null)
					overlayView.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 3)
			{
				if (instance != null)
					showAdFromHandler();
			}
			else if (msg.what == 4)
			{
				if (controlPad != null)
					controlPad.hide();
			}
			else if (msg.what == 5)
			{
				if (controlPad != null)
					controlPad.show();
			}
			else if (msg.what == 6)
			{
				if (instance != null)
					showAdFromHandler();
			}
			else if (msg.what == 7)
			{
				if (instance != null)
					instance.finish();
			}
			else if (msg.what == 8)
			{
				if (instance != null)
					showAdFromHandler();
			}
			else if (msg.what == 9)
			{
				if (instance != null)
					showInterstitial();
			}
			else if (msg.what == 10)
			{
				// Code 10 is posted both by onConfigLoaded and by the 4000 ms timer in onCreate;
				// the overlayView == null test keeps a second post from adding a second banner.
				if (instance != null && overlayView == null)
				{
					String bannerId = AdConfig.getValue(instance, "ADMOB_BANNER_ID");
					// With an empty id nothing is loaded and overlayView stays null, so a later
					// code 10 can try again.
					if (bannerId.length() != 0)
					{
						overlayView = new BannerLoader().loadBanner(instance, null, bannerId, 0);
						if (overlayView != null)
							rootLayout.addView(overlayView);
					}
				}
			}
		}
	};

	/**
	 * With nothing cached, it sets interstitialPending and starts caching; didCacheInterstitial
	 * then shows the ad, or didFailToLoadInterstitial falls back to showAd.
	 */
	public static void showInterstitial() {
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
		} else {
			interstitialPending = true;
			Chartboost.cacheInterstitial("Default");
		}
	}
	
	/**
	 * Tries a rewarded video at "Game Screen", then more apps at "Main Menu", then the "Default"
	 * interstitial. If none is ready, it asks Mobvista for an interstitial. It does nothing when
	 * the activity is gone.
	 */
	public static void showAd() {
		if (instance != null) {
			if (Chartboost.hasRewardedVideo("Game Screen")) {
				Chartboost.showRewardedVideo("Game Screen");
			} else if (Chartboost.hasMoreApps("Main Menu")) {
				Chartboost.showMoreApps("Main Menu");
			} else if (Chartboost.hasInterstitial("Default")) {
				Chartboost.showInterstitial("Default");
			} else {
				// The load is asynchronous: the ad appears only when onAdLoaded fires, and a
				// failure shows nothing.
				adManager.loadAd(instance, new AdListener() {
					@Override
					public void onAdLoaded() {
						adManager.showAd("interstitial");
					}
					@Override
					public void onAdFailToLoad() {
					}
					@Override
					public void onAdShow() {
					}
					@Override
					public void onAdClose() {
					}
					@Override
					public void onAdClick() {
					}
				}, "interstitial");
			}
		}
	}

	/**
	 * Shared path for handler codes 3, 6 and 8 and the dialog's More button.
	 */
	public static void showAdFromHandler() {
		showAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		AdConfigSettings.setAppKey(appKey);
		AdConfig.init(this);
		// This callback can arrive before instance is set, and is then ignored; the delayed post
		// near the end of onCreate sends code 10 regardless.
		AdConfig.setListener(new ConfigListener() {
			@Override
			public void onConfigLoaded() {
				if (instance != null)
				{
					String bannerId = AdConfig.getValue(instance, "ADMOB_BANNER_ID");
					String fullId = AdConfig.getValue(instance, "ADMOB_FULL_ID");
					if (bannerId.length() != 0 || fullId.length() != 0)
					{
						Message m = new Message();
						m.what = 10;
						handler.sendMessageDelayed(m, 0);
					}
				}
			}
		});

		// Set before the Mobvista loadAd calls below, which pass instance as their context.
		instance = this;
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Hardware volume keys then adjust the music stream, the same stream SoundEngine's
		// AudioTrack plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/* Screen Display and Size */

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int apiLevel = android.os.Build.VERSION.SDK_INT;
		int width, height;

		// The orientation may not have switched yet, so the larger and smaller sides are picked
		// explicitly. With metrics of 1080x1920, landscape gives width 1920 and height 1080.
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			width = Math.max(dm.widthPixels, dm.heightPixels);
			height = Math.min(dm.widthPixels, dm.heightPixels);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			width = Math.min(dm.widthPixels, dm.heightPixels);
			height = Math.max(dm.widthPixels, dm.heightPixels);
		}

		// Matches the PixelFormat.RGB_565 that GameView sets on its surface, so the bitmap copy
		// needs no format conversion.
		Bitmap.Config bufferConfig = Bitmap.Config.RGB_565;

		/* Create FrameLayout */

		rootLayout = new FrameLayout(this);

		soundEngine = new SoundEngine();
		gameView = new GameView(this, width, height, bufferConfig);
		// The bitmap passed here is the same object drawBuffer later copies to the screen, so
		// gameView must exist before this call.
		m.g(apiLevel, width, height, gameView.getBuffer(), new m());
		rootLayout.addView(gameView);

		controlPad = new ControlPad(this, rootLayout);

		setContentView(rootLayout);

		/* Chartboost */

		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// Without this delegate, the pending flags above would never be acted on.
		Chartboost.setDelegate(chartboostDelegate);
		Chartboost.onCreate(this);

		/* Mobvista */
		
		adManager = new MobvistaAd(this, "YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_API_KEY");
		// Three Mobvista placements are requested at startup. The splash ad is shown when it
		// loads. The interstitial is shown through showInteractive when it loads. The exit ad is
		// only preloaded, for onBackPressed.
		adManager.loadAd(instance, new AdListener() {
			@Override
			public void onAdLoaded() {
				adManager.showAd("splash", 5000);
			}
			@Override
			public void onAdFailToLoad() {
			}
			@Override
			public void onAdShow() {
			}
			@Override
			public void onAdClose() {
			}
			@Override
			public void onAdClick() {
			}
		}, "splash");
		adManager.loadAd(instance, new AdListener() {
			@Override
			public void onAdLoaded() {
				adManager.showInteractive(instance, 0);
			}
			@Override
			public void onAdFailToLoad() {
			}
			@Override
			public void onAdShow() {
			}
			@Override
			public void onAdClose() {
			}
			@Override
			public void onAdClick() {
			}
		}, "interstitial");
		adManager.loadAd(instance, new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			@Override
			public void onAdFailToLoad() {
			}
			@Override
			public void onAdShow() {
			}
			@Override
			public void onAdClose() {
				// Closing the exit ad ends the activity, so that ad serves as the confirmation of
				// leaving.
				instance.finish();
			}
			@Override
			public void onAdClick() {
			}
		}, "exit");
		
		// Posts code 10 after 4000 ms whether or not AdConfig has reported, covering a config
		// callback that came before instance was set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 10;
				handler.sendMessageDelayed(m, 0);
			}
		}, 4000);
	}
	
	@Override
	public void onDestroy() {
		// Drops the reference so that a later code 10 would treat the banner as not yet loaded.
		if (overlayView != null)
		{
			overlayView = null;
		}

		Chartboost.onDestroy(this);

		m.s(7, 0, 0);

		// Cleared before super.onDestroy so that queued handler messages and ad callbacks find no
		// activity and skip their work.
		instance = null;
		
		super.onDestroy();
	}

	/**
	 * Surface callbacks switch the ready flag, and drawBuffer draws only while it is true. The
	 * bitmap is allocated once at the size chosen in onCreate and shared with m.g through
	 * getBuffer.
	 */
	public final class GameView extends SurfaceView implements SurfaceHolder.Callback {

		private int width, height;
		private int format;

		private SurfaceHolder holder;
		private Bitmap buffer;
		private boolean ready = false;

		public GameView(Context context, int width, int height, Bitmap.Config config) {
			super(context);
			this.width = width;
			this.height = height;
			this.format = PixelFormat.RGB_565;
			this.holder = getHolder();
			this.holder.addCallback(this);
			// Allocated once; its size never follows later surface size changes.
			this.buffer = Bitmap.createBitmap(width, height, config);
		}

		public final void surfaceCreated(SurfaceHolder holder) {
			holder.setFormat(format);
			ready = true;
		}

		public final void surfaceChanged(SurfaceHolder holder, int frmt, int w, int h) {
			// Redraws the whole bitmap at its construction size, ignoring w and h, so a resized
			// surface shows the last frame right away.
			drawBuffer(0, 0, width, height);
		}

		public final void surfaceDestroyed(SurfaceHolder holder) {
			ready = false;
		}

		/**
		 * The whole bitmap is drawn at the origin, and the locked dirty rectangle limits which
		 * part of the surface is updated. Returns true only when the surface exists and the lock
		 * succeeded.
		 */
		public final boolean drawBuffer(int rx, int ry, int rw, int rh) {
			if (ready) { 
				final Canvas canvas = holder.lockCanvas(new Rect(rx, ry, rx + rw, ry + rh));
				if (canvas != null) {
					canvas.drawBitmap(buffer, 0, 0, null);
					holder.unlockCanvasAndPost(canvas);
					return true;
				}
			}
			return false;
		}

		public final Bitmap getBuffer() {
			return buffer;
		}
	}

	/**
	 * Wraps one streaming AudioTrack. start replaces any earlier track, write feeds it unless
	 * muted, and the listener calls m.c on each position notification.
	 */
	public final class SoundEngine {

		private AudioTrack track;
		private PlaybackListener listener;
		private boolean muted;

		public SoundEngine() {
			listener = new PlaybackListener();
			muted = false;
		}

		public final int start(int samplingrate, int channels, int bits, int buffer) {
			// Releasing the earlier track first lets start be called again, for example with a new
			// sample rate.
			if (track != null) {
				track.stop();
				track.release();
				track = null;
			}

			int outputEncoding = 0;
			final int outputChannels;

			switch (bits) {
			case 16:
				outputEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 8:
				outputEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			default:
				// The earlier track has already been released, so a rejected format leaves no
				// track at all.
				return 0;
			}

			switch (channels) {
			case 2:
				outputChannels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
				break;
			case 1:
				outputChannels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
				break;
			default:
				return 0;
			}

			int minBuffer = AudioTrack.getMinBufferSize(samplingrate, outputChannels, outputEncoding);
			int currentBufferSize = buffer;
			int notifyPeriod = 4096;

			// A request smaller than the platform minimum is raised to that minimum, and the
			// notification period becomes the minimum in frames. For example, a minimum of 7056
			// bytes with 16-bit stereo (4 bytes per frame) gives 1764 frames. Otherwise the period
			// stays at 4096 frames.
			if (buffer < minBuffer) {
				int bytesSize = (bits * channels) / 8;
				notifyPeriod = minBuffer / bytesSize;
				currentBufferSize = minBuffer;
			}

			track = new AudioTrack(AudioManager.STREAM_MUSIC, samplingrate, outputChannels, outputEncoding, currentBufferSize, AudioTrack.MODE_STREAM);
			track.setPlaybackPositionUpdateListener(listener);
			track.setPositionNotificationPeriod(notifyPeriod);

			// A new streaming track is expected to report PLAYSTATE_STOPPED; any other state is
			// treated as a failed setup.
			if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				track.release();
				track = null;
				return 0;
			}
			track.play();
			return 1;
		}

		/**
		 * With no track, only track = null runs, so repeated calls do nothing more.
		 */
		public final void stop() {
			if (track != null) {
				track.stop();
				track.release();
			}
			track = null;
		}

		/**
		 * samples counts shorts, so for stereo it covers both channels together.
		 */
		public final int write(short[] audioData, int samples) {
			// When muted, or with no track playing, the samples are dropped but the full count is
			// still returned, so the caller sees a complete write.
			return !muted && track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? track.write(audioData, 0, samples) : samples;
		}

		/**
		 * Only write checks the flag; the track keeps running and keeps triggering notifications.
		 */
		public final void mute() {
			muted = true;
		}

		public final void unmute() {
			muted = false;
		}

		/**
		 * Periodic notifications arrive every notifyPeriod frames as set in start; both callbacks
		 * call m.c the same way.
		 */
		private final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

			public final void onMarkerReached(AudioTrack track) {
				m.c();
			}

			public final void onPeriodicNotification(AudioTrack track) {
				m.c();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean handled = false;

	    // First stage: a visible pad claims touches that land on its buttons, and those touches
	    // are never forwarded to m.s.
	    if (controlPad != null && controlPad.visible)
	    {
			// The shifted action gives the pointer index. A second finger going down reports
			// 0x0105, which gives index 1 and masked action ACTION_POINTER_DOWN.
			int pid = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if (pid < event.getPointerCount())
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
	    			int x = (int)event.getX(pid);
					int y = (int)event.getY(pid);
					
					for (int i = 0; i < controlPad.buttons.size(); i++)
					{
						ControlPad.KeyButton keyButton = controlPad.buttons.get(i);
						// Strict comparisons leave the button's edge pixels outside it.
						if (x > keyButton.getLeft()
							&& x < keyButton.getRight()
							&& y > keyButton.getTop()
							&& y < keyButton.getBottom())
						{
							keyButton.setPressedState(true);
							keyButton.offsetX = x;
							keyButton.offsetY = y;
							// state stores the index of the pointer holding the button, and -1
							// means released; the up cases use it to find the button to release.
							keyButton.state = pid;
							keyButton.togglePressEffect();
							handled = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					x = (int)event.getX(pid);
					y = (int)event.getY(pid);
					
					for (int i = 0; i < controlPad.buttons.size(); i++)
					{
						ControlPad.KeyButton keyButton = controlPad.buttons.get(i);
						if (x > keyButton.getLeft()
							&& x < keyButton.getRight()
							&& y > keyButton.getTop()
							&& y < keyButton.getBottom())
						{
							handled = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// When the last finger lifts, only the first still-pressed button in list
					// order is released.
					for (int i = 0; i < controlPad.buttons.size(); i++)
					{
						ControlPad.KeyButton keyButton = controlPad.buttons.get(i);
						if (keyButton.state != -1)
						{
							keyButton.setPressedState(false);
							keyButton.togglePressEffect();
							keyButton.state = -1;
							handled = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					for (int i = 0; i < controlPad.buttons.size(); i++)
					{
						ControlPad.KeyButton keyButton = controlPad.buttons.get(i);
						if (keyButton.state == pid)
						{
							keyButton.setPressedState(false);
							keyButton.togglePressEffect();
							keyButton.state = -1;
							handled = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
			}
			
			// A touch the pad handled returns the default Activity result instead of reaching m.s.
			if (handled)
				return super.onTouchEvent(event);
		}

		handled = false;

		// Second stage compares the raw action, so pointer down and up events for other fingers,
		// such as 0x0105, match no case and go to super. The coordinates come from the first
		// pointer.
		int actionCode = event.getAction();
		
		int x = (int)event.getX();
	    int y = (int)event.getY();

		// Sent to m.s as code 3 for move, 1 for down and 2 for up.
		if (actionCode == MotionEvent.ACTION_MOVE)
		{
			handled = true;
			m.s(3, x, y);
		}
		else if (actionCode == MotionEvent.ACTION_DOWN)
		{
			handled = true;
			m.s(1, x, y);
		}
		else if (actionCode == MotionEvent.ACTION_UP)
		{
			handled = true;
			m.s(2, x, y);
		}

	    if (handled)
	    	return true;
		
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key shows an ad and is consumed, so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showAd();
			return true;
		}
		return (super.onKeyDown(keyCode, event));
	}

	@Override
	public void onBackPressed() {
		// true means Chartboost handled the press itself, so nothing else runs.
		if (Chartboost.onBackPressed()) {
			// Chartboost handled the back press
		} else {
			// Each ad shown here sets dismissPending, so closing the ad opens the exit dialog. The
			// order differs from showAd: the interstitial is tried before more apps.
			if (Chartboost.hasRewardedVideo("Game Screen")) {
				dismissPending = true;
				Chartboost.showRewardedVideo("Game Screen");
			} else if (Chartboost.hasInterstitial("Default")) {
				dismissPending = true;
				Chartboost.showInterstitial("Default");
			} else if (Chartboost.hasMoreApps("Main Menu")) {
				dismissPending = true;
				Chartboost.showMoreApps("Main Menu");
			} else {
				// The Mobvista exit ad finishes the activity when closed; only when it cannot be
				// shown does the dialog appear immediately.
				if (adManager.showAd("exit")) {
				} else {
					showExitDialog();
				}
			}
		}
	}

	/**
	 * Uses instance as the dialog context, so it must run while the activity is alive. More shows
	 * an ad, Yes finishes the activity and No cancels the dialog.
	 */
	public final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle("Are you sure to exit ?");
		builder.setIcon(R.drawable.ssgg);
		builder.setPositiveButton("More", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showAdFromHandler();
			}
		});
		builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				instance.finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Returns true without adding any items.
		return true;
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientationState = newConfig.orientation;
		// The window is shown only in the orientation chosen in onCreate and hidden in the other;
		// any other orientation value leaves it unchanged.
		if (landscape) {
			if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(true);
			} else if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(false);
			}
		} else {
			if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(true);
			} else if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(false);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		adManager.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
		AdConfig.onPause(this);
		// Code 5 is the same one sent when focus is lost, and code 6 in onResume matches focus
		// gain.
		m.s(5, 0, 0);
		adManager.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
		AdConfig.onResume(this);
		m.s(6, 0, 0);
		adManager.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
		adManager.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		super.onOptionsItemSelected(item);
		item.getItemId();
		// Every item is reported as handled without any action.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus, for example after an ad or dialog closes, sends code 6 to m.s and posts
		// code 2 to show the banner again; losing focus sends code 5.
		if (hasFocus == true)
		{
			m.s(6, 0, 0);
			
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessageDelayed(msg, 0);
		}
		else
			m.s(5, 0, 0);
		super.onWindowFocusChanged(hasFocus);
	}
}
