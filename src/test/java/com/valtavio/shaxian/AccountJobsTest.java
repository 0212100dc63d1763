/*
 * Robolectric tests that drive the account screens through their real views against the test
 * backend. They cover the side menu's login state, logging in, and registering through the
 * province, city, school and canteen pickers. They also cover the pickers' filtering and uploading
 * an avatar from the camera or the album. Each test clicks and types through the helpers, then
 * checks toasts, started activities, the stored user and token, and rows of the backend's Guests
 * table. writeJpeg records the file it writes and any directory it creates, and removePhoto
 * deletes them after every test.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valtavio.shaxian.activity.ChooseCanteenActivity;
import com.valtavio.shaxian.activity.ChooseCityActivity;
import com.valtavio.shaxian.activity.ChooseProvinceActivity;
import com.valtavio.shaxian.activity.ChooseSchoolActivity;
import com.valtavio.shaxian.activity.RegisterAndResetPwdActivity;
import com.valtavio.shaxian.activity.UploadHeaderActivity;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.LoginActivity;
import com.valtavio.shaxian.entity.CengBarUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

public class AccountJobsTest extends AppTestBase {

	/**
	 * The last JPEG written by writeJpeg; albumPickShowsPhotoAndNoPhotoKeepsUploadHidden deletes
	 * it early so the next pick finds nothing.
	 */
	private File photo;
	private File madeDir;

	/**
	 * The file goes first because File.delete removes a directory only when it is empty.
	 */
	@After
	public void removePhoto() {
		if (photo != null) {
			photo.delete();
		}
		if (madeDir != null) {
			madeDir.delete();
		}
	}

	@Test
	public void sideMenuOpensAndShowsLoginState() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_toggle_menu);
		// The click only starts opening the menu. The frame lets the window lay out before
		// visibility and touch positions are read.
		frame();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lineLogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lineUser).getVisibility());
		// a finger on the menu's login button reaches it
		tap(main, main.findViewById(R.id.btnLogin));
		// tap sends a real down and up at the button's centre, so this passes only if the open
		// menu receives touches there.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		loginAs(1);
		main = start(MainActivity.class);
		final ImageView head = (ImageView) main.findViewById(R.id.guestHeader);
		// The expected colour is the centre pixel of head1.png under stubs/backend, decoded the
		// same way here.
		byte[] png = Files.readAllBytes(new File("stubs/backend/images/head1.png").toPath());
		final int colour = centre(BitmapFactory.decodeByteArray(png, 0, png.length));
		// The picture loads asynchronously, so the check waits until the header's centre pixel
		// matches.
		waitFor(() -> centre(head.getDrawable()) == colour);
		assertEquals(colour, centre(head.getDrawable()));
	}

	@Test
	public void logInFromMenuStoresUserAndMenuShowsIt() {
		// The controller is kept so the same MainActivity can be paused and resumed after the
		// login.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = c.get();
		click(main, R.id.btn_toggle_menu);
		click(main, R.id.btnLogin);
		Activity login = next(main);
		type(login, R.id.edt_login_phone, "13800000003");
		type(login, R.id.edt_login_password, "654321");
		click(login, R.id.btn_login);
		assertEquals("登录成功!", toast());
		assertTrue(login.isFinishing());
		CengBarUser user = storedUser();
		assertEquals(3, user.getId());
		// The password matches what was typed, since LoginActivity sets it on the user after a
		// successful login.
		assertEquals("654321", user.getPasswd());
		assertEquals(2, (int) user.getSchool().getSchoolId());
		assertEquals("stubtoken3", CenbarSharedStore.getStrData(login, "cenbar-accesstoken"));
		assertEquals(3, DemoApplication.getInstance().loginedUser.getId());
		// The menu is checked only after a pause and resume of the same activity, so it has a
		// chance to pick up the new user.
		c.pause().resume();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lineUser).getVisibility());
		assertEquals("王五", text(main, R.id.txtLoginName));
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		Activity login = start(LoginActivity.class);
		type(login, R.id.edt_login_phone, "13800000003");
		// With only the phone typed, both buttons hit the blank check, so register starts nothing
		// either.
		click(login, R.id.btn_login);
		assertEquals("手机号和密码不能为空！", toast());
		click(login, R.id.btn_login_register);
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.edt_login_password, "123456");
		click(login, R.id.btn_login);
		// The failure text is the server's result_desc. Nothing is stored and the login screen
		// stays open.
		assertEquals("手机号或密码错误！", toast());
		assertNull(storedUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerFromMenuThroughLoginAndPickers() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_toggle_menu);
		click(main, R.id.btnReg);
		Activity login = next(main);
		type(login, R.id.edt_login_phone, "13900000009");
		type(login, R.id.edt_login_password, "secret9");
		click(login, R.id.btn_login_register);
		Activity reg = next(login);
		fill(reg);
		choose(reg, R.id.llyt_canteen, "第二", 40);
		assertEquals("中大第二食堂", text(reg, R.id.tv_canteen));
		// The row count before registering is both the expected growth and the index of the new
		// row.
		int guests = backend.rows("Guests").size();
		click(reg, R.id.btn_register);
		assertEquals("恭喜您，已完成基本信息登记， 请上传头像...", toast());
		assertEquals(guests + 1, backend.rows("Guests").size());
		Map<String, Object> g = backend.rows("Guests").get(guests);
		// Pairs of column name and expected value; the loop steps by two and names the column in
		// the failure message.
		Object[] want = { "GuestPhone", "13900000009", "Userpwd", "secret9", "GuestName", "小明", "Sex", "女", "InSchoolID", 1,
				"Card3Info", "广州市", "BackUp2", "您小学的名字？", "BackUp3", "希望小学", "IsAccessAddFrined", 0, "TopCanteenID", 2 };
		for (int i = 0; i < want.length; i += 2) {
			assertEquals((String) want[i], want[i + 1], g.get((String) want[i]));
		}
		CengBarUser user = storedUser();
		assertEquals(g.get("ID"), user.getId());
		assertEquals("secret9", user.getPasswd());
		assertEquals(g.get("AccessToken"), CenbarSharedStore.getStrData(reg, "cenbar-accesstoken"));
		assertTrue(next(reg) instanceof UploadHeaderActivity);
	}

	@Test
	public void registerRefusesMissingFieldsAndLevelsAndClearsLowerLevels() {
		Activity reg = startRegister("13900000008");
		// Each click should report the first missing field in this order, and the loop fills that
		// field before the next click. The last message, the province, is left open for the picker
		// checks below.
		String[] missing = { "请输入您的昵称!", "请选择性别!", "请选择密码提示!", "请填写答案!", "请选择您的所在的省份!" };
		for (int i = 0; i < missing.length; i++) {
			click(reg, R.id.btn_register);
			assertEquals(missing[i], toast());
			if (i == 0) type(reg, R.id.edit_reg_nickname, "小明");
			if (i == 1) option(reg, R.id.llyt_sex, 0);
			if (i == 2) option(reg, R.id.llyt_pwts, 2);
			if (i == 3) type(reg, R.id.llyt_pwdaan, "希望小学");
		}
		// Without a province, the city, school and canteen rows each refuse and open nothing.
		refused(reg, "请先选择您所在的省份!", R.id.llyt_city, R.id.llyt_school, R.id.llyt_canteen);
		choose(reg, R.id.llyt_province, "广东", 10);
		click(reg, R.id.btn_register);
		assertEquals("请选择您所在的城市!", toast());
		refused(reg, "请先选择您所在的城市!", R.id.llyt_school, R.id.llyt_canteen);
		choose(reg, R.id.llyt_city, "广州", 20);
		click(reg, R.id.btn_register);
		assertEquals("请选择您的县城", toast());
		refused(reg, "请先选择您就读的学校!", R.id.llyt_canteen);
		choose(reg, R.id.llyt_school, "中山", 30);
		// An empty filter picks the first canteen. The next click then stops at the
		// friend-invitation option, which this test never fills.
		choose(reg, R.id.llyt_canteen, "", 40);
		click(reg, R.id.btn_register);
		assertEquals("请选择您是否接受好友邀请!", toast());
		// another province clears city, school and canteen
		choose(reg, R.id.llyt_province, "湖北", 10);
		// A new province sets its own name and empties the three lower levels, so the city is
		// again required before the school.
		assertEquals("湖北省", text(reg, R.id.tv_province));
		assertEquals("", text(reg, R.id.tv_city) + text(reg, R.id.tv_school) + text(reg, R.id.tv_canteen));
		refused(reg, "请先选择您所在的城市!", R.id.llyt_school);
		// Four rows means none of these attempts added a guest.
		assertEquals(4, backend.rows("Guests").size());
	}

	@Test
	public void registerWithTakenPhoneShowsReason() {
		Activity reg = startRegister("13800000001");
		fill(reg);
		// fill started picker activities, so clearing them lets the null check see only what the
		// register click starts.
		shadowOf(reg).clearNextStartedActivities();
		click(reg, R.id.btn_register);
		assertEquals("该手机号已被注册！", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(storedUser());
		assertEquals(4, backend.rows("Guests").size());
	}

	@Test
	public void pickersLoadFilterAndShowEmpty() {
		// Each row holds the picker class, the extra name and value, the filter field and the
		// list. Then come the expected row count, a filter matching one row and a filter matching
		// none.
		Object[][] pickers = {
				{ ChooseProvinceActivity.class, "", 0, R.id.reg_edt_province, R.id.reg_province_listview, 2, "湖", "上海" },
				{ ChooseCityActivity.class, "provinceId", 1, R.id.reg_edt_city, R.id.reg_city_listview, 2, "深", "武汉" },
				{ ChooseSchoolActivity.class, "cityId", 1, R.id.reg_edt_school, R.id.reg_school_listview, 2, "华南", "武汉" },
				{ ChooseCanteenActivity.class, "schoolId", 1, R.id.reg_edt_canteen, R.id.reg_canteen_listview, 2, "第一", "火锅" } };
		for (Object[] p : pickers) {
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) p[0];
			Activity a = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra((String) p[1], (Integer) p[2]));
			ListView list = (ListView) a.findViewById((Integer) p[4]);
			View empty = a.findViewById(R.id.reg_rlyt_empty);
			// The count is taken from the loaded list before any filter, and the empty view stays
			// hidden while rows exist.
			assertEquals(cls.getSimpleName(), p[5], list.getAdapter().getCount());
			assertEquals(View.GONE, empty.getVisibility());
			type(a, (Integer) p[3], (String) p[6]);
			assertEquals(cls.getSimpleName(), 1, list.getAdapter().getCount());
			type(a, (Integer) p[3], (String) p[7]);
			assertEquals(cls.getSimpleName(), View.VISIBLE, empty.getVisibility());
			// Clearing the filter restores the rows and hides the empty view again.
			type(a, (Integer) p[3], "");
			assertEquals(View.GONE, empty.getVisibility());
		}
		// a school without canteens: typing after the load is ignored
		Activity none = start(ChooseCanteenActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCanteenActivity.class).putExtra("schoolId", 99));
		assertEquals("没有所在城市的信息!", toast());
		// The check passes as long as typing into the empty picker raises nothing.
		type(none, R.id.reg_edt_canteen, "第");
	}

	@Test
	public void uploadAvatarTakenWithCameraShowsInMenu() throws Exception {
		loginAs(2);
		Activity up = start(UploadHeaderActivity.class);
		// The upload button stays hidden until a picture has been chosen.
		assertEquals(View.GONE, up.findViewById(R.id.btn_upload_photo).getVisibility());
		click(up, R.id.btn_choose_photo);
		assertEquals("直接拍照截图", pickOption(1));
		Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// a cancelled capture opens no crop screen
		shadowOf(up).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(up).getNextStartedActivityForResult());
		// The camera step writes a 640-pixel red image to the path the app requested, then reports
		// success, which leads to the crop request.
		writeJpeg(camera, Color.RED, 640);
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeJpeg(crop, Color.GREEN, 360);
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, null);
		// The shown bitmap is 360 pixels wide, so the view shows the cropped file rather than the
		// 640-pixel capture.
		assertEquals(360, ((BitmapDrawable) ((ImageView) up.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, up.findViewById(R.id.btn_upload_photo).getVisibility());

		click(up, R.id.btn_upload_photo);
		assertEquals("头像上传成功，返回登入界面...", toast());
		String path = (String) row("Guests", 2).get("HeadPicPath");
		// The server saves the upload under /UploadFiles with a generated name, and the same path
		// must reach the stored user.
		assertTrue(path, path.matches("/UploadFiles/\\w+\\.jpg"));
		assertEquals(path, storedUser().getHeadPicPath());
		assertTrue(next(up) instanceof LoginActivity);

		MainActivity main = start(MainActivity.class);
		final ImageView head = (ImageView) main.findViewById(R.id.guestHeader);
		// JPEG compression shifts the colour a little, so the check uses isGreen's tolerance
		// instead of an exact pixel.
		waitFor(() -> isGreen(centre(head.getDrawable())));
		assertTrue(isGreen(centre(head.getDrawable())));
	}

	@Test
	public void albumPickShowsPhotoAndNoPhotoKeepsUploadHidden() throws Exception {
		loginAs(2);
		Activity up = start(UploadHeaderActivity.class);
		click(up, R.id.iv_head);
		assertEquals("从相册取图", pickOption(0));
		Intent album = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The album request also carries an output path, and the picked image is written there.
		writeJpeg(album, Color.BLUE, 360);
		shadowOf(up).receiveResult(album, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, up.findViewById(R.id.btn_upload_photo).getVisibility());
		assertEquals("重新选择图片", text(up, R.id.btn_choose_photo));
		// the next pick brings nothing back
		photo.delete();
		// With the file gone, the cancelled result hides the upload button and restores the button
		// text.
		shadowOf(up).receiveResult(album, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, up.findViewById(R.id.btn_upload_photo).getVisibility());
		assertEquals("选择图片", text(up, R.id.btn_choose_photo));
	}

	// ---- helpers

	private static String text(Activity a, int id) {
		// Searches the whole window, so views anywhere in the activity are found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static CengBarUser storedUser() {
		// Reads the same stored key that LoginActivity and DemoApplication use. It is null when
		// nobody has logged in or registered.
		return (CengBarUser) CenbarSharedStore.getObject(RuntimeEnvironment.getApplication(), "cenbar-userinfo");
	}

	private static Activity startRegister(String phone) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegisterAndResetPwdActivity.class);
		// The password extra is what registration stores as the user's password.
		return start(RegisterAndResetPwdActivity.class, i.putExtra("userphone", phone).putExtra("userpassword", "secret9"));
	}

	/** Everything registration needs (canteen is optional). */
	private static void fill(Activity reg) {
		// Fills every field registration checks except the canteen; each picker takes the first
		// row its filter leaves.
		type(reg, R.id.edit_reg_nickname, "小明");
		option(reg, R.id.llyt_sex, 1);
		option(reg, R.id.llyt_pwts, 2);
		type(reg, R.id.llyt_pwdaan, "希望小学");
		option(reg, R.id.llyt_addfriend, 0);
		choose(reg, R.id.llyt_province, "广", 10);
		choose(reg, R.id.llyt_city, "广州", 20);
		choose(reg, R.id.llyt_school, "中山", 30);
	}

	/** Clicks a row that opens an option dialog and picks an item. */
	private static void option(Activity a, int row, int position) {
		click(a, row);
		pickOption(position);
	}

	/** Picks an item of the option dialog on screen; returns its text. */
	private static String pickOption(int position) {
		// Uses the most recent dialog and fails if it is not showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView list = (ListView) d.findViewById(R.id.dlg_listview);
		// The item view comes from the adapter so its label can be returned for assertions. The id
		// passed to performItemClick is the position.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
		idle();
		return text(item, R.id.tv_dlg_item_text);
	}

	/** Opens a picker from its row, types the filter, picks the first row left and hands the result back. */
	private static void choose(Activity reg, int row, String filter, int resultCode) {
		click(reg, row);
		// The picker is started from the exact intent the registration screen sent, so it gets the
		// same extras.
		Intent req = shadowOf(reg).getNextStartedActivityForResult().intent;
		Activity picker = startIntent(req);
		// One helper serves all four pickers by finding whichever list and filter field exist in
		// the picker's layout.
		ListView list = (ListView) picker.findViewById(firstOf(picker, R.id.reg_province_listview, R.id.reg_city_listview,
				R.id.reg_school_listview, R.id.reg_canteen_listview));
		type(picker, firstOf(picker, R.id.reg_edt_province, R.id.reg_edt_city, R.id.reg_edt_school, R.id.reg_edt_canteen), filter);
		// Always picks row 0 of what the filter leaves.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(picker.isFinishing());
		// Each level answers with its own result code: 10 province, 20 city, 30 school and 40
		// canteen, as the callers pass.
		assertEquals(resultCode, shadowOf(picker).getResultCode());
		// Hands the picker's result back to the registration screen as the system would.
		shadowOf(reg).receiveResult(req, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	private static int firstOf(Activity a, int... ids) {
		// Returns the first id present and throws AssertionError when none exist.
		for (int id : ids) {
			if (a.findViewById(id) != null) return id;
		}
		throw new AssertionError("none of the views");
	}

	/** Each row refuses with the message and opens no picker. */
	private static void refused(Activity reg, String msg, int... rows) {
		// Clears earlier starts so each null check covers only the click just made.
		shadowOf(reg).clearNextStartedActivities();
		for (int row : rows) {
			click(reg, row);
			assertEquals(msg, toast());
			assertNull(shadowOf(reg).getNextStartedActivity());
		}
	}

	/** Plays the camera, album or crop: writes a JPEG where the app asked for it. */
	private void writeJpeg(Intent request, int colour, int size) throws Exception {
		// The path is taken from the request's EXTRA_OUTPUT, so the app must have set one.
		photo = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// the app names /sdcard/temp.jpg; a machine without /sdcard gets it for the test's length
		if (madeDir == null && photo.getParentFile().mkdirs()) {
			madeDir = photo.getParentFile();
		}
		// A solid colour makes the centre pixel predictable, and the size lets callers tell which
		// file the app shows.
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Quality 90 JPEG, so the stored colour may drift slightly from the one erased in.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Lets the window measure and lay itself out. */
	private static void frame() {
		// Runs main-looper tasks due within the next 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void tap(Activity a, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Window coordinates from getLocationInWindow match what the decor view expects for
		// dispatched events.
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
		// tap.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static int centre(Drawable d) {
		// A drawable that is not a bitmap yields 0, so waitFor keeps polling until a bitmap is
		// set.
		return d instanceof BitmapDrawable ? centre(((BitmapDrawable) d).getBitmap()) : 0;
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean isGreen(int c) {
		// Loose thresholds accept the JPEG-shifted green.
		return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
	}
}
