/*
 * Shows one charge-query record as a list of "label：value" lines. onCreate copies the record from
 * ZCapplianceApplication.tmpData, builds a comma-separated string of key:label pairs, splits it
 * back into pairs, looks each key up in the copy, and hands the lines to CommonTextAdapter. The
 * left title view closes the screen.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CommonTextAdapter;
import com.zennelio.appliance.global.ZCapplianceApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收费查询明细页对象
 * 调用该页面之前，需要先将明细数据置入 ZCapplianceApplication.tmpData 中
 */
public class DataAssistangChargeDetailActivity extends BasicAbActivity
		implements View.OnClickListener {
	private static final String TAG = "DataAssistangChargeDetailActivity";
	private Map<String, Object> data;
	private ListView mListView;
	private CommonTextAdapter mCommonTextAdapter;
	/**
	 * Appended to only in onCreate, so it holds the fourteen pairs once per instance.
	 */
	private StringBuffer keyAndLableStr = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAbTitleBar.setTitleText("收费查询明细");
		mLeftView.setOnClickListener(this);
		
		data = new HashMap<String, Object>();
		data.putAll(ZCapplianceApplication.tmpData);

		mListView = (ListView) findViewById(R.id.charge_detail_listview);

		mCommonTextAdapter = new CommonTextAdapter(this);
		mListView.setAdapter(mCommonTextAdapter);
		// —————— init listview data start ——————
		// 设置接送过来的数据中，Key，Lable对应的键值对
		keyAndLableStr.append("proConnatation:  内    涵  ,");
		keyAndLableStr.append("outContent:除外内容,");
		keyAndLableStr.append("AreaName:  地    区  ,");
		keyAndLableStr.append("proType:项目分类,");
		keyAndLableStr.append("unit:计价单位,");
		keyAndLableStr.append("remark:价格备注,");
		keyAndLableStr.append("price:  价    格  ,");
		keyAndLableStr.append("financeType:财务分类,");
		keyAndLableStr.append("shuoming:  说    明  ,");
		keyAndLableStr.append("seconeType:次  分  类,");
		keyAndLableStr.append("projectremark:项目备注,");
		keyAndLableStr.append("thirdtype:三级分类,");
		keyAndLableStr.append("fourthtype:四级分类,");
		// Labels must not contain ',' or ':' because both serve as separators below; the padding
		// spaces stay part of the label.
		keyAndLableStr.append("publishdate:公示日期");

		// 设置页面数据链表
		List<String> strList = new ArrayList<String>();
		String[] ss = keyAndLableStr.toString().split(",");
		for (String s : ss) {
			String[] arr = s.split(":");
			// Example: "price:  价    格  " splits into key "price" and the padded label, giving "
			// 价    格  ：" followed by the value; a key absent from data shows as "null".
			strList.add(arr[1] + "：" + String.valueOf(data.get(arr[0])));
		}

		// —————— init listview data end ——————
		mCommonTextAdapter.setDataList(strList);
		mCommonTextAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_data_assistang_charge_detail_layout;

	}

	@Override
	public void onClick(View v) {
		// Closes with the custom transition, since isAnimation keeps its initial true here.
		if (v.getId() == mLeftView.getId())
			finish();
	}

}
