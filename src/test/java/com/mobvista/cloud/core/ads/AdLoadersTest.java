package com.mobvista.cloud.core.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.core.IPlugingListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	private final List<String> reports = new ArrayList<String>();

	/** The caller's listener: writes down each report with its placement and unit ids. */
	private final IPlugingListener listener = (IPlugingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] { IPlugingListener.class }, (proxy, method, args) -> reports.add(method.getName() + " " + args[0] + " " + args[1]));

	@Test
	public void bannerLoaderReturnsTheBannerAndReportsWithItsIds() {
		assertTrue(new BannerLoader().loadBanner(activity, listener, "unit-1", 7) instanceof AdView);
		new BannerLoader().loadBanner(activity, listener, "", 8);
		assertEquals(asList("onAdLoaded 7 unit-1", "onAdFailToLoad 8 "), reports);
	}

	@Test
	public void interstitialLoaderShowsOnlyOnceLoaded() {
		InterstitialLoader loader = new InterstitialLoader();
		loader.show();
		loader.load(activity, listener, "", 3);
		loader.show();
		loader.load(activity, listener, "unit-2", 4);
		loader.show();
		assertEquals(asList("onAdFailToLoad 3 ", "onAdLoaded 4 unit-2", "onAdShow 4 unit-2"), reports);
	}
}
