/*
 * Shows the static About page inside BasicAbActivity's frame, which supplies the layout id hook,
 * title bar and side views. The left view closes the page, and every close plays the shared close
 * transition.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;

import com.zennelio.appliance.R;

/**
 * 关于页面
 */
public class MoreAboutActivity extends BasicAbActivity implements View.OnClickListener {

    private static final String TAG = "MoreAboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTitleBar.setTitleText("关于智采");
        // Hidden but still taking its space, so the title keeps its position.
        mRightView.setVisibility(View.INVISIBLE);
        mLeftView.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void finish() {
        super.finish();

        // Runs on every finish, including system back, so the closing animation is always the
        // same.
        overridePendingTransition(R.anim.activity_global_close_enter,
                R.anim.activity_global_close_exit);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more_about;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == mLeftView.getId()) {
            // The flag is set before finish so the base class can see it during the close.
            isAnimation = true;
            finish();

        }
    }
}
