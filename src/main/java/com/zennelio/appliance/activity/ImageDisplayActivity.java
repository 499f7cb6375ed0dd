/*
 * Shows one image loaded from the "URL" intent extra, with a spinning loader from the layout, and
 * closes when the image is tapped.
 */
package com.zennelio.appliance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.view.image.RotateableView;
import com.zennelio.appliance.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 显示图片页面
 */
@SuppressLint("NewApi")
public class ImageDisplayActivity extends AbActivity {

	private static final String TAG = "ImageDisplayActivity";
	private FinalBitmap mFinalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取图片地址
		String url = getIntent().getExtras().getString("URL", "");
		// 创建图片加载器
		mFinalBitmap = FinalBitmap.create(this);
		// 加载视图
		setContentView(R.layout.image_play_view_item);
		final ImageView image = (ImageView) findViewById(R.id.mPlayImage);
		RotateableView loading = (RotateableView) findViewById(R.id.loading);
		loading.setBackgroundResource(R.drawable.common_loading6_0);
		loading.startAnmation();
		// The image is fetched and set by FinalBitmap; the spinner started above keeps its own
		// animation.
		mFinalBitmap.display(image, url);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the image is the way out of the screen.
				finish();
			}
		});
	}
}
