/*
 * Tests the app's entry path and main screen under Robolectric: the bottom tabs, home banners and
 * recommended videos, video categories, search with hot videos, recommended-video reloads and
 * playback. Most tests reach MainActivity through main(), tapping through FirstActivity, then poll
 * with waitFor until an adapter, a drawable or a text arrives. Tests in native graphics mode rely
 * on real layout and bitmaps for line counts, ellipsis and pixel checks. Network state is switched
 * with offline() and online(), and one test restarts the server from an altered seed file to
 * change which videos are hot.
 */
package com.brarovia.project_dance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.project_dance.tools.FullScreenVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
	/**
	 * Reaches MainActivity as a user does, by tapping im_next on FirstActivity and taking the
	 * screen it starts.
	 */
	private MainActivity main() {
		return click(launch(FirstActivity.class, null), R.id.im_next, MainActivity.class);
	}

	/**
	 * Unlike the EventsTest helper, this casts directly and does not unwrap a
	 * PullToRefreshListView; it takes any root so fragment lists can be found from the decor view.
	 */
	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	@Test
	public void bottomTabsSwapTheFragmentsStartingOnHome() {
		MainActivity main = main();
		assertNotNull(main.findViewById(R.id.viewpager));
		// The active tab's label is coloured bg_red and the others word_grey, so the colours show
		// which tab is selected.
		assertEquals(main.getResources().getColor(R.color.bg_red), ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		click(main.findViewById(R.id.ll_video));
		// isShown checks the whole ancestor chain, so views of a swapped-out fragment count as
		// hidden even if they still exist.
		assertTrue(main.findViewById(R.id.tv_video_type1).isShown());
		assertEquals(main.getResources().getColor(R.color.bg_red), ((TextView) main.findViewById(R.id.tv_video)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.word_grey), ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertFalse(main.findViewById(R.id.viewpager).isShown());
		click(main.findViewById(R.id.ll_mine));
		assertTrue(main.findViewById(R.id.rl_mine_head).isShown());
		assertFalse(main.findViewById(R.id.tv_video_type1).isShown());
		click(main.findViewById(R.id.ll_home));
		assertTrue(main.findViewById(R.id.viewpager).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeShowsBannersAndAtMostFourRecommendedVideosThatPlay() throws Exception {
		MainActivity main = main();
		// The list sits in the home fragment, so it is looked up from the window's decor view.
		ListView videos = list(main.getWindow().getDecorView(), R.id.lv_home_video);
		waitFor("recommended videos", () -> videos.getAdapter() != null);
		// The adapter is only set once data arrives; the home list must then hold 4 videos.
		assertEquals(4, videos.getAdapter().getCount());
		ImageView[] banners = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).mimageView;
		// The banner views are read straight from the HomeFragment in fl_content, and each must
		// have a drawable before pixels are compared.
		waitFor("banner pictures", () -> java.util.Arrays.stream(banners).allMatch(b -> b.getDrawable() != null));
		for (int i = 0; i < 4; i++) {
			// Each banner is checked against its own image fetched from App.URL by comparing the
			// top-left pixel, which catches banners shown in the wrong order; native graphics mode
			// makes the decoded pixels real.
			Bitmap own = BitmapFactory.decodeStream(new java.net.URL(App.URL + "images/banner" + (i + 1) + ".jpg").openStream());
			assertEquals("banner " + i, own.getPixel(0, 0), ((BitmapDrawable) banners[i].getDrawable()).getBitmap().getPixel(0, 0));
		}
		View row = videos.getAdapter().getView(0, null, videos);
		click(row.findViewById(R.id.rl_works_item));
		VideoPlayActivity play = next(main, VideoPlayActivity.class);
		// Tapping the first row starts playback with the relative video path resolved against
		// App.URL.
		assertEquals(App.URL + "videos/v1.avi", shadowOf((android.widget.VideoView) play.findViewById(R.id.vv_play)).getVideoURIString());
	}

	@Test
	public void aBannerTapOpensItsTargetWithItsId() {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_points);
		waitFor("banner pictures", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// The current banner is the first; the fourth one (flag 7) is a commonweal activity.
		int start = pager.getCurrentItem();
		// Only the dot of the current page is enabled; moving three pages on moves it from dot 0
		// to dot 3.
		assertTrue(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(start + 3);
		assertTrue(dots.getChildAt(3).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		ImageView fourth = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).mimageView[3];
		click(fourth);
		// The started intent is read from the shadow, so its target class and id 41 are checked
		// before a screen is built from it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonwealInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(41, intent.getLongExtra("id", 0));
		// Launching from that intent checks the id leads to a page with the expected text.
		CommonwealInfoActivity info = launch(CommonwealInfoActivity.class, intent);
		waitFor("commonweal page", () -> shadowOf((android.webkit.WebView) info.findViewById(R.id.wv_commonwealinfo)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((android.webkit.WebView) info.findViewById(R.id.wv_commonwealinfo)).getLastLoadDataWithBaseURL().data.contains("公益演出进社区1"));
	}

	@Test
	public void tagsTeacherMoreAndSearchOpenTheirScreens() {
		MainActivity main = main();
		// Each call taps one home entry and expects the given screen to start; all seven tags are
		// covered in order.
		click(main, R.id.ll_tag1, TeamActivity.class);
		click(main, R.id.ll_tag2, StarActivity.class);
		click(main, R.id.ll_tag3, MatchActivity.class);
		DanceTeamActivity teams = click(main, R.id.ll_tag4, DanceTeamActivity.class);
		assertEquals("show", teams.getIntent().getStringExtra("kinds"));
		click(main, R.id.ll_tag5, EnrolActivity.class);
		click(main, R.id.ll_tag6, TrainActivity.class);
		click(main, R.id.ll_tag7, CommonwealActivity.class);
		// The teacher image reuses the shared list screen, which must show the teacher-list title.
		AllTeamActivity teachers = click(main, R.id.im_teacher, AllTeamActivity.class);
		assertEquals("师资队伍", ((TextView) teachers.findViewById(R.id.tv_allteam_title)).getText().toString());
		click(main, R.id.tv_recommend_more, VedioRecommendActivity.class);
		click(main, R.id.tv_title_select, SelectActivity.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void videoTabListsTheChosenCategoryOrTheEmptyImage() {
		MainActivity main = main();
		click(main.findViewById(R.id.ll_video));
		TextView tab1 = (TextView) main.findViewById(R.id.tv_video_type1);
		// Category names arrive from the server, so the first tab's text is polled.
		waitFor("category names", () -> "广场舞".equals(tab1.getText().toString()));
		// Idling the main looper lets layout run, so getLineCount is real; the first category name
		// must fit on one line.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, tab1.getLineCount());
		assertEquals("健身操", ((TextView) main.findViewById(R.id.tv_video_type6)).getText().toString());
		ListView videos = list(main.getWindow().getDecorView(), R.id.lv_video);
		waitFor("category 1", () -> videos.getAdapter() != null);
		assertEquals(10, videos.getAdapter().getCount());
		click(main.findViewById(R.id.tv_video_type2));
		// Tapping the second tab must swap the list's 10 rows for 4.
		waitFor("category 2", () -> videos.getAdapter().getCount() == 4);
		View none = main.findViewById(R.id.im_video_none);
		assertEquals(View.INVISIBLE, none.getVisibility());
		click(main.findViewById(R.id.tv_video_type6));
		// Category 6 has no videos: the empty image becomes visible, the list INVISIBLE, and
		// assertCovers checks the image against the list's area.
		waitFor("empty image", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, videos.getVisibility());
		assertCovers(none, videos);
		// Two tabs tapped before either answer lands: the list shows the last one's videos alone.
		main.findViewById(R.id.tv_video_type2).performClick();
		main.findViewById(R.id.tv_video_type3).performClick();
		// Waiting for 3 rows, then settling and checking again, proves a late answer for category
		// 2 does not replace category 3's rows afterwards.
		waitFor("category 3", () -> videos.isShown() && videos.getAdapter().getCount() == 3);
		settle();
		assertEquals(3, videos.getAdapter().getCount());
	}

	@Test
	public void bannersAndVideosThatHaveNotArrivedDoNothing() throws Exception {
		offline();
		MainActivity main = main();
		// Offline, the banner has no data behind it, so a tap must start nothing.
		click(((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).mimageView[0]);
		assertNull(shadowOf(main).getNextStartedActivity());
		online();
		// The user leaves the main screen before its answers land.
		Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
		settle();
	}

	@Test
	public void hotSearchesThatHaveNotArrivedOpenNothing() throws Exception {
		offline();
		SelectActivity select = launch(SelectActivity.class, null);
		// Offline, the hot labels have no videos behind them, so none of the four taps may start a
		// screen.
		for (int hot : new int[] { R.id.tv_select_hot1, R.id.tv_select_hot2, R.id.tv_select_hot3, R.id.tv_select_hot4 }) {
			click(select.findViewById(hot));
		}
		assertNull(shadowOf(select).getNextStartedActivity());
		// A server with three hot videos: 14 and 18 are hot no longer.
		server.stop();
		Path seed = Files.createTempFile("seed", ".txt");
		// The regex, multiline so ^ and $ match each line, turns a final field of 1 into 0 on
		// lines starting 14| or 18| with a videos/ path; since the pattern has one group, "$10" is
		// group 1 followed by a literal 0.
		Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.txt"))
				.replaceAll("(?m)^(1[48]\\|.*\\|videos/.*\\|)1$", "$10"));
		// The server restarts from the rewritten temp copy, so screens launched after this see the
		// new hot list.
		serve(seed);
		SelectActivity three = launch(SelectActivity.class, null);
		waitFor("three hot searches", () -> text(three, R.id.tv_select_hot3).length() > 0);
		// With three hot videos the fourth label stays empty and tapping it starts nothing.
		assertEquals("", text(three, R.id.tv_select_hot4));
		click(three.findViewById(R.id.tv_select_hot4));
		assertNull(shadowOf(three).getNextStartedActivity());
		// The third hot label now opens video 6.
		assertEquals("6", click(three, R.id.tv_select_hot3, VideoPlayActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchShowsHotVideosMatchesAndTheEmptyImage() {
		SelectActivity select = launch(SelectActivity.class, null);
		TextView hot1 = (TextView) select.findViewById(R.id.tv_select_hot1);
		waitFor("hot searches", () -> hot1.getText().length() > 0);
		assertEquals("广场舞·小苹果2", hot1.getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After layout, the last line of the first hot label must have no ellipsis, so the whole
		// name is shown.
		assertEquals(0, hot1.getLayout().getEllipsisCount(hot1.getLineCount() - 1));
		VideoPlayActivity play = click(select, R.id.tv_select_hot4, VideoPlayActivity.class);
		// With the full seed the fourth hot label opens video 14, the one the previous test
		// removes from the hot list.
		assertEquals("14", play.getIntent().getStringExtra("id"));
		((TextView) select.findViewById(R.id.et_select)).setText("荷塘月色");
		click(select.findViewById(R.id.btn_select_sure));
		ListView result = list(select.getWindow().getDecorView(), R.id.lv_select_video);
		waitFor("matches", () -> result.getAdapter() != null);
		// The search must return 2 matches once the adapter arrives.
		assertEquals(2, result.getAdapter().getCount());
		((TextView) select.findViewById(R.id.et_select)).setText("没有这个视频");
		click(select.findViewById(R.id.btn_select_sure));
		waitFor("empty image", () -> select.findViewById(R.id.im_select_none).getVisibility() == View.VISIBLE);
		// A search with no match shows the empty image over the result list.
		assertCovers(select.findViewById(R.id.im_select_none), result);
	}

	@Test
	public void recommendedVideosReloadOnPullDown() {
		VedioRecommendActivity vr = launch(VedioRecommendActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) vr.findViewById(R.id.lv_vr);
		waitFor("recommended videos", () -> ptr.getRefreshableView().getAdapter() != null);
		assertEquals(6, rows(ptr.getRefreshableView()));
		// The adapter is kept because a reload installs a new one, while the count alone would
		// read 6 before and after.
		android.widget.ListAdapter first = ptr.getRefreshableView().getAdapter();
		pull(ptr, false);
		waitFor("reload", () -> ptr.getRefreshableView().getAdapter() != first);
		assertEquals(6, rows(ptr.getRefreshableView()));
	}

	@Test
	public void playbackListsRelatedVideosFavouritesAndGoesFullScreen() {
		loggedIn("15");
		// The extras are what a list row passes: url is relative and resolved against App.URL, and
		// id and cat_id are strings.
		Intent it = new Intent().putExtra("url", "videos/v3.avi").putExtra("url_type", "1").putExtra("id", "3")
				.putExtra("cat_id", "1").putExtra("name", "荷塘月色");
		VideoPlayActivity play = launch(VideoPlayActivity.class, it);
		FullScreenVideoView vv = (FullScreenVideoView) play.findViewById(R.id.vv_play);
		assertEquals(App.URL + "videos/v3.avi", shadowOf(vv).getVideoURIString());
		ListView related = list(play.getWindow().getDecorView(), R.id.lv_play);
		waitFor("related videos", () -> related.getAdapter() != null);
		// The related list must hold 10 videos.
		assertEquals(10, related.getAdapter().getCount());
		CheckBox favourite = (CheckBox) play.findViewById(R.id.cb_play_favourite);
		favourite.setChecked(true);
		// Each toggle's toast is awaited before the next change, so favourite and unfavourite
		// answers cannot cross.
		waitForToast("收藏成功");
		favourite.setChecked(false);
		waitForToast("取消收藏成功");
		favourite.setChecked(true);
		waitForToast("收藏成功");
		// The same video opened again starts unchecked; favouriting it again is a repeat.
		CheckBox again = (CheckBox) launch(VideoPlayActivity.class, it).findViewById(R.id.cb_play_favourite);
		again.setChecked(true);
		// A second screen for the same video starts unchecked, and checking it again gets the
		// repeat toast.
		waitForToast("请勿重复操作");
		click(play.findViewById(R.id.im_play_max));
		assertEquals(View.GONE, play.findViewById(R.id.rl_play_show).getVisibility());
		// Full screen hides the rl_play_show panel and requests landscape.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, play.findViewById(R.id.rl_play_show).getVisibility());
		// The first back key only leaves full screen, restoring the panel and keeping the
		// activity.
		assertFalse(play.isFinishing());
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back key finishes the activity.
		assertTrue(play.isFinishing());
	}
}
