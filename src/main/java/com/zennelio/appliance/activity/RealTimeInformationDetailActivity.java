/*
 * Shows one information item. onCreate reads the InfoType, InfoID and TypeCode extras, builds the
 * title bar buttons, the web view, the attachment list and the paged message list, then fetches
 * the detail, and onResume fetches the first page of messages. Each fetch builds an AbTaskItem
 * whose get() calls WebService and parses the reply into a BaseModel, and whose update() applies
 * that model to the views when ret is "1". mInfoType and mInfoID are shared by every fetch, so
 * picking a row in the related-information popup swaps them and reloads both the detail and the
 * messages. The title bar buttons open a call confirmation dialog, the message composer, or the
 * share sheet with the loaded title and shareUrl.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity.OnShareButtonClickListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.AboutInfoAdapter;
import com.zennelio.appliance.adapter.InfoAttAdapter;
import com.zennelio.appliance.adapter.MessageAdapter;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.List;
import java.util.Map;

public class RealTimeInformationDetailActivity extends BasicAbActivity implements
		OnClickListener {
	private final static String TAG = RealTimeInformationDetailActivity.class
			.getSimpleName();
	/**
	 * Type name from the intent or from a picked related item; only the detail fetch's get() reads
	 * it, to choose the type code it sends.
	 */
	private String mInfoType;
	private WebView mInfoContentWebview;
	private InfoAttAdapter mInfoAttAdapter;
	private ListView mInfoAttListview;
	/**
	 * Holds whichever popup was shown last, because the menu and the related-information popup
	 * both write it; the related popup's listeners dismiss through this field.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Id kept as a string; every fetch passes it through Integer.parseInt, so it must hold a
	 * decimal integer.
	 */
	private String mInfoID;
	/**
	 * Intent TypeCode. "01" shows the related-information button, and the value is sent with
	 * message list requests and to ReleaseMessageActivity; picking a related item does not change
	 * it.
	 */
	private String mTypeCode;
	/**
	 * Set from InfoUrl in the last successful detail reply and null before that, so sharing before
	 * the detail loads passes null.
	 */
	private String shareUrl;
	private ScrollView mScrollView;
	private Button mRelevantInfoBtn;// 关联资讯按钮
	private MessageAdapter mMessageAdapter;
	private ListView mMessagelistView;
	private LinearLayout mFooterView;
	private TextView mInfoAreaName;// 来源
	private TextView mInfoTypeDesc;// 类别
	private TextView mInfoTitle;// 标题
	private TextView mInfoTime;// 时间

	@Override
	protected int getContentViewId() {
		return R.layout.activity_real_time_information_detail_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInfoType = getIntent().getStringExtra("InfoType");
		mInfoID = getIntent().getStringExtra("InfoID");
		mTypeCode = getIntent().getStringExtra("TypeCode");
		mAbTitleBar.setTitleText("信息详情");
		mLeftView.setOnClickListener(this);
		// The right view is inflated fresh and the title bar's right area is cleared first, so
		// only the tel, message and share buttons sit there, all routed to onClick.
		mRightView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.action_bar_right_menu, null);
		mAbTitleBar.clearRightView();
		mRightView.findViewById(R.id.btn_tel).setOnClickListener(this);
		mRightView.findViewById(R.id.btn_message).setOnClickListener(this);
		mRightView.findViewById(R.id.btn_share).setOnClickListener(this);
		mAbTitleBar.addRightView(mRightView);
		mInfoAttListview = (ListView) findViewById(R.id.info_att_listview);
		mInfoAttAdapter = new InfoAttAdapter(this);
		mInfoAttListview.setAdapter(mInfoAttAdapter);
		mRelevantInfoBtn = (Button) findViewById(R.id.relevant_info_btn);
		mRelevantInfoBtn.setOnClickListener(this);
		if ("01".equals(mTypeCode)) {
			mRelevantInfoBtn.setVisibility(View.VISIBLE);
		} else {
			mRelevantInfoBtn.setVisibility(View.GONE);
		}
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// 延时后将scrollView向下滚动
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollBy(0, 1000);
			}
		}, 300);
		mInfoContentWebview = (WebView) findViewById(R.id.info_content_webview);
		// A plain WebViewClient makes link navigation load inside this WebView instead of being
		// handed to another app.
		mInfoContentWebview.setWebViewClient(new WebViewClient());
		mInfoContentWebview.setScrollContainer(false);
		mInfoContentWebview.setScrollbarFadingEnabled(false);
		mInfoContentWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Starts at 150 percent; with overview mode, single-column layout and built-in zoom, the
		// user can still resize the HTML body.
		mInfoContentWebview.setInitialScale(150);
		WebSettings webSettins = mInfoContentWebview.getSettings();
		webSettins.setLoadWithOverviewMode(true);
		webSettins.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettins.setBuiltInZoomControls(true);
		webSettins.setSupportZoom(true); // 支持缩放
		mMessagelistView = (ListView) findViewById(R.id.info_message_listview);
		// The footer doubles as the load-more button. It starts hidden, gets a fixed 45 dp height,
		// and is added before setAdapter so the list wraps the adapter with it.
		mFooterView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.xlistview_footer, null);
		mFooterView.setVisibility(View.GONE);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				AbViewUtil.dip2px(getApplicationContext(), 45));
		mFooterView.setLayoutParams(lp);
		mMessagelistView.addFooterView(mFooterView);
		mMessageAdapter = new MessageAdapter(this);
		mMessagelistView.setAdapter(mMessageAdapter);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreMessageDataFromServer();
			}
		});
		mInfoAreaName = (TextView) findViewById(R.id.info_area_name);
		mInfoTypeDesc = (TextView) findViewById(R.id.info_type);
		mInfoTitle = (TextView) findViewById(R.id.info_title);
		mInfoTime = (TextView) findViewById(R.id.info_time);
		// Only the detail is fetched here; the first page of messages comes from onResume, which
		// runs right after onCreate.
		onloadDataFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after posting in
		// ReleaseMessageActivity, so the first page of messages is reloaded each time.
		loadMessageDataFromServer();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			finish();
		} else if (id == R.id.rightButton) {
			showPopupwindowMenu(mRightView);
		} else if (id == R.id.btn_share) {
			showShare(this.mInfoTitle.getText().toString(), shareUrl);
		} else if (id == R.id.btn_tel) {
			// On any message it receives, the handler dials contact_phone_number directly with
			// ACTION_CALL; it reaches ActivityCommonDialog through that class's static field.
			Handler mhHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 直接拨打联系电话
					Intent dialIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ getResources().getString(
											R.string.contact_phone_number)));
					startActivity(dialIntent);
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("dialog_context", "电话沟通更便捷，立即拨打示例咨询电话？"); // 电话内容
			bundle.putString("dialog_title", "拨打电话"); // 电话标题
			bundle.putString("dialog_confirm", "立即拨打"); // 确定按钮文字
			bundle.putString("dialog_cancle", "稍后拨打"); // 取消按钮文字
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The handler is
			// assigned after startActivity, yet this still happens before the dialog's own code
			// runs, because both run on the main thread.
			Intent intent = new Intent(ZCapplianceApplication.getInstance(),
					ActivityCommonDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			startActivity(intent);
			ActivityCommonDialog.mhHandler = mhHandler;
		} else if (id == R.id.btn_message) {
			// Passes the current type code and item id so that the new message belongs to this
			// item.
			Intent intent = new Intent();
			intent.putExtra("TypeCode", mTypeCode);
			intent.putExtra("InfoID", mInfoID);
			intent.setClass(getApplicationContext(),
					ReleaseMessageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
		} else if (id == R.id.relevant_info_btn) {
			loadInfAboutList();
		}
	}

	/**
	 * Builds a 130 dp wide dropdown under parent, with the share, call and message actions routed
	 * to onClick. A new PopupWindow is created on every call and replaces the one in mPopWindow.
	 */
	private void showPopupwindowMenu(View parent) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.action_bar_menu, null);
		contentView.findViewById(R.id.action_share).setOnClickListener(this);
		contentView.findViewById(R.id.action_tel).setOnClickListener(this);
		contentView.findViewById(R.id.action_message).setOnClickListener(this);
		mPopWindow = new PopupWindow(contentView, AbViewUtil.dip2px(
				getApplicationContext(), 130),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow是否能响应外部点击事件
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		// 设置透明背景
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在android中，Y轴是向下延伸的（正值），X轴是向右延伸的（正值）。
		mPopWindow.showAsDropDown(parent, 0, 0);
		mPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// These settings come after showAsDropDown, so update() pushes them onto the popup that is
		// already showing.
		mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
		mPopWindow.update();
		mPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
	}

	/**
	 * Shows the related items in a full-screen popup at the bottom of parent. Tapping a row copies
	 * its InfoType and InfoID into the shared fields, reloads the detail and the messages, and
	 * closes the popup; the empty area and the close button only dismiss it.
	 */
	private void showPopupwindowAboutInfo(View parent,
			final List<Map<String, Object>> data) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_about_info_layout, null);
		ListView about_info_listview = (ListView) contentView
				.findViewById(R.id.about_info_listview);
		about_info_listview.setAdapter(new AboutInfoAdapter(getBaseContext(),
				data));
		about_info_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long rowId) {
						// position indexes data directly; this list has no header rows, so
						// positions and data indices line up.
						Map<String, Object> item = data.get(position);
						mInfoType = String.valueOf(item.get("InfoType"));
						mInfoID = String.valueOf(item.get("InfoID"));
						onloadDataFromServer();
						loadMessageDataFromServer();
						mPopWindow.dismiss();
					}
				});
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentView.findViewById(R.id.empty_view).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.close_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		// 设置PopupWindow是否能响应外部点击事件
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		// 设置透明背景
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
	}

	/**
	 * Fetches the detail. A loading dialog is shown, get() sends the type code and id, and
	 * update() dismisses the dialog and fills the web view, attachment list, header texts and
	 * shareUrl from the reply's data map. With no network only a toast appears and no request is
	 * made.
	 */
	private void onloadDataFromServer() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Written in get() and read in update(), so update() depends on get() having run
			// first.
			BaseModel dataModel = null;

			@Override
			public void update() {
				// State loss is allowed because the reply can arrive after the activity has saved
				// its state.
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals(dataModel.getRet())) {
					String infoContent = ((Map<String, Object>) dataModel
							.getData()).get("InfoContent").toString();
					// InfoContent is rendered as HTML with a null base URL, so relative links and
					// images inside it have nothing to resolve against.
					mInfoContentWebview.loadDataWithBaseURL(null, infoContent,
							"text/html", "utf-8", null);
					// 切换资讯时不保留上一条资讯的附件
					mInfoAttAdapter.getDataList().clear();
					Object infoAttObject = ((Map<String, Object>) dataModel
							.getData()).get("InfoAtt");
					// InfoAtt may be absent, a string, or a list of maps; only the list is added,
					// and the other cases leave the just-cleared list empty.
					if (infoAttObject != null) {
						if (infoAttObject instanceof String) {
						} else {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) ((Map<String, Object>) dataModel
									.getData()).get("InfoAtt");
							mInfoAttAdapter.getDataList().addAll(dataList);
						}
					}
					mInfoAttAdapter.notifyDataSetChanged();
					shareUrl = String.valueOf(((Map<String, Object>) dataModel
							.getData()).get("InfoUrl"));
					mInfoAreaName
							.setText(String.valueOf(((Map<String, Object>) dataModel
									.getData()).get("InfoAreaName")));
					mInfoTypeDesc
							.setText("类别："
									+ String.valueOf(((Map<String, Object>) dataModel
											.getData()).get("InfoType")));
					mInfoTitle
							.setText(String.valueOf(((Map<String, Object>) dataModel
									.getData()).get("InfoTitle")));
					mInfoTime
							.setText(String.valueOf(((Map<String, Object>) dataModel
									.getData()).get("InfoTime")));
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// Only the two type names in the condition send code "01"; any other value, null
				// included, sends "-1".
				String infoTypeCode = "-1";
				if ("招标公告".equals(mInfoType) || "招标动态".equals(mInfoType)) {
					infoTypeCode = "01";
				}
				String jsonString = WebService.InfoGetDetail(infoTypeCode,
						Integer.parseInt(mInfoID));
				dataModel = new BaseModel(CommonJSONParser.parse(jsonString
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Loads the first page of messages without a loading dialog. On success it clears the list and
	 * hides the footer, then, when data is a list, adds it and shows the footer only for a full
	 * page: with a page size of 10, 10 rows show it and 7 hide it. A reply whose ret is not "1"
	 * leaves the list untouched and shows no toast.
	 */
	private void loadMessageDataFromServer() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				if ("1".equals(dataModel.getRet())) {
					// Replaces the list, because this always fetches the first page; an item
					// without messages (text or no data) leaves it empty.
					mMessageAdapter.getDataList().clear();
					mMessageAdapter.notifyDataSetChanged();
					mFooterView.setVisibility(View.GONE);
					Object object = dataModel.getData();
					if (object != null) {
						if (object instanceof String) {
						} else {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) object;
							mMessageAdapter.getDataList().addAll(dataList);
							mMessageAdapter.notifyDataSetChanged();
							if (dataList.size() < Constant.page_size) {
								mFooterView.setVisibility(View.GONE);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}

			@Override
			public void get() {
				// Offset 0 with Operate_Current asks for the current page, unlike the load-more
				// request, which passes the last message id with Operate_Before.
				String jsonString = WebService.InfoMessageGetList(mTypeCode,
						Integer.parseInt(mInfoID), 0, Constant.page_size, Constant.Operate_Current);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonString
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Appends the page requested with mLastMessageID and Operate_Before, keeping the rows already
	 * shown. Once a page shorter than page_size arrives, the footer is hidden and paging stops.
	 * Unlike the first-page load, this shows a loading dialog and toasts the server message when
	 * ret is not "1".
	 */
	private void loadMoreMessageDataFromServer() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals(dataModel.getRet())) {
					Object object = dataModel.getData();
					if (object != null) {
						if (object instanceof String) {
						} else {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) object;
							mMessageAdapter.getDataList().addAll(dataList);
							mMessageAdapter.notifyDataSetChanged();
							if (dataList.size() < Constant.page_size) {
								mFooterView.setVisibility(View.GONE);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				String jsonString = WebService.InfoMessageGetList(mTypeCode,
						Integer.parseInt(mInfoID),
						mMessageAdapter.mLastMessageID, Constant.page_size, Constant.Operate_Before);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonString
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Fetches the items related to mInfoID and, when data is a list, opens the popup anchored on
	 * the related-information button; a string reply shows nothing.
	 */
	private void loadInfAboutList() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals(dataModel.getRet())) {
					Object object = dataModel.getData();
					if (object != null) {
						if (object instanceof String) {
						} else {
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) object;
							showPopupwindowAboutInfo(mRelevantInfoBtn,
									dataList);
						}
					}
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				String jsonString = WebService.InfoGetAboutList(Integer
						.parseInt(mInfoID));
				dataModel = new BaseModel(CommonJSONParser.parse(jsonString
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Opens the share sheet with six platforms hidden from the grid and initialises the SDK on
	 * every call. The button listener fills in the content just before sharing, based on the
	 * platform chosen.
	 */
	private void showShare(final String shareText, final String shareUrl) {
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setOnShareButtonClickListener(new OnShareButtonClickListener() {

			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
				// Only the first checked platform decides the content. Its class picks the fields:
				// some get URL, text, title and the local icon path, one also gets comment and
				// site URL, and the last branch only appends the URL to the text.
				Object object = checkPlatforms.get(0);
				if (object instanceof Wechat) {
					oks.setUrl(shareUrl);
					oks.setText(shareText);
					oks.setTitle("资讯信息");
					oks.setImagePath(Constant.SHARE_ICON_SD_PATH);
				}
				if (object instanceof WechatMoments) {
					oks.setUrl(shareUrl);
					oks.setText(shareText);
					oks.setTitle("资讯信息");
					oks.setImagePath(Constant.SHARE_ICON_SD_PATH);
				} else if (object instanceof QQ) {
					oks.setText(shareText);
					oks.setTitle("资讯信息");
					oks.setTitleUrl(shareUrl);
					oks.setImagePath(Constant.SHARE_ICON_SD_PATH);
				} else if (object instanceof QZone) {
					oks.setText(shareText);
					oks.setTitle("资讯信息");
					oks.setComment(shareText);
					oks.setSiteUrl(shareUrl);
					oks.setTitleUrl(shareUrl);
					oks.setImagePath(Constant.SHARE_ICON_SD_PATH);
				} else if (object instanceof SinaWeibo) {
					oks.setText(shareText + " " + shareUrl);
				}
			}
		});
		oks.addHiddenPlatform(Facebook.NAME);
		oks.addHiddenPlatform(Twitter.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.show(this);
	}
}
