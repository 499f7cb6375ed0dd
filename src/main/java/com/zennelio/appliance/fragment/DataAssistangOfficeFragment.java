/*
 * Gives BasicFragment its layout and, once the base initView has run, switches straight to the
 * no-value load state.
 */
package com.zennelio.appliance.fragment;

import android.view.View;

import com.zennelio.appliance.R;

/**
 * 数据助手第六页：没有对应的数据接口，显示基础框架里的“暂无数据”。
 */
public class DataAssistangOfficeFragment extends BasicFragment {

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assis_office;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		setContentLayByLoadState(LOADING_NOVALUE);
	}
}
