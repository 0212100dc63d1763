package com.valtavio.shaxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.School;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Executor;

import stubs.backend.BackendStub;

/** Starts the backend stand-in on a free port for each test and points the JVM's HTTP proxy at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendStub(0);
		backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// AsyncTasks run their background part at once; idle() then delivers their results.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	@After
	public void stopBackend() {
		backend.stop();
		// the loader is a global singleton; the next test's Application sets it up anew
		ImageLoader.getInstance().destroy();
	}

	/** Runs everything due on the main looper, including results of finished tasks. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds, for work done on plain threads. */
	protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** Logs in as a seeded guest the way LoginActivity leaves the store. */
	protected CengBarUser loginAs(int id) {
		Map<String, Object> g = row("Guests", id);
		CengBarUser user = new CengBarUser();
		user.setId(id);
		user.setNickName((String) g.get("GuestName"));
		user.setPhoneCode((String) g.get("GuestPhone"));
		user.setPasswd((String) g.get("Userpwd"));
		user.setHeadPicPath((String) g.get("HeadPicPath"));
		user.setAccessToken((String) g.get("AccessToken"));
		user.setSex((String) g.get("Sex"));
		School school = new School();
		school.setSchoolId((Integer) g.get("BindSchoolID"));
		user.setSchool(school);
		CenbarSharedStore.saveObject(user, RuntimeEnvironment.getApplication(), "cenbar-userinfo");
		CenbarSharedStore.setStrData(user.getAccessToken(), RuntimeEnvironment.getApplication(), "cenbar-accesstoken");
		DemoApplication.getInstance().loginedUser = user;
		return user;
	}

	protected Map<String, Object> row(String table, int id) {
		for (Map<String, Object> r : backend.rows(table)) {
			if (((Number) r.get("ID")).intValue() == id) {
				return r;
			}
		}
		return null;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that the given one started last, created and resumed. */
	protected static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : startIntent(i);
	}

	@SuppressWarnings("unchecked")
	protected static Activity startIntent(Intent i) {
		try {
			return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}
}
