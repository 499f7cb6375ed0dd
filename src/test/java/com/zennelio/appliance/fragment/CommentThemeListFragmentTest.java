package com.zennelio.appliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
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
import com.zennelio.appliance.activity.CommentDetailActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.ReleaseCommentActivity;
import com.zennelio.appliance.adapter.CommentReplyListAdapter;
import com.zennelio.appliance.adapter.CommentThemeAdapter;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentThemeListFragmentTest {
	private MainActivity main;
	private ListView list;
	private CommentThemeAdapter topics;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Logs in, opens "我的" on the main screen and taps its second tab, "互动交流". */
	@Before
	public void openForum() throws Exception {
		WebService.TokenID = new BaseModel(CommonJSONParser.parse(WebService.Login("test", "123456", "d"))).getData().toString();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("tabUserInfo") != null);
		UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("tabUserInfo");
		((ViewGroup) mine.tabs.getChildAt(0)).getChildAt(1).performClick();
		list = (ListView) ((BasicFragment) mine.mPager.getAdapter().instantiateItem(mine.mPager, 1)).getView()
				.findViewById(R.id.comment_listview);
		topics = (CommentThemeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Wait.until(() -> topics.getCount() > 0);
	}

	@After
	public void logout() {
		WebService.TokenID = "testtoenid";
	}

	private static void toast(String text) throws Exception {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int indexOf(List<Map<String, Object>> rows, String key, String value) {
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(String.valueOf(rows.get(i).get(key)))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row's delete button and confirms in the dialog that comes up. */
	private static void delete(FragmentActivity activity, View row) throws Exception {
		row.findViewById(R.id.btn_delete).performClick();
		Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment") != null);
		activity.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment").getView()
				.findViewById(R.id.btn_delete).performClick();
	}

	@Test
	public void topicsListWithTheirCountsAndOnlyOwnTopicsCanBeDeleted() throws Exception {
		int count = topics.getCount(), own = indexOf(topics.getDataList(), "IsMyTopic", "true");
		View row = topics.getView(indexOf(topics.getDataList(), "IsMyTopic", "false"), null, list);
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
		row = topics.getView(own, null, list);
		assertTrue(((TextView) row.findViewById(R.id.reply_num)).getText().toString().matches("评论\\d+条"));
		delete(main, row);
		toast("删除成功");
		Wait.until(() -> topics.getCount() == count - 1);
	}

	@Test
	public void theNewPostButtonOpensReleaseWhichNeedsTitleAndContent() throws Exception {
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon).getVisibility());
		main.findViewById(R.id.right_action).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ReleaseCommentActivity release = Robolectric.buildActivity(ReleaseCommentActivity.class, intent).setup().get();
		release.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入评论主题", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.comment_title)).setText("新话题");
		release.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.comment_content)).setText("大家好");
		release.findViewById(R.id.btn_confirmation).performClick();
		toast("发布成功");
		assertTrue(release.isFinishing());
	}

	@Test
	public void aTopicShowsItsRepliesTakesANewOneAndDeletesOwnOnes() throws Exception {
		int topic = indexOf(topics.getDataList(), "TopicTitle", "耗材集采后的配送问题");
		list.performItemClick(null, topic + 1, 0);
		CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView replyList = (ListView) detail.findViewById(R.id.comment_reply_listview);
		CommentReplyListAdapter replies = (CommentReplyListAdapter) ((HeaderViewListAdapter) replyList.getAdapter()).getWrappedAdapter();
		Wait.until(() -> replies.getCount() == 2);
		assertEquals("耗材集采后的配送问题", ((TextView) detail.findViewById(R.id.comment_title)).getText().toString());
		detail.findViewById(R.id.btn_reply).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// (the rows hold reply_content too: the box is the one beside the button)
		((EditText) ((View) detail.findViewById(R.id.btn_reply).getParent()).findViewById(R.id.reply_content)).setText("同问");
		detail.findViewById(R.id.btn_reply).performClick();
		toast("评论成功");
		Wait.until(() -> replies.getCount() == 3);
		delete(detail, replies.getView(indexOf(replies.getDataList(), "ReplyContent", "同问"), null, replyList));
		toast("删除成功");
		Wait.until(() -> replies.getCount() == 2);
	}

	@Test
	public void repliesComeInPagesOfTwentyThroughLoadMore() throws Exception {
		int topic = indexOf(topics.getDataList(), "TopicTitle", "投标保证金退还时间");
		int id = Integer.parseInt(String.valueOf(topics.getDataList().get(topic).get("TopicID")));
		for (int i = 1; i <= 21; i++) {
			WebService.BBSSubmitReply(id, "回复" + i);
		}
		list.performItemClick(null, topic + 1, 0);
		CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		CommentReplyListAdapter replies = (CommentReplyListAdapter) ((HeaderViewListAdapter) ((ListView) detail
				.findViewById(R.id.comment_reply_listview)).getAdapter()).getWrappedAdapter();
		Wait.until(() -> replies.getCount() == 20);
		View more = detail.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Wait.until(() -> replies.getCount() == 21);
		assertEquals(View.GONE, more.getVisibility());
		((EditText) ((View) detail.findViewById(R.id.btn_reply).getParent()).findViewById(R.id.reply_content)).setText("同问");
		detail.findViewById(R.id.btn_reply).performClick();
		toast("评论成功");
		// the list starts again from page 1, whose load-more brings the rest
		Wait.until(() -> replies.getCount() == 20 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		Wait.until(() -> replies.getCount() == 22);
	}
}
