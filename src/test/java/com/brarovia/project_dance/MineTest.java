/*
 * Tests the logged-in user's own lists: created and joined dance teams, followed stars, favourite
 * videos and sign-ups by kind. Each test logs in a user, opens a list empty or filled, acts on
 * another screen, then brings the list back by pausing and resuming its controller or launching
 * anew, and checks the rows. apply is shared with EventsTest to make sign-ups through the real
 * form and returns only once the form finishes, so later screens see the new sign-up.
 */
package com.brarovia.project_dance;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineTest extends AppTest {
	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Builds MyJoinDanceteamActivity through a controller so a test can pause and resume it later;
	 * kinds is new for created teams or join for joined teams, as the titles checked show.
	 */
	private static ActivityController<MyJoinDanceteamActivity> teams(String kinds) {
		return Robolectric.buildActivity(MyJoinDanceteamActivity.class,
				new Intent().putExtra("kinds", kinds)).setup();
	}

	/** Signs up the logged-in user through the apply form. */
	static void apply(long id, String type) {
		// The form is launched with the id and type a detail screen would pass.
		ApplyActivity apply = launch(ApplyActivity.class, new Intent().putExtra("id", id).putExtra("type", type));
		type(apply, R.id.et_apply_name, "丽丽");
		type(apply, R.id.et_apply_phone, "13800000001");
		click(apply.findViewById(R.id.btn_apply_sure));
		// Waiting for the form to finish marks the sign-up as accepted, since a refused one keeps
		// the form open.
		waitFor("sign-up " + id, () -> apply.isFinishing());
	}

	@Test
	public void createdTeamsListAndSaveEditsWithANameRequired() {
		loggedIn("16");
		ActivityController<MyJoinDanceteamActivity> c = teams("new");
		MyJoinDanceteamActivity mjd = c.get();
		assertEquals("我创建的舞团", text(mjd, R.id.tv_mjd_title));
		ListView lv = list(mjd, R.id.lv_mjd);
		// User 16 has created exactly one team.
		waitFor("my teams", () -> rows(lv) == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		click(row.findViewById(R.id.rl_danceteam_item));
		MyCreateInfoActivity info = next(mjd, MyCreateInfoActivity.class);
		waitFor("team", () -> "老王晨练队".equals(text(info, R.id.et_mciteam_name)));
		assertEquals("滨江广场", text(info, R.id.et_mciteam_adress));
		type(info, R.id.et_mciteam_name, " ");
		click(info.findViewById(R.id.btn_mciteam_sure));
		// A name of a single space is refused with the empty-name toast.
		assertEquals("舞团名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_mciteam_name, "老王健身队");
		type(info, R.id.et_mciteam_show, "每天晚上七点");
		click(info.findViewById(R.id.btn_mciteam_sure));
		waitForToast("保存成功！");
		// A save with a name shows the saved toast and finishes the edit screen.
		assertTrue(info.isFinishing());
		// Pausing and resuming the list brings it back in front, after which the row must show the
		// new name.
		c.pause().resume();
		waitFor("edited row", () -> rows(lv) == 1
				&& "老王健身队".equals(((android.widget.TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_danceteam_title)).getText().toString()));
		DanceTeamActivity all = launch(DanceTeamActivity.class, new Intent().putExtra("kinds", "show"));
		ListView found = ((PullToRefreshListView) all.findViewById(R.id.lv_danceteam)).getRefreshableView();
		waitFor("team list", () -> rows(found) == 10);
		type(all, R.id.et_danceteam_search, "健身队");
		click(all.findViewById(R.id.im_danceteam_search));
		// Searching part of the new name in the public team list must find exactly this team among
		// the first 10.
		waitFor("edited team in the team list", () -> rows(found) == 1);
	}

	@Test
	public void joinedTeamsListTheTeamsJoinedOnTheirPage() {
		loggedIn("15");
		MyJoinDanceteamActivity mjd = teams("join").get();
		assertEquals("我加入的舞团", text(mjd, R.id.tv_mjd_title));
		// Before joining, user 15's joined list shows the empty image.
		waitFor("none image", () -> mjd.findViewById(R.id.im_mjd_none).getVisibility() == View.VISIBLE);
		DanceTeamInfoActivity team = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 3L));
		click(team.findViewById(R.id.btn_danceteam_join));
		waitForToast("申请成功！");
		// A new controller is built so its list loads after the join.
		ListView lv = list(teams("join").get(), R.id.lv_mjd);
		waitFor("joined team", () -> rows(lv) == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("文化宫舞蹈队3", ((android.widget.TextView) row.findViewById(R.id.tv_danceteam_title)).getText().toString());
	}

	@Test
	public void followsListFollowsMadeOnStarPages() {
		loggedIn("15");
		// The controller is kept so the same screen can be paused and resumed after the follow.
		ActivityController<MyConcernActivity> c = Robolectric.buildActivity(MyConcernActivity.class).setup();
		MyConcernActivity concern = c.get();
		waitFor("none image", () -> concern.findViewById(R.id.im_myconcern_none).getVisibility() == View.VISIBLE);
		PersonalActivity star = launch(PersonalActivity.class, new Intent().putExtra("id", 3L));
		waitFor("star", () -> "张丽".equals(text(star, R.id.tv_personal_head)));
		click(star.findViewById(R.id.btn_personal_concern));
		waitForToast("关注成功！");
		c.pause().resume();
		ListView lv = list(concern, R.id.lv_myconcern);
		waitFor("followed star", () -> rows(lv) == 1);
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_personal_item));
		// The followed row reopens the star page with id 3.
		assertEquals(3L, next(concern, PersonalActivity.class).getIntent().getLongExtra("id", 0));
	}

	@Test
	public void favouritesListTheFavouritedVideosAndPlayThem() {
		loggedIn("16");
		MyFavouriteActivity fav = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView lv = list(fav, R.id.lv_myfavourite);
		waitFor("favourites", () -> rows(lv) == 1);
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_works_item));
		VideoPlayActivity play = next(fav, VideoPlayActivity.class);
		// The favourite row opens playback with the id as a string.
		assertEquals("1", play.getIntent().getStringExtra("id"));
		loggedIn("15");
		MyFavouriteActivity none = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		// A fresh screen for user 15 shows the empty image, so the list follows the logged-in
		// user.
		waitFor("none image", () -> none.findViewById(R.id.im_myfavourite_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void signUpsListPerKindWithPagingToTheEnd() {
		loggedIn("15");
		String[] applies = { "activity", "train", "match" };
		PullToRefreshListView[] empty = new PullToRefreshListView[3];
		for (int i = 0; i < 3; i++) {
			MyApplyActivity none = launch(MyApplyActivity.class, new Intent().putExtra("apply", applies[i]));
			waitFor("none image", () -> none.findViewById(R.id.im_myapply_none).getVisibility() == View.VISIBLE);
			// One screen per kind is opened before any sign-up, shows the empty image, and is kept
			// for a later pull.
			empty[i] = (PullToRefreshListView) none.findViewById(R.id.lv_myapply);
		}
		for (long id = 1; id <= 11; id++) {
			apply(id, "tthd");
			apply(id + 11, "bs");
			// Eleven rounds sign user 15 up 11 times per kind: events 1 to 11, bs ids 12 to 22,
			// and peixun ids 1, 12, 3 to 11, where 12 replaces 2.
			apply(id == 2 ? 12 : id, "peixun");
		}
		// Screens opened while there was nothing show the sign-ups past the first page on a pull-up.
		for (PullToRefreshListView ptr : empty) {
			// Each screen that opened empty gets 1 row on a pull-up: the second page, which holds
			// the 11th sign-up.
			pull(ptr, true);
			waitFor("second page", () -> rows(ptr.getRefreshableView()) == 1);
		}
		MyApplyActivity mine = launch(MyApplyActivity.class, new Intent().putExtra("apply", "activity"));
		assertEquals("我报名的活动", text(mine, R.id.tv_myapply_title));
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_myapply);
		waitFor("first page", () -> rows(ptr.getRefreshableView()) == 10);
		pull(ptr, true);
		// A fresh screen shows 10 rows, and one pull-up adds the 11th.
		waitFor("second page", () -> rows(ptr.getRefreshableView()) == 11);
		waitFor("refresh done", () -> !ptr.isRefreshing());
		pull(ptr, true);
		// A further pull-up has nothing left and raises the end-of-list toast.
		waitForToast("已经到头了");
		loggedIn("16");
		String[][] kinds = { { "train", "我报名的培训" }, { "match", "我报名的比赛" } };
		for (String[] k : kinds) {
			MyApplyActivity a = launch(MyApplyActivity.class, new Intent().putExtra("apply", k[0]));
			assertEquals(k[1], text(a, R.id.tv_myapply_title));
			ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_myapply)).getRefreshableView();
			// User 16 has exactly one training and one match sign-up.
			waitFor(k[0], () -> rows(lv) == 1);
		}
		MyApplyActivity enrol = launch(MyApplyActivity.class, new Intent().putExtra("apply", "enrol"));
		assertEquals("我报名的歌舞招生", text(enrol, R.id.tv_myapply_title));
		// The enrol kind has its own title and nothing for user 16.
		waitFor("no enrolments", () -> enrol.findViewById(R.id.im_myapply_none).getVisibility() == View.VISIBLE);
	}
}
