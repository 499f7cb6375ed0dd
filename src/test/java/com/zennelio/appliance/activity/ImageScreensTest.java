/*
 * Checks the image screens against images served by the stub server. The image browser and the
 * grid preview page through a two-image list that starts at the second image. The display screen
 * shows one image and closes on a tap. The web view screen loads an address that was given without
 * a scheme. Image loads finish asynchronously, so any check on a picture polls with waitUntil.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.text;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

	private static final String IMG = "http://service.example/files/img/";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Both pager screens read these two extras; position 1 opens on the second of the two images.
	 */
	private static Intent images(int position) {
		return new Intent().putExtra("image_position_key", position)
				.putExtra("image_url_list_key", new ArrayList<String>(Arrays.asList(IMG + "info1.png", IMG + "info2.png")));
	}

	/** info2.png is 48 px wide, unlike the 64 px placeholders. */
	private static boolean showsInfo2(ImageView image) {
		Drawable d = image.getDrawable();
		// The width, not the drawable object, tells the loaded bitmap apart from a placeholder.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
	}

	private static void pagesThroughTheImages(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.slidingPlayView);
		// Starting at position 1, the last of two images, the counter reads 2/2, there are two
		// indicator dots, and only the previous button is enabled.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(root, R.id.show_current_pagnum));
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.pager_indicator)).getChildCount());
		assertTrue(screen.findViewById(R.id.previous_btn).isEnabled());
		assertFalse(screen.findViewById(R.id.next_btn).isEnabled());
		// Pages are tagged with their position, so tag 1 finds the second page's view.
		final View page = pager.findViewWithTag(1);
		waitUntil(() -> showsInfo2((ImageView) page.findViewById(R.id.imageView)));

		// Going back one page updates the counter and disables previous at the first image.
		screen.findViewById(R.id.previous_btn).performClick();
		assertEquals("1/2", text(root, R.id.show_current_pagnum));
		assertFalse(screen.findViewById(R.id.previous_btn).isEnabled());
		// a tap on the image hides the bars, another shows them
		page.performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.topbar_view).getVisibility());
		page.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottombar_view).getVisibility());
	}

	@Test
	public void imageBrowserShowsTheImagesItIsHandedAndCloses() throws Exception {
		ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, images(1)).setup().get();
		pagesThroughTheImages(browse);
		browse.findViewById(R.id.rightButton).performClick();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void gridPreviewShowsTheImagesItIsHandedAndCloses() throws Exception {
		GridViewBigImagePreviewActivity preview = Robolectric.buildActivity(GridViewBigImagePreviewActivity.class, images(1)).setup().get();
		pagesThroughTheImages(preview);
		// no grid view was handed over: back and the close button leave without the transition
		preview.onBackPressed();
		assertTrue(preview.isFinishing());
		// A new instance is built because the first one is already finishing.
		preview = Robolectric.buildActivity(GridViewBigImagePreviewActivity.class, images(1)).setup().get();
		preview.findViewById(R.id.rightButton).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void imageDisplayShowsItsImageAndATapCloses() throws Exception {
		ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class,
				new Intent().putExtra("URL", IMG + "info2.png")).setup().get();
		final ImageView image = (ImageView) display.findViewById(R.id.mPlayImage);
		// The image arrives over HTTP, so the test polls until the 48 px bitmap is shown.
		waitUntil(() -> showsInfo2(image));
		image.performClick();
		assertTrue(display.isFinishing());
	}

	@Test
	public void webViewOpensTheAddressItIsHanded() {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("URL", "service.example/info/1.html")).setup().get();
		// The screen must add the http scheme to an address handed over without one.
		assertEquals("http://service.example/info/1.html",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
