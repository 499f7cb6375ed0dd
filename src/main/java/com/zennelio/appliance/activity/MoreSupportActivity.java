/*
 * Shows a contact screen with a call button that phones the number kept in a string resource,
 * while the title bar's left view closes the screen. A single onClick tells the two views apart by
 * id, and finish is overridden so each close plays the global close animation.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennelio.appliance.R;

/**
 * 联系我们Activity
 * 
 */

public class MoreSupportActivity extends BasicAbActivity implements
		View.OnClickListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "MoreSupportActivity";

	private Button mCallBtn;
	private TextView mPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("联系我们");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
	}

	@Override
	protected void initView(View rootView){
		super.initView(rootView);
		mCallBtn = (Button) rootView.findViewById(R.id.activity_support_call);
		mPhoneNum = (TextView) rootView.findViewById(R.id.more_support_phonenum);
		mCallBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
	
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		}else if (id == mCallBtn.getId()) {
			// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
			// call-phone permission; the URI is tel: followed by the resource text.
			Intent intent = new Intent(Intent.ACTION_CALL, 
					Uri.parse("tel:"+getResources().getString(R.string.contact_phone_number)));
			startActivity(intent);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,R.anim.activity_global_close_exit);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_more_support;
	}
}
