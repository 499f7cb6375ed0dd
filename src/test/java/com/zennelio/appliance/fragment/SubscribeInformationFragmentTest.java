package com.zennelio.appliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.Wait;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.MoreCustomizedActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.SubscribeInformationAdapter;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubscribeInformationFragmentTest {
	private MainActivity main;
	private View page;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void logout() {
		WebService.TokenID = "testtoenid";
	}

	/** Logs in, opens "我的" on the main screen and taps its third tab, "我的定制". */
	private SubscribeInformationAdapter open(String user, String password) throws Exception {
		WebService.TokenID = new BaseModel(CommonJSONParser.parse(WebService.Login(user, password, "d"))).getData().toString();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("tabUserInfo") != null);
		UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("tabUserInfo");
		((ViewGroup) mine.tabs.getChildAt(0)).getChildAt(2).performClick();
		page = ((BasicFragment) mine.mPager.getAdapter().instantiateItem(mine.mPager, 2)).getView();
		Wait.until(() -> page != null);
		return (SubscribeInformationAdapter) ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.subscribe_listview))
				.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theRulesListSearchOpenAnInformationAndTheBarOpensCustomisation() throws Exception {
		SubscribeInformationAdapter rows = open("test", "123456");
		Wait.until(() -> rows.getCount() > 0);
		assertEquals(View.GONE, page.findViewById(R.id.default_bg).getVisibility());
		assertEquals("定制设置", ((TextView) main.findViewById(R.id.rightButton)).getText().toString());
		int all = rows.getCount();
		String title = String.valueOf(rows.dataList.get(0).get("InfoTitle"));
		((EditText) page.findViewById(R.id.key_word)).setText(title);
		page.findViewById(R.id.btn_seach).performClick();
		Wait.until(() -> rows.getCount() < all);
		Map<String, Object> first = rows.dataList.get(0);
		assertEquals(title, first.get("InfoTitle"));
		((ListView) page.findViewById(R.id.subscribe_listview)).performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("InfoID"), detail.getStringExtra("InfoID"));
		assertEquals(first.get("InfoTypeCode"), detail.getStringExtra("TypeCode"));

		((EditText) page.findViewById(R.id.key_word)).setText("没有这样的标题");
		page.findViewById(R.id.btn_seach).performClick();
		Wait.until(() -> rows.getCount() == 0);
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.right_action).performClick();
		assertEquals(MoreCustomizedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutRulesTheDefaultPictureShows() throws Exception {
		open("guest", "654321");
		Wait.until(() -> page.findViewById(R.id.default_bg).getVisibility() == View.VISIBLE);
		assertEquals("未设置订阅规则", ShadowToast.getTextOfLatestToast());
	}
}
