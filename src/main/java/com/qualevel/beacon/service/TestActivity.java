/*
 * Shows a bare screen whose only content is a text view holding this activity's simple class name,
 * set up in onCreate.
 */
package com.qualevel.beacon.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by a tap on the floating text of StickyImageService.
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getClass().getSimpleName());
		setContentView(text);
	}
}
