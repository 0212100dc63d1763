/*
 * These tests drive the member screens through the UI after loginAs picks a seeded guest. Each
 * path goes from MainActivity through go_shitan into the gallery, then from a grid cell into that
 * member's card. gallery and card chain next() calls, so every activity they return was started by
 * the one before it. Results are checked in backend rows, the latest toast, started intents and
 * EMContactManager's contact requests. pixel renders a view offscreen to read a loaded image's
 * colour, and dragUp fakes a swipe so the grid loads its next page.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.valtavio.shaxian.chatuidemo.activity.sy;
import com.valtavio.shaxian.entity.CengBarUser;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The member gallery, a member's card (call, add friend) and answering friend requests. */
public class MemberJobsTest extends AppTestBase {

	@Test
	public void browseMembersPagesOnScroll() throws Exception {
		// Twenty guests with IDs 5 to 24 are appended, copied from the first row. The paging
		// checks below expect 24 members in all, with item 23 being 会员24.
		List<Map<String, Object>> guests = backend.rows("Guests");
		for (int id = 5; id <= 24; id++) {
			// Keys compare case-insensitively, so later get or put calls by column name match
			// whatever case the column has.
			Map<String, Object> g = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			g.putAll(guests.get(0));
			g.put("ID", id);
			g.put("GuestName", "会员" + id);
			guests.add(g);
		}
		loginAs(4);
		GridView grid = (GridView) gallery(start(MainActivity.class)).findViewById(R.id.gridviewmet);
		// Only the first page of 20 members is loaded before any scrolling.
		assertEquals(20, grid.getCount());
		View cell = grid.getChildAt(1);
		assertEquals("李四", text(cell, R.id.myfood2_name));
		// The head image loads asynchronously, so the colour is polled. The assertion after it
		// fails the test if waiting ended without a match.
		waitFor(() -> pixel(cell.findViewById(R.id.myfood2_head)) == 0x3caa50);
		assertEquals(0x3caa50, pixel(cell.findViewById(R.id.myfood2_head)));
		// Dragging to the bottom loads the remaining 4 members (20 to 24). A second drag adds
		// nothing because no rows are left.
		dragUp(grid);
		assertEquals(24, grid.getCount());
		assertEquals("会员24", ((CengBarUser) grid.getItemAtPosition(23)).getNickName());
		dragUp(grid);
		assertEquals(24, grid.getCount());
	}

	@Test
	public void openMemberCard() throws Exception {
		loginAs(4);
		Activity card = card(start(MainActivity.class), 1);
		assertEquals("李四", text(card, R.id.haoyouname));
		assertEquals("19岁", text(card, R.id.nianling));
		assertEquals("女", text(card, R.id.xingbie));
		assertEquals("找饭搭子", text(card, R.id.gexingxianming));
		assertTrue(text(card, R.id.shenggao).startsWith("163"));
		assertEquals("中文", text(card, R.id.zhuangye));
		assertEquals("广州市", text(card, R.id.chengshi));
		waitFor(() -> pixel(card.findViewById(R.id.pengyou)) == 0x3caa50);
		assertEquals(0x3caa50, pixel(card.findViewById(R.id.pengyou)));
	}

	@Test
	public void callMember() {
		// Guest 3's phone becomes a single space, which the card at position 2 treats as no number
		// to dial.
		row("Guests", 3).put("GuestPhone", " ");
		loginAs(4);
		MainActivity main = start(MainActivity.class);
		Activity card = card(main, 1);
		click(card, R.id.bohao);
		// The dial button starts ACTION_CALL with a tel: URI built from the shown member's
		// GuestPhone (guest 2 here).
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		// a member without a phone number is not called
		Activity noPhone = card(main, 2);
		click(noPhone, R.id.bohao);
		assertNull(shadowOf(noPhone).getNextStartedActivity());
	}

	@Test
	public void addMemberAsFriend() throws Exception {
		// The SDK's recorded requests are cleared, so the lookup at the end can only see the
		// request this test sends.
		EMContactManager.getInstance().getContactRequests().clear();
		loginAs(4);
		Activity card = card(start(MainActivity.class), 1);
		// The count taken before the click is the index where the new relationship row must
		// appear.
		int before = backend.rows("RelationshipInfo").size();
		click(card, R.id.haoyoujia);
		String sent = card.getString(R.string.send_successful);
		// The request completes asynchronously, so the success toast is polled rather than read at
		// once.
		waitFor(() -> sent.equals(toast()));
		assertEquals(sent, toast());
		List<Map<String, Object>> rel = backend.rows("RelationshipInfo");
		assertEquals(before + 1, rel.size());
		Map<String, Object> r = rel.get(before);
		assertEquals(4, r.get("FromGuestID"));
		assertEquals(2, r.get("ToGuestID"));
		// Status 1 is what a new request gets. The tests below show acceptance setting 0 and
		// refusal setting 2.
		assertEquals(1, r.get("status"));
		// The SDK request is keyed by the member's phone number and carries the Add_a_friend
		// string as its reason.
		assertEquals(card.getString(R.string.Add_a_friend), EMContactManager.getInstance().getContactRequests().get("13800000002"));
	}

	@Test
	public void addFriendRefusesMyselfAndContacts() {
		int before = backend.rows("RelationshipInfo").size();
		loginAs(4);
		// Grid position 3 is guest 4 itself, the logged-in user, so adding is refused.
		Activity own = card(start(MainActivity.class), 3);
		click(own, R.id.haoyoujia);
		// The refusal appears in a separate alert activity, read from its alert_message.
		assertEquals(own.getString(R.string.not_add_myself), text(next(own), R.id.alert_message));
		// 张三 already has 王五 (seeded, accepted)
		loginAs(1);
		Activity contact = card(start(MainActivity.class), 2);
		click(contact, R.id.haoyoujia);
		assertEquals(contact.getString(R.string.This_user_is_already_your_friend), text(next(contact), R.id.alert_message));
		// Neither refusal writes a relationship row.
		assertEquals(before, backend.rows("RelationshipInfo").size());
	}

	@Test
	public void acceptFriendRequest() {
		loginAs(1);
		MainActivity main = start(MainActivity.class);
		// sxl opens the sy list of friend requests waiting for guest 1. There is one, from 李四.
		click(main, R.id.sxl);
		Activity messages = next(main);
		assertTrue(messages instanceof sy);
		ListView list = (ListView) messages.findViewById(R.id.sy_listview);
		assertEquals(1, list.getCount());
		View item = list.getChildAt(0);
		assertEquals("李四", text(item, R.id.newfriendsname));
		item.findViewById(R.id.accept).performClick();
		idle();
		// Accepting sets request row 1 to status 0 and adds row 4, the reverse link from guest 1
		// to guest 2, also with status 0.
		assertEquals(0, row("RelationshipInfo", 1).get("status"));
		Map<String, Object> back = row("RelationshipInfo", 4);
		assertEquals(1, back.get("FromGuestID"));
		assertEquals(2, back.get("ToGuestID"));
		assertEquals(0, back.get("status"));
		// After acceptance the add-friend check on 李四's card reports an existing friend.
		Activity card = card(main, 1);
		click(card, R.id.haoyoujia);
		assertEquals(card.getString(R.string.This_user_is_already_your_friend), text(next(card), R.id.alert_message));
	}

	@Test
	public void friendRequestsNeedNetworkAndCanBeRefused() {
		loginAs(1);
		MainActivity main = start(MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network, sxl only shows a toast and opens nothing. The saved NetworkInfo
		// is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.sxl);
		assertEquals("无法连接到网络，请检查网络配置", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(up);
		click(main, R.id.sxl);
		ListView list = (ListView) next(main).findViewById(R.id.sy_listview);
		list.getChildAt(0).findViewById(R.id.Refusedto).performClick();
		idle();
		// Refusing sets status 2 and adds no reverse row, so the table keeps its 3 rows.
		assertEquals(2, row("RelationshipInfo", 1).get("status"));
		assertEquals(3, backend.rows("RelationshipInfo").size());
		// Reopening the list with no request left only shows the empty-list toast.
		click(main, R.id.sxl);
		next(main);
		assertEquals("没有新的好友请求", toast());
	}

	/** Home go_shitan: the member gallery. */
	private static Activity gallery(MainActivity main) {
		click(main, R.id.go_shitan);
		return next(main);
	}

	/** The card of the member at a grid position, opened from the gallery. */
	private static Activity card(MainActivity main, int position) {
		Activity gallery = gallery(main);
		GridView grid = (GridView) gallery.findViewById(R.id.gridviewmet);
		// The view, position and id passed are the grid child at that position, the position
		// itself and the same value as id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(gallery);
	}

	private static String text(Activity a, int id) {
		// Reads the view text from the activity's whole decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void dragUp(AdapterView<?> v) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom edge and moves up 40 px every 100 ms for ten steps. It
		// lifts at 400 px above the start at t+1100, then idles so the grid can react and load.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 400, 0));
		idle();
	}

	/** The colour at the centre of a view as drawn. */
	private static int pixel(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The alpha byte is masked off so the result compares with a plain 0xRRGGBB value.
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2) & 0xffffff;
	}
}
