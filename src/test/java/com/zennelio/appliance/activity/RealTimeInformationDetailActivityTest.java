/*
 * Robolectric tests that drive the information detail screen against the stub server, which is
 * started once for the class. Each test logs in, fetches the newest item through the web service
 * and launches the detail activity with that item's type and id. The expected title, type, time
 * and area therefore come from the same data the screen loads. Helpers read shown text from the
 * decor view, reach the message list's adapter, inflate adapter rows into a throwaway parent, and
 * find pop-up windows through the shadow window manager. The tests then follow downloads, the
 * related-items pop-up, the phone and share actions, and posting a message.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.idle;
import static com.zennelio.appliance.MainScreenRun.text;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.adapter.InfoAttAdapter;
import com.zennelio.appliance.adapter.MessageAdapter;
import com.zennelio.appliance.service.DownloadService;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealTimeInformationDetailActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class because every test logs in and reads item data from it before
		// building the activity.
		StubServer.start();
	}

	/**
	 * Kept so a test can pause and resume the detail screen around another activity's work.
	 */
	private ActivityController<RealTimeInformationDetailActivity> controller;
	private RealTimeInformationDetailActivity detail;
	/**
	 * The list entry the detail was opened for; the assertions compare the screen against its
	 * fields.
	 */
	private Map<String, Object> info;

	/** Opens the newest item of "招标公告" (type 01) as its list row would. */
	private void openNewest(String user, String password) throws Exception {
		MainScreenRun.login(user, password);
		// The first map of the parsed Data list is taken as the item; the cast assumes the JSON
		// holds a list of maps under Data.
		info = ((List<Map<String, Object>>) CommonJSONParser.parse(WebService.InfoGetList("01", 0, 1, 0)).get("Data")).get(0);
		Intent intent = new Intent().putExtra("InfoType", info.get("InfoType").toString())
				.putExtra("InfoID", info.get("InfoID").toString()).putExtra("TypeCode", "01");
		// setup() runs create, start and resume, so loading has already begun when the wait below
		// starts.
		controller = Robolectric.buildActivity(RealTimeInformationDetailActivity.class, intent).setup();
		detail = controller.get();
		// Messages and the title arrive through separate loads; waiting on both keeps the later
		// assertions from racing either one.
		waitUntil(() -> messages().getCount() > 0 && shown(R.id.info_title).length() > 0);
	}

	private String shown(int id) {
		return text(detail.getWindow().getDecorView(), id);
	}

	private MessageAdapter messages() {
		ListView list = (ListView) detail.findViewById(R.id.info_message_listview);
		return MainScreenRun.adapter(list);
	}

	private View row(android.widget.Adapter adapter, int position) {
		// A null convertView forces a fresh row, and the FrameLayout only supplies a parent for
		// inflation.
		return adapter.getView(position, null, new FrameLayout(detail));
	}

	/** The content of the pop-up window now showing that holds the view {@code id}. */
	private static View popup(Activity activity, int id) {
		// Every window added through the activity's window manager, pop-ups included, is listed
		// here; the first whose hierarchy holds id is returned, and null means no such pop-up is
		// showing.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		for (View v : wm.getViews()) {
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void detailShowsTheItemItsAttachmentsAndMessagesAndTheFooterLoadsMore() throws Exception {
		openNewest("test", "123456");
		assertEquals(info.get("InfoTitle"), shown(R.id.info_title));
		assertEquals("类别：" + info.get("InfoType"), shown(R.id.info_type));
		assertEquals(info.get("InfoTime"), shown(R.id.info_time));
		assertEquals(info.get("InfoAreaName"), shown(R.id.info_area_name));
		WebView web = (WebView) detail.findViewById(R.id.info_content_webview);
		// Only the title heading inside the HTML handed to the web view is checked, not the rest
		// of the body.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + info.get("InfoTitle")));

		InfoAttAdapter atts = (InfoAttAdapter) ((ListView) detail.findViewById(R.id.info_att_listview)).getAdapter();
		// The stub serves three attachments for this item, and row 1 is the spreadsheet.
		assertEquals(3, atts.getCount());
		View att = row(atts, 1);
		assertEquals("采购目录.xls", text(att, R.id.att_name));
		// Download starts DownloadService rather than an activity, so the application's queue of
		// started services is read.
		att.findViewById(R.id.btn_download).performClick();
		Intent download = shadowOf(detail.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://service.example/files/att/catalog.xls", download.getStringExtra("URL"));
		// The local target is the service's attachment directory followed by the file name.
		assertEquals(DownloadService.getAttpath() + "采购目录.xls", download.getStringExtra("APK_SDPATH"));

		// Twenty messages form the first page; the footer sits after them at position 20 of the
		// HeaderViewListAdapter.
		assertEquals(20, messages().getCount());
		ListView list = (ListView) detail.findViewById(R.id.info_message_listview);
		View footerView = ((HeaderViewListAdapter) list.getAdapter()).getView(20, null, list);
		assertEquals(View.VISIBLE, footerView.getVisibility());
		// A footer click loads the next page; once the count reaches 23, the footer is hidden.
		footerView.performClick();
		waitUntil(() -> messages().getCount() == 23);
		assertEquals(View.GONE, footerView.getVisibility());
	}

	@Test
	public void relatedOpensItsPopupAndARowSwitchesTheItem() throws Exception {
		openNewest("guest", "654321");
		// a download that the member level doesn't allow stays disabled
		InfoAttAdapter atts = (InfoAttAdapter) ((ListView) detail.findViewById(R.id.info_att_listview)).getAdapter();
		assertFalse(row(atts, 0).findViewById(R.id.btn_download).isEnabled());
		assertTrue(row(atts, 1).findViewById(R.id.btn_download).isEnabled());

		// The related list opens in a pop-up window, not a dialog, hence the window-manager
		// search.
		detail.findViewById(R.id.relevant_info_btn).performClick();
		waitUntil(() -> popup(detail, R.id.about_info_listview) != null);
		ListView related = (ListView) popup(detail, R.id.about_info_listview).findViewById(R.id.about_info_listview);
		Map<String, Object> other = (Map<String, Object>) related.getAdapter().getItem(0);
		// Related rows prefix the type with 类型：, while the detail header uses 类别：.
		assertEquals("类型：" + other.get("InfoType"), text(row(related.getAdapter(), 0), R.id.information_type));
		// Choosing a row reloads the detail with that item and dismisses the pop-up, which the
		// null lookup confirms.
		related.performItemClick(related.getChildAt(0), 0, 0);
		waitUntil(() -> other.get("InfoTitle").equals(shown(R.id.info_title)));
		assertNull(popup(detail, R.id.about_info_listview));
	}

	@Test
	public void phoneDialsThroughTheCommonDialogAndShareCarriesTheTextAndUrl() throws Exception {
		openNewest("test", "123456");
		// Dialing goes through ActivityCommonDialog first; the call intent appears only after its
		// confirm button.
		detail.findViewById(R.id.btn_tel).performClick();
		Intent dialog = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityCommonDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals("拨打电话", dialog.getStringExtra("dialog_title"));
		// Robolectric records started activities without launching them, so the dialog is built
		// from its intent by hand before its confirm is clicked.
		Robolectric.buildActivity(ActivityCommonDialog.class, dialog).setup().get()
				.findViewById(R.id.btn_confirmation).performClick();
		// Runs posted main-looper work so the call intent is queued on the detail before it is
		// read.
		idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + detail.getString(R.string.contact_phone_number)), call.getData());

		detail.findViewById(R.id.btn_share).performClick();
		// Share shows an AlertDialog of platform names; Email is not offered, and picking
		// SinaWeibo toasts the title followed by the page address built from InfoID.
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> platforms = java.util.Arrays.asList(shadowOf(share).getItems());
		assertFalse(platforms.contains("Email"));
		shadowOf(share).clickOnItem(platforms.indexOf("SinaWeibo"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(info.get("InfoTitle") + " http://service.example/info/"
				+ info.get("InfoID") + ".html"));
	}

	@Test
	public void aMessageNeedsTextAndOnceSentShowsInTheDetailOnReturn() throws Exception {
		openNewest("test", "123456");
		// Writing a message opens ReleaseMessageActivity with an intent built by the detail.
		detail.findViewById(R.id.btn_message).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReleaseMessageActivity.class.getName(), intent.getComponent().getClassName());
		ReleaseMessageActivity release = Robolectric.buildActivity(ReleaseMessageActivity.class, intent).setup().get();
		((EditText) release.findViewById(R.id.message_content)).setText("  ");
		// Whitespace-only text is refused with a toast.
		release.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

		// Pausing the detail stands it behind the release screen, so the resume() below is what
		// brings the new message into its list.
		controller.pause();
		((EditText) release.findViewById(R.id.message_content)).setText("请问投标截止时间？");
		release.findViewById(R.id.btn_confirmation).performClick();
		// The release screen finishes itself once the message is accepted.
		waitUntil(release::isFinishing);
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
		controller.resume();
		// The new message comes first in the reloaded list and is credited to the logged-in user's
		// display name.
		waitUntil(() -> "请问投标截止时间？".equals(messages().getDataList().get(0).get("MessageContent")));
		assertEquals("发布者：测试用户", text(row(messages(), 0), R.id.message_user));
	}
}
