/*
 * Covers the news list, the off-campus eateries, the coupon grid and card screens, and
 * shake-to-grab with two-person invitations. Tests seed or edit rows in the backend stub, start
 * screens from the home tiles or directly, and check texts, started intents and stored rows. An
 * accelerometer added before each test lets shake() feed WaveActivity two sensor readings.
 * WaveActivity is built through a controller, so the test can wait two seconds, take the intent
 * the screen started and then close it.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavio.shaxian.activity.CengProductHuiActivity;
import com.valtavio.shaxian.activity.InformationItem;
import com.valtavio.shaxian.entity.InformationDataRes;
import com.valtavio.shaxian.activity.NewCengProductHuiActivity;
import com.valtavio.shaxian.activity.OutSchoolActivity;
import com.valtavio.shaxian.activity.TheWinningActivity;
import com.valtavio.shaxian.activity.WaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** News, off-campus eateries, coupons, shake to grab, inviting a friend, static pages. */
public class DealJobsTest extends AppTestBase {

	/**
	 * Set in addAccelerometer and used by shake() to find the sensor and send it readings.
	 */
	private SensorManager sensors;

	@Before
	public void addAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// shake() fetches the accelerometer with getDefaultSensor, so it must be registered before
		// any wave screen starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void readTheNews() throws Exception {
		// 21 listed coupons: a first page of 20, a second of 1 (the oldest, 小肥羊火锅)
		for (int i = 0; i < 9; i++) {
			// Nine copies of coupon 2, IDs 100 to 108, are added. The map compares keys
			// case-insensitively, like the stub's other rows.
			Map<String, Object> copy = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			copy.putAll(row("VolumeDiscounts", 2));
			copy.put("ID", 100 + i);
			backend.rows("VolumeDiscounts").add(copy);
		}
		row("VolumeDiscounts", 3).put("PicPath", "UploadFiles/nopic.jpg");
		Activity news = tile(home(1), R.id.hyzx);
		ListView list = (ListView) news.findViewById(R.id.information_listview);
		// The adapter count includes a header and a footer, hence the minus 2.
		assertEquals(20, list.getAdapter().getCount() - 2);
		// a recycled row that showed the fire mark drops it for an item with the placeholder picture
		int nopic = 1;
		// The search starts at 1 because position 0 is the header. It stops at the first item with
		// the placeholder picture.
		while (!"UploadFiles/nopic.jpg".equals(((InformationDataRes) list.getAdapter().getItem(nopic)).getIimage())) {
			nopic++;
		}
		// This builds a row for an item other than the placeholder one: position 2 if the
		// placeholder is at 1, else 1. That row gets the fire background.
		View fire = list.getAdapter().getView(nopic == 1 ? 2 : 1, null, list);
		assertNotNull(fire.findViewById(R.id.information_fire).getBackground());
		// Passing that row back as convertView checks that reusing it clears the background.
		assertNull(list.getAdapter().getView(nopic, fire, list).findViewById(R.id.information_fire).getBackground());
		// the next page is added below the first
		footer(list).performClick();
		idle();
		// Position 0 is the header, so the 21st coupon sits at position 21.
		assertEquals(21, list.getAdapter().getCount() - 2);
		View row = list.getAdapter().getView(21, null, list);
		assertEquals("小肥羊火锅", text(row, R.id.information_title));

		list.performItemClick(row, 21, 21);
		Activity item = next(news);
		assertTrue(item instanceof InformationItem);
		assertEquals("小肥羊火锅", text(item.getWindow().getDecorView(), R.id.information_title));
		assertEquals("双人同行，套餐8折", text(item.getWindow().getDecorView(), R.id.information_text));
		assertEquals("2015年11月1日 上午 9:00", text(item.getWindow().getDecorView(), R.id.information_time));
		ImageView image = (ImageView) item.findViewById(R.id.information_image);
		// The picture loads through ImageLoader off the main looper. waitFor polls until the 16 px
		// image has replaced the first drawable.
		waitFor(() -> image.getDrawable().getIntrinsicWidth() == 16); // shop1.png from the stand-in, not the 48 px stub
		assertEquals(16, image.getDrawable().getIntrinsicWidth());
		click(item, R.id.forget_back_b);
		assertTrue(item.isFinishing());

		footer(list).performClick();
		idle();
		// The second page was the last, so another footer click only shows the toast.
		assertEquals("没有更多辣~", toast());
		pull(list);
		// Pulling down reloads the first page of 20, dropping the 21st row.
		assertEquals(20, list.getAdapter().getCount() - 2);
		click(news, R.id.forge_back_lin);
		assertTrue(news.isFinishing());
	}

	@Test
	public void callAnOffCampusEatery() {
		Activity eateries = tile(home(1), R.id.wliaozhiton);
		ListView list = (ListView) eateries.findViewById(R.id.list_outside);
		List<String> names = new ArrayList<String>();
		// getCount() here equals the five eateries, so the list has no header or footer rows.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.shopNameTv));
		}
		assertEquals("[小肥羊火锅, 老王烧烤, 江南西商圈美食城, 一品咖啡, 川味坊]", names.toString());
		// The call button of the second row, 老王烧烤, starts a call to that shop's number.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btntel).performClick();
		Intent call = shadowOf(eateries).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340005", call.getDataString());
	}

	@Test
	public void noEateryForMySchoolShowsItsToast() {
		loginAs(4);
		start(OutSchoolActivity.class);
		// Guest 4's school has no eatery, so the screen shows the toast on start.
		assertEquals("没有所在学校的校外吃卡片信息!", toast());
	}

	@Test
	public void browseCoupons() {
		Activity store = tile(home(1), R.id.tdian);
		click(store, R.id.instore_grid);
		Activity grid = next(store);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		assertEquals("火锅双人套餐8折", text(cells.getChildAt(0), R.id.Business_name));
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		// The CanteenID extra carries the coupon ID: 1 for this grid cell.
		assertWave(shadowOf(grid).getNextStartedActivity(), 1, 1, "小肥羊火锅");

		click(grid, R.id.Business_circle_pannel);
		LinearLayout pannel = (LinearLayout) grid.findViewById(R.id.Business_circle_pannel);
		// The first panel click opens the strip and checks the box.
		assertTrue(((CheckBox) grid.findViewById(R.id.cph_btn_checbox)).isChecked());
		AdapterView<?> strip = (AdapterView<?>) pannel.findViewById(R.id.HorizontalListView);
		assertEquals("商圈美食节满100减30", text(strip.getChildAt(0), R.id.Business_name1));
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		assertWave(shadowOf(grid).getNextStartedActivity(), 0, 10, "江南西商圈美食城");
		click(grid, R.id.Business_circle_pannel);
		// The second click folds the panel back to its single child and unchecks the box.
		assertEquals(1, pannel.getChildCount());
		assertFalse(((CheckBox) grid.findViewById(R.id.cph_btn_checbox)).isChecked());

		click(store, R.id.instore_cards);
		Activity cards = next(store);
		// card() only searches pages the pager has created, so the card must be among them.
		card(cards, "火锅双人套餐8折").findViewById(R.id.yaoyiyao).performClick();
		assertWave(shadowOf(cards).getNextStartedActivity(), 1, 1, "小肥羊火锅");
		View menu = cards.findViewById(R.id.composer_buttons_wrapper);
		click(cards, R.id.composer_buttons_show_hide_button);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(cards, R.id.composer_buttons_show_hide_button);
		// The composer button toggles the menu between visible and gone.
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void shakeToGrabACoupon() {
		Activity store = tile(home(1), R.id.tdian);
		click(store, R.id.instore_cards);
		Activity cards = next(store);
		card(cards, "烤串免费吃").findViewById(R.id.yaoyiyao).performClick();
		ActivityController<WaveActivity> wave = wave(shadowOf(cards).getNextStartedActivity());
		Intent won = shake(wave);
		assertTrue(wave.get().isFinishing());
		Activity win = startIntent(won);
		assertTrue(win instanceof TheWinningActivity);
		// The newest row of GuestVolumeDiscounts is this grab, for guest 1 and coupon 2. The
		// coupon's GetCount rises to 1.
		Map<String, Object> mine = last("GuestVolumeDiscounts");
		assertEquals(1, mine.get("GuestID"));
		assertEquals(2, mine.get("VolumeDiscountID"));
		assertEquals(1, row("VolumeDiscounts", 2).get("GetCount"));
		View screen = win.getWindow().getDecorView();
		assertEquals("老王烧烤", text(screen, R.id.CanteenName));
		assertEquals("免费卷编号", text(screen, R.id.typetext));
		// The winning screen shows the random number stored with the grab.
		assertEquals(mine.get("VolumeDiscountRanDomNum"), text(screen, R.id.VolumeDiscountRanDomNum));
	}

	@Test
	public void inviteAFriendToATwoPersonGrab() {
		Activity store = tile(home(1), R.id.tdian);
		click(store, R.id.instore_grid);
		Activity grid = next(store);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		cells.performItemClick(cells.getChildAt(0), 0, 0); // 火锅双人套餐8折, two-person
		Intent toWave = shadowOf(grid).getNextStartedActivity();
		ActivityController<WaveActivity> wave = wave(toWave);
		click(wave.get(), R.id.ball);
		Activity call = next(wave.get());
		ListView friends = (ListView) call.findViewById(R.id.call_friend_listview);
		// The only friend offered to invite is 王五.
		assertEquals(1, friends.getCount());
		View friend = friends.getAdapter().getView(0, null, friends);
		assertEquals("王五", ((TextView) friend).getText().toString());
		friends.performItemClick(friend, 0, 0);
		idle();
		assertEquals("邀请已发送!", toast());
		assertTrue(call.isFinishing());
		Map<String, Object> invite = last("VolumeDiscountRelations");
		// All six stored fields are joined into one string to compare in one assertion. AcceptIDs
		// starts at 0.
		assertEquals("{1, 3, 1, 1, 张三, 0}", "{" + invite.get("MasterID") + ", " + invite.get("PartyIDs") + ", "
				+ invite.get("VolumeDiscountID") + ", " + invite.get("Status") + ", " + invite.get("PartyInfo") + ", "
				+ invite.get("AcceptIDs") + "}");
		// Until the friend accepts, a shake is refused with the toast below.
		assertNull(shake(wave));
		assertEquals("嘿小子，你确定你人缘没问题", toast());

		// Guest 3 logs in and accepts from the personal center's invited list, where the newest
		// invitation is last.
		Activity center = tile(home(3), R.id.gz);
		click(center, R.id.pc_invited);
		Activity invited = next(center);
		ListView rows = (ListView) invited.findViewById(R.id.RoIinvitedListview);
		View mine = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
		assertEquals("张三", text(mine, R.id.newfriendsname1));
		mine.findViewById(R.id.accept1).performClick();
		idle();
		// invite is the row object the stub holds, so it shows AcceptIDs set to 3 without being
		// looked up again.
		assertEquals(3, invite.get("AcceptIDs"));

		loginAs(1);
		// Back as guest 1, a new wave screen from the same intent now wins.
		assertTrue(startIntent(shake(wave(toWave))) instanceof TheWinningActivity);
	}

	@Test
	public void readTheShopTipsFromItsTile() {
		assertTrue(screenText(tile(home(1), R.id.mq)).contains("没有多少本钱，也可以在校园里开一家小店。"));
	}

	@Test
	public void couponTypeLabels() {
		loginAs(1);
		// Both coupon screens are started directly, not through the tiles.
		Activity grid = start(CengProductHuiActivity.class);
		Activity cards = start(NewCengProductHuiActivity.class);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		ViewPager pager = (ViewPager) cards.findViewById(R.id.viewpager);
		// coupons 1..4 have the types 1, 0, 3, 4
		String[] grab = { "双", "单", "单", "双" };
		for (int i = 0; i < grab.length; i++) {
			assertEquals(grab[i], text(cells.getAdapter().getView(i, null, cells), R.id.Type));
			// instantiateItem builds page i into a throwaway FrameLayout, so each page can be read
			// without scrolling the pager.
			View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(cards), i);
			assertEquals("抢夺类型：" + grab[i] + "人蹭", text(page, R.id.type));
		}
	}

	@Test
	public void businessCircleAndCanteenCouponsAreSplit() {
		loginAs(1);
		Activity grid = start(CengProductHuiActivity.class);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		ViewPager pager = (ViewPager) start(NewCengProductHuiActivity.class)
				.findViewById(R.id.viewpager);
		// 1..9 are neither 商圈 nor 食堂, 10 and 11 are 商圈 (canteens 6, 10), 12 is 食堂 (canteen 1)
		assertEquals(9, cells.getCount());
		// the cards' first page of 10 by start time holds 1..8, 10 and 11
		assertEquals(8, pager.getAdapter().getCount());
		// The ninth grid cell is coupon 9.
		assertEquals("新品咖啡免费尝（未开始）", text(cells.getAdapter().getView(8, null, cells), R.id.Business_name));
		click(grid, R.id.Business_circle_pannel);
		AdapterView<?> strip = (AdapterView<?>) grid.findViewById(R.id.HorizontalListView);
		// The strip holds the two business-circle coupons, 10 and 11.
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals("奶茶第二杯半价", text(strip.getChildAt(1), R.id.Business_name1));
		// fewer than eight coupons still show; none shows the no-data toast
		backend.rows("VolumeDiscounts").removeIf(r -> ((Number) r.get("ID")).intValue() > 3);
		// After coupons above 3 are removed, the grid shows the three left.
		assertEquals(3, ((AdapterView<?>) start(CengProductHuiActivity.class).findViewById(R.id.gridview)).getCount());
		backend.rows("VolumeDiscounts").clear();
		start(CengProductHuiActivity.class);
		// An empty table gives the toast instead of a grid.
		assertEquals("没有读取到商家信息!", toast());
	}

	@Test
	public void grabOutcomes() {
		loginAs(1);
		assertEquals("少年你的，不要急，还没有开枪呢", refusal(0, 9, "一品咖啡"));
		assertEquals("亲，你来晚了一步", refusal(3, 8, "川味坊"));
		assertEquals("这张优惠劵已经被回收", refusal(0, 7, "老王烧烤"));
		assertEquals("嘿小子，你确定你人缘没问题", refusal(1, 11, "天河商圈奶茶铺"));
		// A type 0 coupon wins with the "优惠卷编号" label, where coupon 2 in shakeToGrabACoupon showed
		// "免费卷编号".
		Activity win = startIntent(shake(wave(coupon(0, 5, "川味坊"))));
		assertEquals("优惠卷编号", text(win.getWindow().getDecorView(), R.id.typetext));
		// the stand-in counts from its store: the last coupon taken, it is used up
		row("VolumeDiscounts", 5).put("Total", 6);
		assertEquals("亲，你来晚了一步", refusal(0, 5, "川味坊"));
		// a coupon the server does not know brings no outcome
		assertNull(shake(wave(coupon(0, 99, "川味坊"))));
		// the friend who accepted 张三's invitation to coupon 4 only assists, and has nobody to invite
		loginAs(3);
		ActivityController<WaveActivity> helper = wave(coupon(4, 4, "一品咖啡"));
		// The helper gets no invite button and only assists.
		assertEquals(View.GONE, helper.get().findViewById(R.id.ball).getVisibility());
		assertNull(shake(helper));
		assertEquals("助攻成功，看好友的了", toast());
	}

	// ---- helpers

	private Activity home(int guest) {
		loginAs(guest);
		// The login comes first so the home screen starts as that guest.
		return start(MainActivity.class);
	}

	private static Activity tile(Activity main, int id) {
		click(main, id);
		return next(main);
	}

	private Map<String, Object> last(String table) {
		List<Map<String, Object>> rows = backend.rows(table);
		// The last row is the one appended most recently.
		return rows.get(rows.size() - 1);
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position, and its first child takes the click.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves to 400 after 50 ms and lifts there 50 ms later, and
		// idle delivers the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		idle();
	}

	/** The card page of the coupon with that title. */
	private static View card(Activity cards, String title) {
		ViewPager pager = (ViewPager) cards.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(text(pager.getChildAt(i), R.id.title))) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test if no created page has that title.
		throw new AssertionError("no card " + title);
	}

	private static void assertWave(Intent i, int type, int coupon, String name) {
		assertEquals(WaveActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getIntExtra("type", -1));
		assertEquals(coupon, i.getIntExtra("CanteenID", -1));
		// The extra keys are read as the screen sends them, "Nmae" included.
		assertEquals(name, i.getStringExtra("Nmae"));
	}

	private static Intent coupon(int type, int id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), WaveActivity.class).putExtra("type", type)
				.putExtra("CanteenID", id).putExtra("Nmae", name);
	}

	private static ActivityController<WaveActivity> wave(Intent i) {
		// setup() runs create, start and resume. The controller is returned so shake() can end the
		// screen afterwards.
		ActivityController<WaveActivity> c = Robolectric.buildActivity(WaveActivity.class, i).setup();
		idle();
		return c;
	}

	/** Shakes the phone, lets the 2 s pass and closes the screen; what it started (null when refused). */
	private Intent shake(ActivityController<WaveActivity> wave) {
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A resting reading comes first, then a jolt of 20 and 5 on x and y, so there is a change
		// between two readings.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 5, 9.8f }).build());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration pattern shows the shake was detected before the two seconds pass.
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, shadowOf(vibrator).getPattern());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent started = shadowOf(wave.get()).getNextStartedActivity();
		// The screen is taken through pause, stop and destroy before the next wave screen in the
		// same test is built.
		wave.pause().stop().destroy();
		return started;
	}

	private String refusal(int type, int id, String name) {
		assertNull(shake(wave(coupon(type, id, name))));
		// On a refusal the screen's toast is the latest one shown.
		return toast();
	}

	private static String screenText(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			// Buttons extend TextView, so their labels are collected too, each followed by a
			// newline.
			sb.append(((TextView) v).getText()).append('\n');
		}
		// Children are visited depth first in layout order. Leaf views end the recursion because
		// they are not ViewGroups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
