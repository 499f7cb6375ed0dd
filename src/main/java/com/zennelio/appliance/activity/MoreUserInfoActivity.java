/*
 * Shows the member's account details fetched from the server. initView binds the ten text views
 * and at once calls loadDataFromServer, which shows a loading dialog and runs an AbThread task.
 * The task's get calls the web service and parses the JSON into a BaseModel, and its update
 * dismisses the dialog and copies each field of the returned map into its text view. A ret of "1"
 * means success; any other ret shows the server's message. The title bar's left view closes the
 * screen with the close animation.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.Map;

/**
 * 会员信息Activity
 * 
 */

public class MoreUserInfoActivity extends BasicAbActivity implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "MoreUserInfoActivity";

	/**
	 * Each text view shows the map value under the key of the same name, e.g. UserName shows
	 * dataMap.get("UserName").
	 */
	private TextView UserLoginName;//登陆账号
	private TextView UserName;//姓名
	private TextView StartDate;//加入会员日
	private TextView EndDate;//到期时间
	private TextView IsMain;//是否主账号
	private TextView IsPayUser;//是否付费用户
	private TextView OrgName;//组织机构
	private TextView Sex;//性别
	private TextView RoleNames;//角色名称
	private TextView LimitAreas;//地区列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("会员级别");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
	}

	@Override
	protected void initView(View rootView){
		super.initView(rootView);
		UserLoginName = (TextView) rootView.findViewById(R.id.UserLoginName);//登陆账号
		UserName = (TextView) rootView.findViewById(R.id.UserName);//姓名
		StartDate = (TextView) rootView.findViewById(R.id.StartDate);//加入会员日
		EndDate = (TextView) rootView.findViewById(R.id.EndDate);//到期时间
		IsMain = (TextView) rootView.findViewById(R.id.IsMain);//是否主账号
		IsPayUser = (TextView) rootView.findViewById(R.id.IsPayUser);//是否付费用户
		OrgName = (TextView) rootView.findViewById(R.id.OrgName);//组织机构
		Sex = (TextView) rootView.findViewById(R.id.Sex);//性别
		RoleNames = (TextView) rootView.findViewById(R.id.RoleNames);//角色名称
		LimitAreas = (TextView) rootView.findViewById(R.id.LimitAreas);//地区列表
		//加载数据
		loadDataFromServer();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,R.anim.activity_global_close_exit);

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_more_userinfo;
	}
	/**
	 * 加载数据
	 */
	protected void loadDataFromServer(){
		// With no network the method toasts and returns before any dialog or request, so the views
		// keep their layout text.
		if(!AbAppUtil.isNetworkAvailable(this)){
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载数据\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Written by get and read by update, so it carries the parsed response from one
			// callback to the other.
			BaseModel dataModel = null;
			@Override
			public void update() {
				// dismissAllowingStateLoss avoids an exception if the activity state has already
				// been saved when the result arrives.
				loadingFragment.dismissAllowingStateLoss();
				if("1".equals(dataModel.getRet())){
					if(dataModel.getData() != null){
						@SuppressWarnings("unchecked")
						Map<String, Object> dataMap = (Map<String, Object>) dataModel.getData();
						// String.valueOf turns a missing key into the text "null" instead of
						// throwing.
						UserLoginName.setText(String.valueOf(dataMap.get("UserLoginName")));//登陆账号
						UserName.setText(String.valueOf(dataMap.get("UserName")));//姓名
						StartDate.setText(String.valueOf(dataMap.get("StartDate")));//加入会员日
						EndDate.setText(String.valueOf(dataMap.get("EndDate")));//到期时间
						IsMain.setText(String.valueOf(dataMap.get("IsMain")));//是否主账号
						IsPayUser.setText(String.valueOf(dataMap.get("IsPayUser")));//是否付费用户
						OrgName.setText(String.valueOf(dataMap.get("OrgName")));//组织机构
						Sex.setText(String.valueOf(dataMap.get("Sex")));//性别
						RoleNames.setText(String.valueOf(dataMap.get("RoleNames")));//角色名称
						LimitAreas.setText(String.valueOf(dataMap.get("LimitAreas")));//地区列表
					}
				}else{
					// Any ret other than "1", including a null ret, lands here.
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				String jsonStr = WebService.UserInfoGet();
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
