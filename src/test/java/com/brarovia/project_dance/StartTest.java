package com.brarovia.project_dance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brarovia.project_dance.DBTools.DBTools;
import com.brarovia.project_dance.view.SwitchLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void nextButtonOpensTheMainScreen() {
		FirstActivity first = launch(FirstActivity.class, null);
		click(first, R.id.im_next, MainActivity.class);
		assertTrue(first.isFinishing());
	}

	@Test
	public void dotsFollowThePagesAndSwipingPastTheLastOneOpensTheMainScreen() {
		FirstActivity first = launch(FirstActivity.class, null);
		LinearLayout dots = (LinearLayout) first.findViewById(R.id.linerLayoutID);
		SwitchLayout pages = (SwitchLayout) first.findViewById(R.id.switchLayoutID);
		assertFalse(dots.getChildAt(0).isEnabled());
		click(dots.getChildAt(1));
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		swipeLeft(pages);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(first.isFinishing());
		assertEquals(null, shadowOf(first).getNextStartedActivity());
		swipeLeft(pages);
		next(first, MainActivity.class);
		assertTrue(first.isFinishing());
	}

	private static void swipeLeft(SwitchLayout pages) {
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f, from = pages.getWidth() * 0.8f, to = pages.getWidth() * 0.1f;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void dbToolsOpensDanceDbWithItsTeamTable() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DBTools(context).getWritableDatabase();
		db.execSQL("insert into team (biaoti, hd_type) values (?, ?)", new Object[] { "联谊会", "1" });
		Cursor c = db.rawQuery("select biaoti, hd_type from team", null);
		assertTrue(c.moveToFirst());
		assertEquals("联谊会", c.getString(0));
		c.close();
		assertTrue(context.getDatabasePath("dance.db").exists());
	}
}
