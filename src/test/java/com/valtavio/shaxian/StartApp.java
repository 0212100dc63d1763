package com.valtavio.shaxian;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.backend.BackendStub;

/**
 * The start command (not a test): starts the backend stand-in, launches MainActivity under Robolectric with the proxy
 * settings pointing at it, runs its main looper a few seconds, prints the toasts and texts on screen, saves
 * screenshots under target/, then opens the side menu and does the same.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		BackendStub backend = new BackendStub(Integer.getInteger("stub.port", 18003));
		backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			run(4);
			show(main, "target/start-home.png");
			main.findViewById(R.id.btn_toggle_menu).performClick();
			run(2);
			show(main, "target/start-menu.png");
			System.out.println("guests loaded from the stand-in: "
					+ (MainActivity.merchantsList == null ? 0 : MainActivity.merchantsList.size()));
		} finally {
			backend.stop();
		}
	}

	private static void run(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			int shown = ShadowToast.shownToastCount();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (ShadowToast.shownToastCount() > shown) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void show(MainActivity a, String png) throws Exception {
		View root = a.getWindow().getDecorView().getRootView();
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		System.out.println("screen: " + sb);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
