/*
 * Robolectric tests of the privacy page opened from the launcher. Online, the policy URL is loaded
 * and the toolbar's navigation button closes the page. With no active network, a toast is shown,
 * nothing is loaded and back closes the page.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The privacy policy page, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	@Before
	public void setUp() throws Exception {
		Steps.reset();
	}

	private PrivacyActivity openPrivacy() {
		SplashScreen splash = Steps.launch();
		splash.findViewById(R.id.privacy).performClick();
		return Steps.next(splash, PrivacyActivity.class);
	}

	@Test
	public void onlineLoadsThePolicyAndTheToolbarClosesIt() throws Exception {
		PrivacyActivity privacy = openPrivacy();
		Toolbar toolbar = (Toolbar) privacy.findViewById(R.id.toolbar_web);
		assertEquals("Privacy - Policy", toolbar.getTitle().toString());
		WebView web = (WebView) privacy.findViewById(R.id.webvw_show);
		assertEquals("http://policy.example/privacy.html", shadowOf(web).getLastLoadedUrl());
		Steps.screen(privacy, "privacy");
		// Clicking every ImageButton in the toolbar reaches its navigation button.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof android.widget.ImageButton)
				toolbar.getChildAt(i).performClick();
		assertTrue(privacy.isFinishing());
	}

	@Test
	public void offlineShowsAToastAndLoadsNothingAndBackCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		PrivacyActivity privacy = openPrivacy();
		assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) privacy.findViewById(R.id.webvw_show)).getLastLoadedUrl());
		privacy.onBackPressed();
		assertTrue(privacy.isFinishing());
	}
}
