package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PeopleTest extends AppTest {
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String rowText(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	private static PersonalActivity star(long id) {
		PersonalActivity p = launch(PersonalActivity.class, new Intent().putExtra("id", id));
		waitFor("star " + id, () -> text(p, R.id.tv_personal_concern).startsWith("关注"));
		return p;
	}

	@Test
	public void starsPageToTheEndReloadAndOpenTheirProfile() {
		StarActivity stars = launch(StarActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) stars.findViewById(R.id.lv_star);
		ListView lv = ptr.getRefreshableView();
		waitFor("first page", () -> rows(lv) == 10);
		pull(ptr, true);
		waitFor("second page", () -> rows(lv) == 14);
		waitFor("refresh done", () -> !ptr.isRefreshing());
		pull(ptr, true);
		waitForToast("已经到头了");
		waitFor("refresh done", () -> !ptr.isRefreshing());
		pull(ptr, false);
		waitFor("reloaded", () -> rows(lv) == 10);
		click(row(lv, 2).findViewById(R.id.rl_personal_item));
		assertEquals(3L, next(stars, PersonalActivity.class).getIntent().getLongExtra("id", 0));
	}

	@Test
	public void topTenListsTheMostFollowedStars() {
		TopTenActivity top = launch(TopTenActivity.class, null);
		ListView lv = (ListView) top.findViewById(R.id.lv_top);
		waitFor("top ten", () -> rows(lv) == 10);
		assertEquals("王芳芳", rowText(lv, 0, R.id.tv_personal_item_name));
		assertEquals("李晓梅", rowText(lv, 1, R.id.tv_personal_item_name));
	}

	@Test
	public void followThenUnfollowChangeTheButtonsAndTheCount() {
		loggedIn("15");
		PersonalActivity p = star(3);
		assertEquals("张丽", text(p, R.id.tv_personal_head));
		assertEquals("关注 10", text(p, R.id.tv_personal_concern));
		ListView works = (ListView) p.findViewById(R.id.lv_personal);
		waitFor("works", () -> rows(works) == 2);
		PersonalActivity other = star(3);
		click(p.findViewById(R.id.btn_personal_concern));
		waitForToast("关注成功！");
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_personal_concern_cancel).getVisibility());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.btn_personal_concern).getVisibility());
		click(other.findViewById(R.id.btn_personal_concern));
		waitForToast("已经关注过了！");
		PersonalActivity again = star(3);
		assertEquals("关注 11", text(again, R.id.tv_personal_concern));
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_personal_concern_cancel).getVisibility());
		click(again.findViewById(R.id.btn_personal_concern_cancel));
		waitForToast("已取消关注！");
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_personal_concern).getVisibility());
		click(p.findViewById(R.id.btn_personal_concern_cancel));
		waitForToast("没有关注关系！");
		assertEquals("关注 10", text(star(3), R.id.tv_personal_concern));
		loggedIn("-1");
		PersonalActivity out = star(3);
		click(out.findViewById(R.id.btn_personal_concern));
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void danceTeamsPageSearchAndOpen() {
		DanceTeamActivity teams = launch(DanceTeamActivity.class, new Intent().putExtra("kinds", "show"));
		PullToRefreshListView ptr = (PullToRefreshListView) teams.findViewById(R.id.lv_danceteam);
		ListView lv = ptr.getRefreshableView();
		waitFor("first page", () -> rows(lv) == 10);
		pull(ptr, true);
		waitFor("second page", () -> rows(lv) == 12);
		click(row(lv, 0).findViewById(R.id.rl_danceteam_item));
		assertEquals(1L, next(teams, DanceTeamInfoActivity.class).getIntent().getLongExtra("id", 0));
		waitFor("refresh done", () -> !ptr.isRefreshing());
		pull(ptr, false);
		waitFor("reloaded", () -> rows(lv) == 10);
		type(teams, R.id.et_danceteam_search, "舞蹈队1");
		click(teams.findViewById(R.id.im_danceteam_search));
		waitFor("matches", () -> rows(lv) == 3);
		// A pull-up pages the whole list, which leaves the search result shown as it is.
		pull(ptr, true);
		settle();
		assertEquals(3, rows(lv));
		type(teams, R.id.et_danceteam_search, "没有这个");
		click(teams.findViewById(R.id.im_danceteam_search));
		waitForToast("没有您想要的结果");
		assertEquals(View.VISIBLE, teams.findViewById(R.id.im_danceteam_none).getVisibility());
		click(teams, R.id.btn_danceteam_new, NewDanceTeamActivity.class);
	}

	@Test
	public void aPullUpAfterAFailedFirstLoadShowsTheNextPage() throws Exception {
		offline();
		PullToRefreshListView teams = (PullToRefreshListView) launch(DanceTeamActivity.class,
				new Intent().putExtra("kinds", "show")).findViewById(R.id.lv_danceteam);
		PullToRefreshListView stars = (PullToRefreshListView) launch(StarActivity.class, null).findViewById(R.id.lv_star);
		online();
		pull(teams, true);
		waitFor("second page of teams", () -> rows(teams.getRefreshableView()) == 2);
		pull(stars, true);
		waitFor("second page of stars", () -> rows(stars.getRefreshableView()) == 4);
	}

	@Test
	public void withoutALoginFollowAndJoinAskForOne() {
		PersonalActivity p = star(3);
		click(p.findViewById(R.id.btn_personal_concern));
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(p.findViewById(R.id.btn_personal_concern_cancel));
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		DanceTeamInfoActivity team = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 1L));
		waitFor("team", () -> "人民公园舞蹈队1".equals(text(team, R.id.tv_danceteam_head)));
		ShadowToast.reset();
		click(team.findViewById(R.id.btn_danceteam_join));
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aNewTeamNeedsALoginAndANameThenShowsInBothLists() {
		NewDanceTeamActivity add = launch(NewDanceTeamActivity.class, null);
		type(add, R.id.et_newteam_name, "丽丽舞蹈队");
		click(add.findViewById(R.id.btn_newteam_sure));
		assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		next(add, LoginActivity.class);
		loggedIn("15");
		type(add, R.id.et_newteam_name, " ");
		click(add.findViewById(R.id.btn_newteam_sure));
		assertEquals("舞团名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_newteam_name, "丽丽舞蹈队");
		type(add, R.id.et_newteam_adress, "人民公园");
		type(add, R.id.et_newteam_show, "欢迎加入");
		click(add.findViewById(R.id.btn_newteam_sure));
		waitForToast("创建成功！");
		assertTrue(add.isFinishing());
		DanceTeamActivity teams = launch(DanceTeamActivity.class, new Intent().putExtra("kinds", "show"));
		PullToRefreshListView ptr = (PullToRefreshListView) teams.findViewById(R.id.lv_danceteam);
		waitFor("first page", () -> rows(ptr.getRefreshableView()) == 10);
		pull(ptr, true);
		waitFor("new team listed", () -> rows(ptr.getRefreshableView()) == 13);
		assertEquals("丽丽舞蹈队", rowText(ptr.getRefreshableView(), 12, R.id.tv_danceteam_title));
		Activity mine = launch(MyJoinDanceteamActivity.class, new Intent().putExtra("kinds", "new"));
		ListView created = (ListView) mine.findViewById(R.id.lv_mjd);
		waitFor("created team", () -> rows(created) == 1);
		assertEquals("人民公园", rowText(created, 0, R.id.tv_danceteam_adress));
	}

	@Test
	public void teamPageShowsMembersAndWorksAndJoinsOnce() {
		loggedIn("15");
		DanceTeamInfoActivity team = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 1L));
		ListView lv = (ListView) team.findViewById(R.id.lv_danceteam);
		waitFor("team", () -> "人民公园舞蹈队1".equals(text(team, R.id.tv_danceteam_head)));
		waitFor("members and works", () -> "3".equals(text(team, R.id.tv_danceteam_member_num))
				&& "2".equals(text(team, R.id.tv_danceteam_production_num)));
		assertEquals("张丽", rowText(lv, 0, R.id.tv_personal_item_name));
		click(team.findViewById(R.id.rl_danceteam_production));
		assertEquals(View.VISIBLE, team.findViewById(R.id.v_danceteam_production).getVisibility());
		assertEquals(2, rows(lv));
		click(team.findViewById(R.id.rl_danceteam_member));
		assertEquals(3, rows(lv));
		DanceTeamInfoActivity other = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 1L));
		click(team.findViewById(R.id.btn_danceteam_join));
		waitForToast("申请成功！");
		assertEquals(View.INVISIBLE, team.findViewById(R.id.btn_danceteam_join).getVisibility());
		click(other.findViewById(R.id.btn_danceteam_join));
		waitForToast("已经申请过了！");
		DanceTeamInfoActivity again = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 1L));
		waitFor("joined", () -> "4".equals(text(again, R.id.tv_danceteam_member_num))
				&& again.findViewById(R.id.btn_danceteam_join).getVisibility() == View.INVISIBLE);
		DanceTeamInfoActivity empty = launch(DanceTeamInfoActivity.class, new Intent().putExtra("id", 12L));
		waitFor("no members", () -> empty.findViewById(R.id.im_allteam_none).isShown());
		assertCovers(empty.findViewById(R.id.im_allteam_none), empty.findViewById(R.id.lv_danceteam));
	}
}
