/*
 * Drives the forum page of the main screen's fourth tab under Robolectric against the test server.
 * Before each test, openForum logs in as test, opens page 1 of the 我的 tab through MinePages and
 * waits for the topic adapter to fill, so every test starts from a loaded topic list. The private
 * helpers find a row by a field value, confirm a delete through the dialog tagged
 * SelectUploadModeDialogFragment, open a topic's detail screen from the Intent the tap records,
 * and send a reply. The tests cover deleting, paging by twenty, the new-post form, and a topic's
 * replies both online and offline.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.adapter;
import static com.zennelio.appliance.MainScreenRun.text;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.activity.CommentDetailActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.ReleaseCommentActivity;
import com.zennelio.appliance.adapter.CommentReplyListAdapter;
import com.zennelio.appliance.adapter.CommentThemeAdapter;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CommentThemeListFragmentTest extends ServerTest {
	/**
	 * The main screen, its forum ListView and that list's adapter, set anew by openForum before
	 * each test; the helpers that are not static read them.
	 */
	private MainActivity main;
	private ListView list;
	private CommentThemeAdapter topics;

	@Before
	public void openForum() throws Exception {
		MainScreenRun.login("test", "123456");
		main = MainScreenRun.openTab(3);
		list = (ListView) MinePages.open(main, 1).getView().findViewById(R.id.comment_listview);
		topics = adapter(list);
		// Waits for the first page from the server, because the tests read getCount() and
		// getDataList() straight away and would otherwise find an empty list.
		waitUntil(() -> topics.getCount() > 0);
	}

	/**
	 * Polls until the newest toast reads exactly text, which allows for a toast that appears only
	 * after an asynchronous server call has returned.
	 */
	private static void toast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the index of the first row whose field, turned into text with String.valueOf, equals
	 * value, or -1 if no row matches. Boolean or numeric fields therefore match their text form,
	 * so an IsMyTopic of true matches "true", and a missing key matches only "null".
	 */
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
		// The confirm dialog appears asynchronously, so the code waits for its fragment before
		// reaching into its view; inside the dialog, the confirm button also has the id
		// btn_delete.
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment") != null);
		activity.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment").getView()
				.findViewById(R.id.btn_delete).performClick();
	}

	/** Taps the topic in the list and starts the detail screen that it asks for. */
	private CommentDetailActivity openTopic(String title) {
		// The list puts data row i at position i + 1, so the index is shifted by one; an unknown
		// title gives -1 from indexOf, and then position 0 is tapped.
		list.performItemClick(null, indexOf(topics.getDataList(), "TopicTitle", title) + 1, 0);
		// The click only records the Intent in the activity's shadow and nothing is started, so
		// the detail activity is built from that Intent and taken through setup here.
		return Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Writes a reply in the box beside the button (the rows hold a reply_content too) and sends it. */
	private static void reply(CommentDetailActivity detail, String text) {
		View button = detail.findViewById(R.id.btn_reply);
		((EditText) ((View) button.getParent()).findViewById(R.id.reply_content)).setText(text);
		button.performClick();
	}

	@Test
	public void topicsListWithTheirCountsAndOnlyOwnTopicsCanBeDeleted() throws Exception {
		// The count is captured before the delete so that the final wait can require exactly one
		// row fewer.
		int count = topics.getCount();
		// getView builds a fresh row for a data index without scrolling the ListView; on a row for
		// another user's topic, the delete button must be gone.
		View row = topics.getView(indexOf(topics.getDataList(), "IsMyTopic", "false"), null, list);
		assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
		row = topics.getView(indexOf(topics.getDataList(), "IsMyTopic", "true"), null, list);
		// The reply count label must be 评论, then one or more digits, then 条; for example, 评论3条
		// matches.
		assertTrue(text(row, R.id.reply_num).matches("评论\\d+条"));
		delete(main, row);
		toast("删除成功");
		waitUntil(() -> topics.getCount() == count - 1);
	}

	@Test
	public void aDeleteOnAFullFirstPageShowsTheListWithoutIt() throws Exception {
		// Twenty newly submitted topics fill a whole page, so the pull-down brings exactly 20 rows
		// and load-more brings at least one more from page 2.
		for (int i = 1; i <= 20; i++) {
			WebService.BBSSubmitTopic("话题" + i, "内容");
		}
		MainScreenRun.pullDown(list);
		waitUntil(() -> topics.getCount() == 20);
		MainScreenRun.loadMore(list);
		waitUntil(() -> topics.getCount() > 20);
		// away to the calendar and back: the list starts again from page 1
		MinePages.open(main, 0);
		MinePages.open(main, 1);
		waitUntil(() -> topics.getCount() == 20);
		// Row 0 of the fresh first page is deleted, so the test user must own it for the 删除成功
		// toast to come.
		String mine = String.valueOf(topics.getDataList().get(0).get("TopicTitle"));
		delete(main, topics.getView(0, null, list));
		toast("删除成功");
		// The list must still hold 20 rows once the deleted title is gone, which means the page is
		// fetched again and a row from page 2 moves up, rather than the row being taken out
		// locally.
		waitUntil(() -> indexOf(topics.getDataList(), "TopicTitle", mine) < 0 && topics.getCount() == 20);
		// Deletes, by TopicID and through the web service, every topic left whose title starts
		// with 话题, that is, the ones this test submitted.
		for (Map<String, Object> topic : topics.getDataList()) {
			if (String.valueOf(topic.get("TopicTitle")).startsWith("话题")) {
				WebService.BBSDeleteTopic(Integer.parseInt(String.valueOf(topic.get("TopicID"))));
			}
		}
	}

	@Test
	public void theNewPostButtonOpensReleaseWhichNeedsTitleAndContent() throws Exception {
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon).getVisibility());
		// right_action is the title bar button that asks for the release screen; as elsewhere, the
		// recorded Intent is used to build it.
		main.findViewById(R.id.right_action).performClick();
		ReleaseCommentActivity release = Robolectric.buildActivity(ReleaseCommentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Checks run in order: an empty title is reported first, then empty content; only with
		// both filled does the publish go through.
		release.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入评论主题", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.comment_title)).setText("新话题");
		release.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.comment_content)).setText("大家好");
		release.findViewById(R.id.btn_confirmation).performClick();
		toast("发布成功");
		// A successful publish finishes the release activity.
		assertTrue(release.isFinishing());
	}

	@Test
	public void aTopicShowsItsRepliesTakesANewOneAndDeletesOwnOnes() throws Exception {
		// The seeded topic with this title starts with exactly two replies, which the wait below
		// relies on.
		CommentDetailActivity detail = openTopic("耗材集采后的配送问题");
		ListView replyList = (ListView) detail.findViewById(R.id.comment_reply_listview);
		CommentReplyListAdapter replies = adapter(replyList);
		waitUntil(() -> replies.getCount() == 2);
		// The title is looked up inside the reply ListView, so the topic is shown as part of that
		// list and not elsewhere on the screen.
		assertEquals("耗材集采后的配送问题", text(replyList, R.id.comment_title));
		detail.findViewById(R.id.btn_reply).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		reply(detail, "同问");
		toast("评论成功");
		waitUntil(() -> replies.getCount() == 3);
		// The reply just sent is found by its content, and deleting it brings the count back to
		// the seeded 2.
		delete(detail, replies.getView(indexOf(replies.getDataList(), "ReplyContent", "同问"), null, replyList));
		toast("删除成功");
		waitUntil(() -> replies.getCount() == 2);
		// offline, neither load-more nor a reply nor a delete sends anything
		boolean[] loading = MainScreenRun.watchLoading(detail);
		MainScreenRun.offline(detail);
		detail.onLoadMore();
		reply(detail, "同问");
		// Resetting the toasts here means the wait below can be met only by a toast raised by the
		// delete, not by one left over from the offline reply.
		ShadowToast.reset();
		delete(detail, replies.getView(indexOf(replies.getDataList(), "IsMyReply", "true"), null, replyList));
		toast("网络异常，请检查网络！");
		// Runs pending main-looper work, so that any load the offline calls had started would
		// already have set the flag before it is checked.
		MainScreenRun.idle();
		assertFalse(loading[0]);
	}

	@Test
	public void repliesComeInPagesOfTwentyThroughLoadMore() throws Exception {
		// topic is the row index of the seeded topic, used to read its TopicID for posting replies
		// directly through the web service.
		int topic = indexOf(topics.getDataList(), "TopicTitle", "投标保证金退还时间");
		// With no replies to begin with, 21 replies make a full first page of 20 plus 1 on page 2,
		// which the counts 20 and then 21 check.
		for (int i = 1; i <= 21; i++) {
			WebService.BBSSubmitReply(Integer.parseInt(String.valueOf(topics.getDataList().get(topic).get("TopicID"))), "回复" + i);
		}
		CommentDetailActivity detail = openTopic("投标保证金退还时间");
		CommentReplyListAdapter replies = adapter((ListView) detail.findViewById(R.id.comment_reply_listview));
		waitUntil(() -> replies.getCount() == 20);
		// xlistview_footer_content is the load-more footer: visible while pages remain, and gone
		// once the last reply is in.
		View more = detail.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitUntil(() -> replies.getCount() == 21);
		assertEquals(View.GONE, more.getVisibility());
		reply(detail, "同问");
		toast("评论成功");
		// the list starts again from page 1, whose load-more brings the rest
		waitUntil(() -> replies.getCount() == 20 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		// 22 is the 21 posted replies plus the one just sent through the reply box.
		waitUntil(() -> replies.getCount() == 22);
		// a delete, too, starts the list again from page 1
		ListView replyList = (ListView) detail.findViewById(R.id.comment_reply_listview);
		delete(detail, replies.getView(indexOf(replies.getDataList(), "ReplyContent", "同问"), null, replyList));
		toast("删除成功");
		// After the delete, 21 replies remain, so page 1 again holds 20 and the footer shows once
		// more.
		waitUntil(() -> replies.getCount() == 20 && more.getVisibility() == View.VISIBLE);
	}
}
