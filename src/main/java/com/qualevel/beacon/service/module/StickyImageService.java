/*
 * A service that draws a small "Hello" label over other apps, including on the lock screen,
 * through WindowManager. Tapping the label starts TestActivity. The first start command builds the
 * view and adds it as a system window, onDestroy removes it if it is shown, and START_STICKY asks
 * the system to restart the service if it is killed.
 */
package com.qualevel.beacon.service.module;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevel.beacon.service.TestActivity;

public class StickyImageService extends Service {
	    private View mStickyIcon;

	    private View setStickyView() {
	        RelativeLayout stickyView = new RelativeLayout(getApplicationContext());
	        TextView text = new TextView(getApplicationContext());
	        text.setText("Hello");
	        text.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent(getApplicationContext(), TestActivity.class);
	                // A Service is not an activity, so starting an activity from it needs
	                // FLAG_ACTIVITY_NEW_TASK.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                StickyImageService.this.startActivity(intent);
	            }
	        });
	        stickyView.addView(text);
	        return stickyView;
	    }

	    private void setupWindow() {
	        // With FLAG_NOT_FOCUSABLE, key input goes to the window behind; the other flags let
	        // the label appear over the lock screen and be laid out against the full screen.
	        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	        flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
	        flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	        flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
	        // TYPE_SYSTEM_ERROR puts the view above ordinary app windows; adding it needs the
	        // system alert window permission.
	        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, flags, PixelFormat.TRANSPARENT);
	        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	        params.x = getResources().getDisplayMetrics().widthPixels;
	        // Offsets are measured from the TOP|CENTER_HORIZONTAL anchor, so on a 1920-pixel-high
	        // screen y = 960 puts the label's top halfway down.
	        params.y = getResources().getDisplayMetrics().heightPixels / 2;
	        mStickyIcon = setStickyView();
	        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	        windowManager.addView(mStickyIcon, params);
	    }

	    @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }

	    @Override
	    public void onDestroy() {
	        // The view is removed only if it is currently shown.
	        if (mStickyIcon.isShown()) {
	            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	            windowManager.removeView(mStickyIcon);
	        }
	        super.onDestroy();
	    }

	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        super.onStartCommand(intent, flags, startId);
	        // Only the first start command adds the view; later ones keep it.
	        if (mStickyIcon == null) {
	            setupWindow();
	        }
	        // START_STICKY asks the system to recreate the service after it is killed;
	        // onStartCommand may then receive a null intent.
	        return START_STICKY;
	    }
	}
