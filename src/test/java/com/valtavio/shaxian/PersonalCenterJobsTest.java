/*
 * These tests cover the personal center, opened from MainActivity by the gz tile or the line2 menu
 * entry. From there they edit the profile, change the password, find a guest by phone and send a
 * friend request, and answer co-grab invitations. They also cover the about pages and feedback.
 * Each test checks backend rows, the latest toast and the CengBarUser that CenbarSharedStore saves
 * under "cenbar-userinfo". Some tests then log in again through LoginActivity to show what the
 * backend now accepts.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.activity.AboutMeActivity;
import com.valtavio.shaxian.activity.AboutmeNew;
import com.valtavio.shaxian.activity.PersonalCenterActivity;
import com.valtavio.shaxian.activity.RePwdActivity;
import com.valtavio.shaxian.activity.RoIinvitedActivity;
import com.valtavio.shaxian.activity.SearchoffriendsActivity;
import com.valtavio.shaxian.activity.SuggestionActivity;
import com.valtavio.shaxian.activity.TheEditorActivity;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.chatuidemo.activity.LoginActivity;
import com.valtavio.shaxian.entity.CengBarUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

public class PersonalCenterJobsTest extends AppTestBase {

	/** Opens the personal center from MainActivity as a user does: home tile gz or menu line2. */
	private PersonalCenterActivity personalCenter(int entry) {
		MainActivity main = start(MainActivity.class);
		click(main, entry);
		return (PersonalCenterActivity) next(main);
	}

	private static CengBarUser stored() {
		// Reads the user saved under "cenbar-userinfo" through the application context, as the
		// app's screens save it.
		return (CengBarUser) CenbarSharedStore.getObject(RuntimeEnvironment.getApplication(), "cenbar-userinfo");
	}

	private String login(String phone, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_login_phone, phone);
		type(login, R.id.edt_login_password, pwd);
		click(login, R.id.btn_login);
		// The toast left after clicking login is that attempt's outcome message.
		return toast();
	}

	@Test
	public void editProfileSavesOnlyFilledFields() {
		loginAs(1);
		PersonalCenterActivity pc = personalCenter(R.id.gz);
		click(pc, R.id.pc_editor);
		// The request intent is peeked before next() takes the started activity, because it is
		// needed later to hand the editor's result back.
		Intent request = shadowOf(pc).peekNextStartedActivityForResult().intent;
		TheEditorActivity editor = (TheEditorActivity) next(pc);
		type(editor, R.id.edit_reg_nickname, "小张");
		type(editor, R.id.haoyouxuanyan, "周末约饭");
		click(editor, R.id.llyt_sex);
		// Sex is picked from a dialog list, where item 1 gives 女.
		ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
		sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
		click(editor, R.id.btn_wancgheng);

		Map<String, Object> g = row("Guests", 1);
		assertEquals("小张", g.get("GuestName"));
		assertEquals("女", g.get("Sex"));
		assertEquals("周末约饭", g.get("Memo"));
		// Height, TopEnvironmentCanteenID and Card2Info were left blank, so the row keeps their
		// seeded values.
		assertEquals("175", g.get("Height"));
		assertEquals("20", g.get("TopEnvironmentCanteenID"));
		assertEquals("计算机", g.get("Card2Info"));
		assertTrue(editor.isFinishing());
		// The editor finishes with result code 10.
		assertEquals(10, shadowOf(editor).getResultCode());

		// Delivering the editor's result updates pc_name and the stored user.
		shadowOf(pc).receiveResult(request, 10, shadowOf(editor).getResultIntent());
		assertEquals("小张", text(pc.getWindow().getDecorView(), R.id.pc_name));
		CengBarUser me = stored();
		assertEquals("女", me.getSex());
		assertEquals("周末约饭", me.getMemo());
		// Only the edited fields reach the stored user. getShengao and getZhuangye stay null, and
		// the access token set by loginAs is kept.
		assertNull(me.getShengao());
		assertNull(me.getZhuangye());
		assertEquals("stubtoken1", me.getAccessToken());

		// A fresh login reloads the stored user from the backend, now with the new nickname.
		assertEquals("登录成功!", login("13800000001", "123456"));
		assertEquals("小张", stored().getNickName());
	}

	@Test
	public void changePasswordThenOnlyNewOneLogsIn() {
		loginAs(1);
		PersonalCenterActivity pc = personalCenter(R.id.line2);
		click(pc, R.id.pc_repwd);
		Activity repwd = next(pc);
		// The & must reach the backend unchanged, as the Userpwd check below shows.
		type(repwd, R.id.edtalter3, "abc&123");
		type(repwd, R.id.edtalter4, "abc&123");
		click(repwd, R.id.alter);
		assertEquals("修改成功发送!", toast());
		assertEquals("abc&123", row("Guests", 1).get("Userpwd"));
		// On success the screen starts MainActivity and finishes itself.
		assertEquals(MainActivity.class.getName(), shadowOf(repwd).getNextStartedActivity().getComponent().getClassName());
		assertTrue(repwd.isFinishing());

		assertEquals("手机号或密码错误！", login("13800000001", "123456"));
		assertEquals("登录成功!", login("13800000001", "abc&123"));
	}

	@Test
	public void changePasswordRules() {
		CengBarUser me = loginAs(1);
		RePwdActivity repwd = start(RePwdActivity.class);
		click(repwd, R.id.alter);
		// Empty fields are refused with the length toast before anything is sent.
		assertEquals("长度不能为空！", toast());
		type(repwd, R.id.edtalter3, "abc123");
		type(repwd, R.id.edtalter4, "abc124");
		click(repwd, R.id.alter);
		assertEquals("确认密码与新密码不符！", toast());
		// A mismatch clears the confirmation field, which is why only edtalter4 is typed again
		// below.
		assertEquals("", text(repwd.getWindow().getDecorView(), R.id.edtalter4));
		// the old password sent is the stored user's; a wrong one is refused
		me.setPasswd("wrong");
		CenbarSharedStore.saveObject(me, repwd, "cenbar-userinfo");
		type(repwd, R.id.edtalter4, "abc123");
		click(repwd, R.id.alter);
		// The wrong old password fails the change, leaves Userpwd as it was and keeps the screen
		// open.
		assertEquals("发送失败！", toast());
		assertEquals("123456", row("Guests", 1).get("Userpwd"));
		assertTrue(!repwd.isFinishing());
	}

	@Test
	public void findUserByPhoneAndSendFriendRequest() {
		loginAs(1);
		PersonalCenterActivity pc = personalCenter(R.id.gz);
		click(pc, R.id.pc_search_friends);
		Activity search = next(pc);
		type(search, R.id.edit_phone, "13800000004");
		click(search, R.id.addgoodfriends);
		// A known phone number shows that guest, 赵六, before a request can be sent.
		assertEquals("赵六", text(search.getWindow().getDecorView(), R.id.goodfriends_name));
		int before = backend.rows("RelationshipInfo").size();
		click(search, R.id.addtoafriends);

		assertEquals(before + 1, backend.rows("RelationshipInfo").size());
		// The new row is read through View_RelationshipInfo, which also carries the sender's name.
		Map<String, Object> r = backend.rows("View_RelationshipInfo").get(before);
		assertEquals(1, r.get("FromGuestID"));
		assertEquals(4, r.get("ToGuestID"));
		assertEquals(1, r.get("status"));
		assertEquals("张三", r.get("FromGuestName"));
	}

	@Test
	public void searchUnknownOrEmptyPhone() {
		loginAs(1);
		SearchoffriendsActivity search = start(SearchoffriendsActivity.class);
		int before = backend.rows("RelationshipInfo").size();
		// Adding before any search finds nobody to send to.
		click(search, R.id.addtoafriends);
		assertEquals("你所查找的用户不存在!", toast());
		click(search, R.id.addgoodfriends);
		assertEquals("用户名不能为空", toast());
		type(search, R.id.edit_phone, "13800000004");
		click(search, R.id.addgoodfriends);
		// An unknown number follows a successful search for 赵六.
		type(search, R.id.edit_phone, "13899999999");
		click(search, R.id.addgoodfriends);
		assertEquals("你所查找的用户不存在!", toast());
		// no request goes to the guest found before
		click(search, R.id.addtoafriends);
		assertEquals(before, backend.rows("RelationshipInfo").size());
	}

	@Test
	public void answerCoGrabInvitations() throws Exception {
		loginAs(1);
		// a second invitation whose inviter is in no guest list
		Map<String, Object> other = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		other.putAll(row("VolumeDiscountRelations", 1));
		// A new ID with MasterID 99 makes the copy a distinct second invitation, so the list shows
		// 2.
		other.put("ID", 3);
		other.put("MasterID", 99);
		backend.rows("VolumeDiscountRelations").add(other);
		PersonalCenterActivity pc = personalCenter(R.id.gz);
		click(pc, R.id.pc_invited);
		Activity invited = next(pc);
		ListView list = (ListView) invited.findViewById(R.id.RoIinvitedListview);
		assertEquals(2, list.getAdapter().getCount());
		// Rows are built straight from the adapter, without a convert view, instead of being read
		// from the list's children.
		android.view.View item = list.getAdapter().getView(0, null, list);
		assertEquals("李四", text(item, R.id.newfriendsname1));
		// the inviter's avatar (guest 2, from MainActivity's guest list) is loaded
		waitFor(() -> inviterAvatarLoaded());
		assertTrue(inviterAvatarLoaded());
		// the next row does not take the previous row's avatar
		android.view.View unknown = list.getAdapter().getView(1, null, list);
		assertTrue(!ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) unknown.findViewById(R.id.friendshead1)).contains("head2"));

		// Refusing the first invitation sets its Status to 0 and shows the refusal toast.
		item.findViewById(R.id.Refusedto1).performClick();
		idle();
		assertEquals("您已经拒绝了好友的邀请", toast());
		assertEquals(0, row("VolumeDiscountRelations", 1).get("Status"));
	}

	private static boolean inviterAvatarLoaded() {
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			// A prefix match is used because the image loader's memory-cache keys add the target
			// size after the URI.
			if (key.startsWith("http://203.0.113.1:8003/UploadFiles/head2.png")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noPendingInvitations() {
		// Guest 2 has no pending invitation, so the screen only toasts on start.
		loginAs(2);
		start(RoIinvitedActivity.class);
		assertEquals("没有好友的邀请", toast());
	}

	@Test
	public void aboutPagesFromTheMenu() {
		// The about pages need no logged-in user.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_toggle_menu);
		click(main, R.id.line3);
		AboutMeActivity about = (AboutMeActivity) next(main);
		assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.banbenhao));
		int[] rows = { R.id.aboutme_t2, R.id.aboutme_t3, R.id.aboutme_t4 };
		String[] titles = { "使用指南", "软件介绍", "协议及说明" };
		// Each of the three rows opens AboutmeNew with its title, and a body that starts with that
		// title and a newline. Its back button then finishes it.
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			AboutmeNew page = (AboutmeNew) next(about);
			assertEquals(titles[i], text(page.getWindow().getDecorView(), R.id.shitantitle));
			assertTrue(text(page.getWindow().getDecorView(), R.id.textabout).startsWith(titles[i] + "\n"));
			click(page, R.id.forget_back_about_new);
			assertTrue(page.isFinishing());
		}
		click(about, R.id.forget_back_about);
		assertTrue(about.isFinishing());
	}

	@Test
	public void sendFeedback() {
		loginAs(3);
		AboutMeActivity about = start(AboutMeActivity.class);
		// aboutme_t1 opens the feedback screen.
		click(about, R.id.aboutme_t1);
		SuggestionActivity suggestion = (SuggestionActivity) next(about);
		type(suggestion, R.id.edtSuggestion, "希望早餐多些品种");
		click(suggestion, R.id.btnSend);
		assertEquals("发送成功!", toast());
		// The newest Suggestions row holds the typed text as ResponseInfo, sender guest 3 and a
		// fixed SuggestionInfo.
		Map<String, Object> s = backend.rows("Suggestions").get(backend.rows("Suggestions").size() - 1);
		assertEquals("希望早餐多些品种", s.get("ResponseInfo"));
		assertEquals(3, s.get("SendGuestID"));
		assertEquals("软件意见反馈", s.get("SuggestionInfo"));

		// With the backend stopped, the same send fails with the retry toast.
		backend.stop();
		click(suggestion, R.id.btnSend);
		assertEquals("建议失败，请重试！", toast());
	}
}
