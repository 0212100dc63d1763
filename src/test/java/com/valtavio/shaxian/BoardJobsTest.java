/*
 * Drives the treat and second-hand boards through Robolectric, from the home tiles down to the
 * post, comment and sign-up screens. Each test seeds or edits rows in the backend stub's tables,
 * logs in as guest 1, opens a board and works it with taps, drags and list clicks. It then checks
 * both the texts the lists render and the columns the stub stored. The helpers build rows from the
 * adapter with getView, so rows off screen are read too. They call idle() after each step, so task
 * results land before any assertion.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

public class BoardJobsTest extends AppTestBase {

	/** Opens a board from its home tile, logged in as guest 1. */
	private Activity board(int tile) {
		// The login is written before MainActivity starts, so the home screen is created with
		// guest 1 already in the shared store and on DemoApplication.
		loginAs(1);
		MainActivity main = start(MainActivity.class);
		click(main, tile);
		// next() builds whichever activity the tile click started, or returns null if the tile
		// started nothing.
		return next(main);
	}

	/** The texts of one view in each data row of a list (header and footer rows left out). */
	private static List<String> rows(Activity a, int listId, int textId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// The loop covers the data positions only. With one header, 20 posts and one footer,
		// getCount() is 22 and i runs from 1 to 20, giving 20 texts. A list with no adapter yet
		// gives an empty list.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row at every position, so
			// nothing depends on which rows are laid out on screen.
			out.add(text(lv.getAdapter().getView(i, null, lv), textId));
		}
		return out;
	}

	/** The texts of views on a screen. */
	private static List<String> texts(Activity a, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids) {
			// Lookups go through the decor view, so an id anywhere in the window resolves, not
			// only inside the content layout.
			out.add(text(a.getWindow().getDecorView(), id));
		}
		return out;
	}

	/** Columns of a row in the stand-in's store. */
	private List<Object> stored(String table, int id, String... columns) {
		List<Object> out = new ArrayList<Object>();
		for (String c : columns) {
			// row() returns null for an unknown id, so asking for a row that was never stored
			// throws here instead of failing an assertion.
			out.add(row(table, id).get(c));
		}
		return out;
	}

	/** Taps the row at the list position and returns the screen it opens. */
	private static Activity open(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// The position is a raw adapter position with headers counted, unlike the indexes rows()
		// returns. The clicked view is a freshly built row, not the one on screen.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		return next(a);
	}

	/** A row put straight into the stand-in's store. */
	private void add(String table, Object... kv) {
		// Keys compare case-insensitively, so a later get("Status") finds a column added as
		// "status".
		Map<String, Object> r = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		// The row is appended, so it sits after every seeded row in table order.
		backend.rows(table).add(r);
	}

	private void addPost(int id, int guest, int treatType, int objecType, String message) {
		// Every added post shares one far-future end time and address, and has status 1. A post
		// deleted in listMyPostsAndDeleteOneWithALongPress is expected to end at 0.
		add("TreatInfo", "ID", id, "GuestID", guest, "TreatType", treatType, "ObjecType", objecType, "TreatMessage", message,
				"EndTime", "Dec 31, 2035 6:00:00 PM", "Address", "一食堂", "status", 1);
	}

	/** A finger dragging down the list by dy pixels. */
	private static void drag(View v, float dy) {
		// Each event is stamped 50 ms after the one before, because t += 50 runs as the second
		// argument. Each event's down time is the previous stamp.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 2 }, { MotionEvent.ACTION_MOVE, 1 },
				{ MotionEvent.ACTION_UP, 1 } }) {
			// y is 10 + dy/2 * e[1]. For dy 400 the finger goes to 10, 410, 210 and 210: it pulls
			// the full distance, eases back to half and lifts there.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 10, 10 + dy / 2 * e[1], 0));
		}
		// the list is scrolled before the load delivers
		((AbsListView) v).scrollListBy(v.getHeight());
		// This idle delivers the refresh the pull started, after the list was scrolled.
		idle();
	}

	/** Clicks the XListView's load-more footer. */
	private static void loadMore(Activity a, int listId) {
		// The load-more footer is the adapter's last position. Its first child is the view that
		// takes the click.
		ListView lv = (ListView) a.findViewById(listId);
		((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick();
		// The click's task has already run on the direct executor; idle hands its page to the
		// list.
		idle();
	}

	/** Scrolls a plain list to its last row and lets it settle. */
	private static void scrollToEnd(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		// This reports every row as visible, so first plus visible count equals the total, which
		// is how the bottom is reached. The idle state follows. The screen's own listener is
		// called directly instead of scrolling for real.
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** The board gets the result the post form left and refreshes. */
	private static void returnResult(Activity board, Activity form) {
		ShadowActivity f = shadowOf(form);
		// This delivers the form's result code and intent to the board as if the form had been
		// started from it. The board only reloads when this is done.
		shadowOf(board).receiveResult(new Intent(board, form.getClass()), f.getResultCode(), f.getResultIntent());
		idle();
	}

	@Test
	public void browseTheTreatBoardRefreshAndLoadMore() {
		// Adds 22 posts, IDs 6 to 27, all by guest 2 with treat type 3 and object type 2. They
		// come after the seeded rows.
		for (int i = 6; i <= 27; i++) {
			addPost(i, 2, 3, 2, "第" + i + "号邀约");
		}
		Activity board = board(R.id.wykd);
		// newest first, one page of the stand-in's 20 rows
		List<String> page1 = rows(board, R.id.invatationLs, R.id.treatMessageTv);
		assertEquals(20, page1.size());
		assertEquals("第27号邀约", page1.get(0));
		// 27 down to 8 is twenty rows, which leaves 7 and 6 for the second page.
		assertEquals("第8号邀约", page1.get(19));

		loadMore(board, R.id.invatationLs);
		List<String> all = rows(board, R.id.invatationLs, R.id.treatMessageTv);
		// The second page begins at index 20 with the two remaining new posts, then the seeded
		// treat posts. Messages longer than ten characters are cut to ten plus "...", as in
		// "周末一起去吃小肥羊火" followed by "...".
		assertEquals(Arrays.asList("第7号邀约", "第6号邀约", "求午饭搭子，第二食堂...", "周末一起去吃小肥羊火..."), all.subList(20, 24));

		ListView lv = (ListView) board.findViewById(R.id.invatationLs);
		drag(lv, 400);
		// After the pull the list holds only the first page again, so the 24 rows shrink back to
		// page1.
		assertEquals(page1, rows(board, R.id.invatationLs, R.id.treatMessageTv));
		// Position 0 is the header. Its second child is the refresh time label, which must show
		// after the pull.
		TextView time = (TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(1);
		assertTrue(time.isShown());
		assertTrue(time.getText().toString().matches("最近更新：\\d+:\\d+:\\d+"));
	}

	@Test
	public void secondHandPostsShowOnlyOnTheSecondHandBoardAndMyList() {
		// Post 6 is guest 1's, with the same type and object fields as the eight second-hand rows.
		// It shows on the treat board and in guest 1's list, while the eight rows carrying "（二手）"
		// do not.
		addPost(6, 1, 0, 0, "好");
		for (int i = 0; i < 8; i++) {
			addPost(30 + i, 2, 0, 0, "出售旧书一批（二手）");
		}
		Activity treat = board(R.id.wykd);
		assertEquals(Arrays.asList("好", "求午饭搭子，第二食堂...", "周末一起去吃小肥羊火..."), rows(treat, R.id.invatationLs, R.id.treatMessageTv));
		click(treat, R.id.btn2);
		Activity myTreat = next(treat);
		// Guest 1's list is oldest first: the seeded post 1 comes before post 6.
		assertEquals(Arrays.asList("周末一起去吃小肥羊火...", "好"), rows(myTreat, R.id.myInvatation, R.id.treatMessageTv));

		MainActivity main = start(MainActivity.class);
		click(main, R.id.es);
		Activity second = next(main);
		List<String> secondRows = rows(second, R.id.invatationLs, R.id.treatMessageTv);
		// Indexes 0 to 7 hold the eight added rows, IDs 30 to 37. Indexes 8 and 9 are seeded
		// second-hand posts, cut to ten characters.
		assertEquals(Arrays.asList("转让山地自行车一辆（...", "出售九成新电饭锅（二..."), secondRows.subList(8, 10));
		drag(second.findViewById(R.id.invatationLs), 400);
		// All of these rows fit in one page of 20, so refreshing yields the same list.
		assertEquals(secondRows, rows(second, R.id.invatationLs, R.id.treatMessageTv));
		click(second, R.id.btn2);
		Activity mySecond = next(second);
		// Only guest 1's seeded second-hand post shows here. Post 6, also guest 1's, stays off
		// this list.
		assertEquals(Arrays.asList("转让山地自行车一辆（..."), rows(mySecond, R.id.myInvatation, R.id.treatMessageTv));
	}

	@Test
	public void typeLabelsOnTheBoardsAndDetailScreens() {
		// Clearing the seeded posts leaves exactly the four posts below in the lists.
		backend.rows("TreatInfo").clear();
		String[][] labels = { { "合作", "不限" }, { "转让", "不限" }, { "出租", "面谈" }, { "出售", "在线" } };
		for (int i = 0; i < 4; i++) {
			// Post i+1 gets treat type i and object type min(i, 2): 0, 1, 2, 2. Posts 3 and 4 both
			// store object type 2 yet expect different second labels.
			addPost(i + 1, 1, i, Math.min(i, 2), "帖" + i);
		}
		Activity board = board(R.id.wykd);
		click(board, R.id.btn2);
		Activity mine = next(board);
		for (int i = 0; i < 4; i++) {
			List<String> want = Arrays.asList(labels[i]);
			// Each label pair is expected on board index i, on my-list index 3-i and on both
			// detail screens.
			assertEquals(want, Arrays.asList(rows(board, R.id.invatationLs, R.id.treatTypeTv).get(i), rows(board, R.id.invatationLs, R.id.objecTypeTv).get(i)));
			// my list is oldest first
			assertEquals(want, Arrays.asList(rows(mine, R.id.myInvatation, R.id.treatTypeTv).get(3 - i), rows(mine, R.id.myInvatation, R.id.objecTypeTv).get(3 - i)));
			// On the board, open() takes i+1 because its header holds position 0. The my list at
			// the next line has no header, so 3-i is already its position.
			assertEquals(want, texts(open(board, R.id.invatationLs, i + 1), R.id.treatTypeTv, R.id.objecTypeTv));
			assertEquals(want, texts(open(mine, R.id.myInvatation, 3 - i), R.id.treatTypeTv, R.id.objecTypeTv));
		}
	}

	@Test
	public void publishAPostOnEachBoard() {
		Activity board = board(R.id.wykd);
		click(board, R.id.btn1);
		Activity form = next(board);
		// The count is taken before sending so the empty attempt can be shown to store nothing.
		int before = backend.rows("TreatInfo").size();
		click(form, R.id.post_send);
		assertEquals("内容不能为空！", toast());
		assertEquals(before, backend.rows("TreatInfo").size());

		type(form, R.id.post_message, "今晚一起吃烧烤");
		// The first option of each group is stored as 1 for TreatType and ObjecType, as the stored
		// row below shows.
		click(form, R.id.post_treattype1);
		click(form, R.id.post_objectype1);
		type(form, R.id.post_address, "北门");
		click(form, R.id.post_send);
		assertEquals("发布成功!", toast());
		assertTrue(form.isFinishing());
		// The new post gets ID 6, one past the seeded posts, with the logged-in guest 1 and status
		// 1.
		assertEquals(Arrays.asList("今晚一起吃烧烤", 1, 1, 1, 1), stored("TreatInfo", 6, "TreatMessage", "GuestID", "status", "TreatType", "ObjecType"));
		// The form finished itself; the board shows the new post only after the result reaches it.
		returnResult(board, form);
		assertEquals("今晚一起吃烧烤", rows(board, R.id.invatationLs, R.id.treatMessageTv).get(0));
		// the fresh post has no comments yet and still opens with its fields shown
		Activity detail = open(board, R.id.invatationLs, ((ListView) board.findViewById(R.id.invatationLs)).getHeaderViewsCount());
		assertTrue(detail.findViewById(R.id.treatMessageTv).isShown());
		assertEquals("今晚一起吃烧烤", texts(detail, R.id.treatMessageTv).get(0));

		MainActivity main = start(MainActivity.class);
		click(main, R.id.es);
		Activity second = next(main);
		click(second, R.id.btn1);
		Activity form2 = next(second);
		type(form2, R.id.post_message, "旧台灯");
		click(form2, R.id.post_send);
		// The second-hand form stores the message with "（二手）" appended, as ID 7, though no type
		// options were picked.
		assertEquals("旧台灯（二手）", row("TreatInfo", 7).get("TreatMessage"));
		returnResult(second, form2);
		assertEquals("旧台灯（二手）", rows(second, R.id.invatationLs, R.id.treatMessageTv).get(0));
	}

	/** Opens post 1 (张三's treat, two comments) from the treat board. */
	private Activity detailOfPost1() {
		// Position 2 is the second data row behind the one header.
		return open(board(R.id.wykd), R.id.invatationLs, 2);
	}

	@Test
	public void readAPostAndItsCommentsWithRefreshAndMore() {
		for (int i = 0; i < 6; i++) {
			// Six comments, IDs 10 to 15, go on post 1 from guest 4, after its two seeded
			// comments.
			add("TreatCommnetInfo", "ID", 10 + i, "TreatID", 1, "GuestID", 4, "TreatCommentMessage", "评论" + i, "type", 1);
		}
		Activity detail = detailOfPost1();
		assertEquals(Arrays.asList("周末一起去吃小肥羊火锅，AA制", "合作", "面谈", "新港西路88号", "张三", "男", "2035-12-31 18:00:00"),
				texts(detail, R.id.treatMessageTv, R.id.treatTypeTv, R.id.objecTypeTv, R.id.addressTv, R.id.nameTv, R.id.sexTv, R.id.dateTv));
		// newest first, a page of 5, then the rest with no row twice
		assertEquals(Arrays.asList("评论5", "评论4", "评论3", "评论2", "评论1"), rows(detail, R.id.comlv, R.id.ltv2));
		// The second page holds the three remaining rows, newest first, with none repeated from
		// the first five, eight in all.
		loadMore(detail, R.id.comlv);
		assertEquals(Arrays.asList("评论5", "评论4", "评论3", "评论2", "评论1", "评论0", "几点出发？", "算我一个！"),
				rows(detail, R.id.comlv, R.id.ltv2));
		// The count label shows all eight comments, not just the rows loaded.
		assertEquals("8", texts(detail, R.id.countTv).get(0));
		drag(detail.findViewById(R.id.comlv), 400);
		// A refresh resets the list to its first page of 5.
		assertEquals(5, rows(detail, R.id.comlv, R.id.ltv2).size());

		((ViewGroup) detail.findViewById(R.id.shitantitle).getParent()).getChildAt(0).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void commentOnAPost() {
		// a zone where it is now 15 o'clock, so a 12-hour stamp would be stored 12 hours early
		TimeZone zone = TimeZone.getDefault();
		// The offset is 15 minus the current UTC hour. At 07 UTC it is +8 h and at 20 UTC it is -5
		// h, so the local hour is 15 either way. The finally block puts the zone back for later
		// tests.
		TimeZone.setDefault(new SimpleTimeZone((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) * 3600000, "afternoon"));
		try {
			commentAt15();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void commentAt15() {
		Activity detail = detailOfPost1();
		View bar = detail.findViewById(R.id.sendL);
		// The send bar starts hidden. The comment button shows it and a successful send hides it
		// again.
		assertFalse(bar.isShown());
		click(detail, R.id.pinglun);
		assertTrue(bar.isShown());
		click(detail, R.id.okbtn);
		assertEquals("请输入评论内容", toast());
		// The empty send adds no row; the table keeps its three rows, so the next comment becomes
		// ID 4.
		assertEquals(3, backend.rows("TreatCommnetInfo").size());

		type(detail, R.id.okedt, "我也去");
		click(detail, R.id.okbtn);
		assertEquals("评论成功!", toast());
		assertEquals(Arrays.asList("我也去", 1, 1, 1), stored("TreatCommnetInfo", 4, "TreatCommentMessage", "TreatID", "GuestID", "type"));
		// A stamp taken on a 12-hour clock would be 12 hours off at 15:00 and fail this one-minute
		// window.
		assertTrue(Math.abs(((Date) row("TreatCommnetInfo", 4).get("AddTime")).getTime() - System.currentTimeMillis()) < 60000);
		// The new comment goes first, shown with guest 1's name, and the count rises to 3.
		assertEquals(Arrays.asList("我也去", "几点出发？", "算我一个！"), rows(detail, R.id.comlv, R.id.ltv2));
		assertEquals("张三", rows(detail, R.id.comlv, R.id.name).get(0));
		assertEquals("3", texts(detail, R.id.countTv).get(0));
		assertFalse(bar.isShown());
	}

	@Test
	public void signUpForAndReportAPost() {
		Activity board = board(R.id.wykd);
		// Position 1 is the first data row, guest 2's post 2, as the stored sign-up row shows.
		Activity detail = open(board, R.id.invatationLs, 1);
		click(detail, R.id.btnApply);
		assertEquals("报名成功!", toast());
		assertFalse(detail.findViewById(R.id.btnApply).isEnabled());
		// The sign-up is stored as row 2 with status 0, and the button is disabled so it cannot be
		// sent twice.
		assertEquals(Arrays.asList(1, 2, 2, 0), stored("RegistrationInfo", 2, "AccessGuestID", "InitiatedGuestID", "TreatID", "status"));

		click(detail, R.id.btnReport);
		assertEquals("举报成功!", toast());
		assertFalse(detail.findViewById(R.id.btnReport).isEnabled());
		assertEquals(Arrays.asList(1, 2, 2, "举报该邀请卡"), stored("Suggestions", 2, "SendGuestID", "ToSchoolID", "status", "SuggestionInfo"));
	}

	@Test
	public void addTheAuthorAsAFriendUnlessAlreadyAContact() throws InterruptedException {
		// The contact manager is a singleton that outlives each test, so earlier requests are
		// cleared before counting this test's.
		EMContactManager.getInstance().getContactRequests().clear();
		Activity board = board(R.id.wykd);
		Activity detail = open(board, R.id.invatationLs, 1);
		click(detail, R.id.btnFreind);
		// The request is sent off the main looper, so waitFor sleeps and idles in 25 ms steps, 200
		// at most, about 5 s, until the toast shows.
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals("发送成功", toast());
		// The request is keyed by the author's phone number and carries the greeting text.
		assertEquals("加个好友吧", EMContactManager.getInstance().getContactRequests().get("13800000002"));
		assertEquals(Arrays.asList(1, 2, 1), stored("RelationshipInfo", 4, "FromGuestID", "ToGuestID", "status"));

		// 王五 (the second-hand post 3) is already my contact
		MainActivity main = start(MainActivity.class);
		click(main, R.id.es);
		Activity second = next(main);
		Activity detail3 = open(second, R.id.invatationLs, 2);
		click(detail3, R.id.btnFreind);
		// For a contact the button opens an alert screen instead of sending, so no request is
		// keyed by that author's number.
		Activity alert = next(detail3);
		assertEquals("此用户已是你的好友", texts(alert, R.id.alert_message).get(0));
		assertFalse(EMContactManager.getInstance().getContactRequests().containsKey("13800000003"));
		click(alert, R.id.btn_alert_ok);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void listMyPostsAndDeleteOneWithALongPress() {
		Activity board = board(R.id.wykd);
		click(board, R.id.btn2);
		Activity mine = next(board);
		assertEquals(Arrays.asList("周末一起去吃小肥羊火..."), rows(mine, R.id.myInvatation, R.id.treatMessageTv));

		ListView lv = (ListView) mine.findViewById(R.id.myInvatation);
		// The press lands in the middle of the first row on screen.
		View row = lv.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		// the finger lifts before the stand-in answers; the press deletes and opens nothing
		List<Runnable> sent = new ArrayList<Runnable>();
		// Tasks are only collected from here on, so the delete request cannot finish while the
		// finger is still down.
		ShadowPausedAsyncTask.overrideExecutor(sent::add);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		// Idling for twice the long-press timeout lets the long press fire before UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
		idle();
		// Lifting after a long press must not count as a tap, so no detail screen starts.
		assertNull(shadowOf(mine).getNextStartedActivity());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The direct executor comes back first, then the held tasks run and idle delivers their
		// results.
		sent.forEach(Runnable::run);
		idle();
		// Deleting sets the post's status to 0; the row stays in the table.
		assertEquals(0, row("TreatInfo", 1).get("status"));
		assertEquals(0, rows(mine, R.id.myInvatation, R.id.treatMessageTv).size());

		drag(board.findViewById(R.id.invatationLs), 400);
		// The board, refreshed by the pull, no longer lists post 1.
		assertEquals(Arrays.asList("求午饭搭子，第二食堂..."), rows(board, R.id.invatationLs, R.id.treatMessageTv));
	}

	@Test
	public void readMyPostWithItsCommentsAndApplicantsPageByPage() {
		for (int i = 0; i < 10; i++) {
			// Ten comments and ten sign-ups go on post 1. Applicants cycle guests 1 to 4 through 1
			// + i % 4: i=0 gives 1 and i=9 gives 2.
			add("TreatCommnetInfo", "ID", 10 + i, "TreatID", 1, "GuestID", 4, "TreatCommentMessage", "评论" + i, "type", 1);
			add("RegistrationInfo", "ID", 10 + i, "AccessGuestID", 1 + i % 4, "InitiatedGuestID", 1, "TreatID", 1, "status", 0);
		}
		// a comment and my own sign-up on another post stay out
		add("TreatCommnetInfo", "ID", 30, "TreatID", 2, "GuestID", 4, "TreatCommentMessage", "别的帖子", "type", 1);
		// These rows belong to post 2, so the lists below must leave them out.
		add("RegistrationInfo", "ID", 30, "AccessGuestID", 1, "InitiatedGuestID", 2, "TreatID", 2, "status", 0);
		Activity board = board(R.id.wykd);
		click(board, R.id.btn2);
		Activity detail = open(next(board), R.id.myInvatation, 0);
		assertEquals("周末一起去吃小肥羊火锅，AA制", texts(detail, R.id.treatMessageTv).get(0));
		// The comment tab starts with a page of 10 of post 1's 12 comments.
		assertEquals(10, rows(detail, R.id.mulList1, R.id.ltv2).size());
		scrollToEnd(detail, R.id.mulList1);
		// Scrolling to the end brings in the last two, the seeded comments, after "评论0".
		assertEquals(Arrays.asList("评论0", "几点出发？", "算我一个！"), rows(detail, R.id.mulList1, R.id.ltv2).subList(9, 12));

		click(detail, R.id.myApply);
		assertTrue(detail.findViewById(R.id.mulList2).isShown());
		assertFalse(detail.findViewById(R.id.mulList1).isShown());
		// The applicant list also pages by 10. The eleventh applicant comes with the second page.
		assertEquals(10, rows(detail, R.id.mulList2, R.id.ltv1).size());
		scrollToEnd(detail, R.id.mulList2);
		// the seeded applicant 李四 comes last, on the second page of 10
		assertEquals(Arrays.asList("李四", "张三", "李四"), rows(detail, R.id.mulList2, R.id.ltv1).subList(8, 11));
		assertEquals("女", rows(detail, R.id.mulList2, R.id.ltv2).get(10));
		// The comment list keeps all 12 rows after switching tabs.
		assertEquals(12, rows(detail, R.id.mulList1, R.id.ltv2).size());
	}
}
