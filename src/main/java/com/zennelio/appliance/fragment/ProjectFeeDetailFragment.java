/*
 * Shows the seven fee amounts of one project point as plain text taken from the host detail
 * screen's shared data map, and makes no request of its own. initView finds the seven text views,
 * and lazyLoad fills them once the base class flags say the page is prepared and visible. The host
 * must have stored its map before the page binds, or the fields keep their layout text.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;

import java.util.Map;

/**
 * 费用详情
 */
public class ProjectFeeDetailFragment extends BasicFragment {
	private static final String TAG = "ProjectFeeDetailFragment";
	
	/**
	 * 源Activity
	 */
	private ProjectAnalysisDetailActivity mAbActivity;
	
	/**
	 * PointID
	 */
	private String infoId;
	
	/**
	 * 投标费
	 */
	private TextView mCostBid;
	
	/**
	 * 报名费
	 */
	private TextView mCostApply;
	
	/**
	 * 保证金
	 */
	private TextView mCostBail;
	
	/**
	 * 购标费
	 */
	private TextView mCostBuy;
	
	/**
	 * 中标费
	 */
	private TextView mCostWin;
	
	/**
	 * 调度费
	 */
	private TextView mCostDispatching;
	
	/**
	 * 结算款
	 */
	private TextView mCostAccount;
	
	/** The system re-creates the page through this one; its data comes from the host. */
	public ProjectFeeDetailFragment(){
	}

	/**
	 * 构造函数
	 */
	public ProjectFeeDetailFragment(String typeCode){
		infoId=typeCode;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this page to ProjectAnalysisDetailActivity; any other host activity throws
		// ClassCastException here.
		mAbActivity=(ProjectAnalysisDetailActivity)this.getActivity();
	}


	@Override
	protected int getContentViewId() {
		return R.layout.fragment_fee_detail_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mCostBid = (TextView)rootView.findViewById(R.id.CostBid);
		mCostApply = (TextView)rootView.findViewById(R.id.CostApply);
		mCostBail = (TextView)rootView.findViewById(R.id.CostBail);
		mCostBuy = (TextView)rootView.findViewById(R.id.CostBuy);
		mCostWin = (TextView)rootView.findViewById(R.id.CostWin);
		mCostDispatching = (TextView)rootView.findViewById(R.id.CostDispatching);
		mCostAccount = (TextView)rootView.findViewById(R.id.CostAccount);
	}

	@Override
	protected void lazyLoad() {
		// isPrepared and isVisible are kept by BasicFragment; each pass that finds both set binds
		// again from the current map.
		if(isPrepared && isVisible){
			bindViewData();
		}
	}

	protected void bindViewData() {
		// The map is read fresh on every bind, so a map the host replaces later shows on the next
		// pass; a null map leaves every field untouched.
		Map<String,Object> data = mAbActivity.getDataMap();
		if(data!=null){
			// String.valueOf turns a missing key or null value into the text "null" instead of
			// throwing; other values use their toString, e.g. a Double 1500.0 shows as "1500.0".
			mCostBid.setText(String.valueOf(data.get("CostBid")));
			mCostApply.setText(String.valueOf(data.get("CostApply")));
			mCostBail.setText(String.valueOf(data.get("CostBail")));
			mCostBuy.setText(String.valueOf(data.get("CostBuy")));
			mCostWin.setText(String.valueOf(data.get("CostWin")));
			mCostDispatching.setText(String.valueOf(data.get("CostDispatching")));
			mCostAccount.setText(String.valueOf(data.get("CostAccount")));
		}
	}
}
