/*
 * Base for the app's Robolectric tests: before each test a local server starts from a seed file on
 * a port the system picks, and App.URL and App.access point at it; after the test it stops. The
 * helpers act like a user, clicking views, launching the activity a click started and handing
 * results back, while waitFor and the helpers built on it let background requests complete and the
 * main looper run.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dance.DanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on a free port, and drives the app's screens the
 * way a user does: clicks, and the activity each click starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public abstract class AppTest {
	protected DanceServer server;

	@Before
	public void startServer() throws Exception {
		serve(Path.of("stubs/server/seed.txt"));
	}

	/** Starts a server stand-in on the seed and points the app at it. */
	protected void serve(Path seed) throws java.io.IOException {
		// Port 0 lets the system pick a free port, which server.port() then reports.
		server = DanceServer.start(0, seed);
		App.URL = "http://127.0.0.1:" + server.port() + "/";
		// online builds App.access from App.URL, so the URL must be set first.
		online();
	}

	/** Points the app's requests at a port where no server listens, as when the network is down. */
	protected static void offline() throws java.io.IOException {
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			// The socket closes at the end of the block, so nothing listens on that port and
			// requests fail to connect.
			App.access = "http://127.0.0.1:" + free.getLocalPort() + "/api?method=";
		}
	}

	/** Points the app's requests at the server again. */
	protected static void online() {
		App.access = App.URL + "api?method=";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets requests land and the main looper run until cond holds. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// A 10-second wall-clock limit; each round runs 20 ms of looper time and sleeps 20 ms so
		// other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			SystemClock.sleep(20);
		}
	}

	/** Lets the requests in flight land and the main looper run for half a second. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Reusing waitFor keeps the looper running while the time passes.
		waitFor("half a second", () -> System.currentTimeMillis() >= end);
	}

	/** Waits for the toast, then forgets the toasts shown, so the next wait needs a new one. */
	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the last click on from started, checked to be cls, brought up. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is
		// checked once; launching with that intent passes its extras on.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	protected static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	protected static void click(View v) {
		v.performClick();
		// Idling runs whatever the click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of a list, its header and footer views aside; -1 before it has an adapter. */
	protected static int rows(android.widget.ListView list) {
		// Example: 12 adapter items with one header and one footer give 10 rows.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the list down (refresh) or up (next page) past its loading layout and lets go. */
	protected static void pull(PullToRefreshListView list, boolean up) {
		if (up) {
			// A user first scrolls to the last row.
			android.widget.ListView lv = list.getRefreshableView();
			// At most 50 half-height scrolls, so a list that never reaches its end cannot loop
			// forever.
			for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
				lv.scrollListBy(lv.getHeight() / 2);
			}
		}
		long t = SystemClock.uptimeMillis();
		// Fifteen moves of 40 px drag 600 px from the center, downward for refresh and upward for
		// the next page.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, dy = up ? -40 : 40;
		// All events share one timestamp; only their positions change.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy * 15, 0));
	}

	/** Hands the finished child's result back to the parent that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent goes back as the request intent, with its result code and data,
		// as onActivityResult would receive them.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fails unless the shown image lies exactly over the list, in the list's place. */
	protected static void assertCovers(View image, View list) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2], under = new int[2];
		image.getLocationInWindow(at);
		list.getLocationInWindow(under);
		assertTrue(image.isShown());
		// Top and height are joined into one string so a failure shows both at once.
		assertEquals(under[1] + "+" + list.getHeight(), at[1] + "+" + image.getHeight());
	}

	protected static void type(Activity a, int id, String text) {
		((android.widget.TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Stores a login as LoginActivity does. */
	protected static void loggedIn(String userId) {
		// commit writes synchronously, so the next launched activity already sees the login.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("user_id", userId).putString("status", "1").commit();
	}
}
