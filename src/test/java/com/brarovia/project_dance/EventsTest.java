/*
 * Tests the event, training, match, enrolment and commonweal screens under Robolectric. Each test
 * launches a screen and polls with waitFor until its asynchronous loads fill a list, a text or a
 * web view. It then taps rows or buttons and checks the started screen's intent extras, the rows
 * shown or the latest toast. AllTeamActivity serves four lists chosen by the "index" extra 0 to 3,
 * so several tests loop over that index with parallel arrays of expected titles, words, counts and
 * ids. Login set by loggedIn and sign-ups made through MineTest.apply carry into later launches in
 * the same test.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTest {
	/**
	 * Returns the plain ListView behind a layout id. A PullToRefreshListView wraps its list, so
	 * rows are read from getRefreshableView(); any other view is cast straight to ListView, which
	 * throws ClassCastException if the id names something else.
	 */
	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Taps row i of the list, as its adapter builds it, and returns the screen it opens. */
	private static <T extends Activity> T tapRow(Activity a, ListView lv, int i, int rowId, Class<T> cls) {
		// Header views occupy the first adapter positions, so data row i sits at i plus the header
		// count; with one header, row 0 is adapter position 1. Without the offset the tap would
		// land on a header or the wrong row.
		int at = i + lv.getHeaderViewsCount();
		// getView is given no recycled view, so a fresh row is built; the click goes to the child
		// found by rowId, which exercises the listener set on that view rather than the ListView's
		// item-click path.
		click(lv.getAdapter().getView(at, null, lv).findViewById(rowId));
		return next(a, cls);
	}

	/**
	 * Opens the shared list screen; the tests' parallel arrays tie index 0 to new events, 1 to
	 * past events, 2 to trainings and 3 to teachers.
	 */
	private static AllTeamActivity all(int index) {
		return launch(AllTeamActivity.class, new Intent().putExtra("index", index));
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL through the Robolectric shadow, or null
	 * until the page data has arrived; callers poll it with waitFor before checking its text.
	 */
	private static String loadedHtml(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void teamActivitiesShowFourNewAndFourPastWithTheirLinks() {
		TeamActivity team = launch(TeamActivity.class, null);
		ListView lvNew = list(team, R.id.lv_team_new), lvOld = list(team, R.id.lv_team_old);
		// The two lists load independently, so the wait needs both to reach four rows.
		waitFor("new and past", () -> rows(lvNew) == 4 && rows(lvOld) == 4);
		// The first new row must pass id 1; the default 0 makes a missing extra fail the check.
		assertEquals(1L, tapRow(team, lvNew, 0, R.id.rl_teamactivity_item, NewEventActivity.class).getIntent().getLongExtra("id", 0));
		OldEventActivity old = tapRow(team, lvOld, 0, R.id.rl_teamactivity_item, OldEventActivity.class);
		// The past event's page arrives after the screen opens, so the HTML is polled before its
		// content is checked.
		waitFor("past activity", () -> loadedHtml(old, R.id.wv_oldevent) != null);
		assertTrue(loadedHtml(old, R.id.wv_oldevent).contains("人民公园广场舞展演1"));
		old.onBackPressed();
		assertTrue(old.isFinishing());
		// The two "more" links open the shared list with index 0 and 1; the default -1 makes a
		// missing extra fail.
		assertEquals(0, click(team, R.id.tv_team_new_more, AllTeamActivity.class).getIntent().getIntExtra("index", -1));
		assertEquals(1, click(team, R.id.tv_team_old_more, AllTeamActivity.class).getIntent().getIntExtra("index", -1));
	}

	@Test
	public void allFourListsPageToTheEndAndReload() {
		// Titles are in index order, so titles[index] is what the shared screen must show for that
		// index.
		String[] titles = { "最新活动", "过期活动", "培训列表", "师资队伍" };
		for (int index = 0; index < 4; index++) {
			AllTeamActivity all = all(index);
			assertEquals(titles[index], text(all, R.id.tv_allteam_title));
			PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.lv_allteam);
			ListView lv = ptr.getRefreshableView();
			// Each list starts with 10 rows, and the pull-up after it must grow the list to 12,
			// the end of the data for all four lists.
			waitFor(titles[index] + " first page", () -> rows(lv) == 10);
			pull(ptr, true);
			waitFor(titles[index] + " second page", () -> rows(lv) == 12);
			// Waiting for the refresh to end keeps the next pull from starting while the previous
			// one is still running.
			waitFor("refresh done", () -> !ptr.isRefreshing());
			// Clearing the toast record means the wait below can only be met by a toast raised by
			// this pull.
			ShadowToast.reset();
			pull(ptr, true);
			waitForToast("已经到头了");
			waitFor("refresh done", () -> !ptr.isRefreshing());
			// The opposite pull reloads from the first page, so the count drops back from 12 to 10
			// rather than growing.
			pull(ptr, false);
			waitFor(titles[index] + " reloaded", () -> rows(lv) == 10);
		}
	}

	@Test
	public void searchFindsByNameOrSaysThereIsNothing() {
		String[] words = { "人民公园", "滨江广场", "培训班1", "李" };
		// Parallel to words: searching words[index] on list index must leave exactly found[index]
		// rows, for example 5 for the third word on the training list.
		int[] found = { 2, 2, 5, 1 };
		for (int index = 0; index < 4; index++) {
			AllTeamActivity all = all(index);
			ListView lv = list(all, R.id.lv_allteam);
			waitFor("first page", () -> rows(lv) == 10);
			type(all, R.id.et_team_search, words[index]);
			click(all.findViewById(R.id.im_team_search));
			// Copied to an effectively final local so the lambda below can capture it.
			int n = found[index];
			waitFor("matches for " + words[index], () -> rows(lv) == n);
			// A pull-up pages the whole list, which leaves the search result shown as it is.
			pull((PullToRefreshListView) all.findViewById(R.id.lv_allteam), true);
			// The count is checked only after settle(), so it reflects the list once the pull's
			// work has run.
			settle();
			assertEquals(n, rows(lv));
			type(all, R.id.et_team_search, "没有这个");
			// Cleared just before the tap so an earlier toast cannot satisfy the wait for the
			// no-result toast.
			ShadowToast.reset();
			click(all.findViewById(R.id.im_team_search));
			waitForToast("没有您想要的结果");
			// A search with no match must also show the empty image.
			assertEquals(View.VISIBLE, all.findViewById(R.id.im_allteam_none).getVisibility());
		}
	}

	@Test
	public void aPullUpAfterAFailedFirstLoadShowsTheNextPage() throws Exception {
		// All four screens are created while offline, so none of their first page loads succeeds.
		offline();
		PullToRefreshListView[] lists = { (PullToRefreshListView) all(0).findViewById(R.id.lv_allteam),
				(PullToRefreshListView) all(2).findViewById(R.id.lv_allteam),
				(PullToRefreshListView) all(3).findViewById(R.id.lv_allteam),
				(PullToRefreshListView) launch(EnrolActivity.class, null).findViewById(R.id.lv_enrol) };
		online();
		for (PullToRefreshListView ptr : lists) {
			// Back online, one pull-up must give exactly 2 rows: the second page alone, because
			// the first page never arrived.
			pull(ptr, true);
			waitFor("second page", () -> rows(ptr.getRefreshableView()) == 2);
		}
	}

	@Test
	public void rowsOfEachListOpenTheirDetails() {
		Class<?>[] screens = { NewEventActivity.class, OldEventActivity.class, TrainInfoActivity.class, TeacherActivity.class };
		int[] rowIds = { R.id.rl_teamactivity_item, R.id.rl_teamactivity_item, R.id.rl_train_item, R.id.rl_personal_item };
		// Parallel per index: the detail screen a row opens, the row child that carries the click,
		// and the id the first row must pass; the past list's first row passes 13, the others 1.
		long[] firstIds = { 1, 13, 1, 1 };
		for (int index = 0; index < 4; index++) {
			AllTeamActivity all = all(index);
			ListView lv = list(all, R.id.lv_allteam);
			waitFor("first page", () -> rows(lv) == 10);
			// The cast from Class<?> is unchecked but matches the entry of screens taken for that
			// index.
			@SuppressWarnings("unchecked")
			Activity detail = tapRow(all, lv, 0, rowIds[index], (Class<Activity>) screens[index]);
			assertEquals(firstIds[index], detail.getIntent().getLongExtra("id", 0));
		}
	}

	@Test
	public void applyChecksNameAndPhoneAndLogin() {
		NewEventActivity event = launch(NewEventActivity.class, new Intent().putExtra("id", 2L));
		// The event's details load after launch, so its name is polled before the apply button is
		// used.
		waitFor("activity", () -> "滨江广场广场舞联谊会2".equals(text(event, R.id.tv_newevent_name)));
		ApplyActivity apply = click(event, R.id.btn_newevent_apply, ApplyActivity.class);
		// The apply form learns what it signs up for from the type extra, which this screen sets
		// to tthd.
		assertEquals("tthd", apply.getIntent().getStringExtra("type"));
		click(apply.findViewById(R.id.btn_apply_sure));
		// With nothing typed, the empty-name toast comes first.
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_apply_name, "丽丽");
		type(apply, R.id.et_apply_phone, "1380000");
		click(apply.findViewById(R.id.btn_apply_sure));
		// A 7-digit phone is refused; the next step shows an 11-digit number passes this check.
		assertEquals("手机号输入错误！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_apply_phone, "13800000001");
		click(apply.findViewById(R.id.btn_apply_sure));
		// Name and phone both accepted, the form still refuses without a login and stays open.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(false, apply.isFinishing());
		// A login of "-1" still gets the same login toast from a new form opened on the same
		// event.
		loggedIn("-1");
		ApplyActivity out = click(event, R.id.btn_newevent_apply, ApplyActivity.class);
		type(out, R.id.et_apply_name, "丽丽");
		type(out, R.id.et_apply_phone, "13800000001");
		// The same toast was raised just before, so the record is cleared to prove this tap raised
		// it again.
		ShadowToast.reset();
		click(out.findViewById(R.id.btn_apply_sure));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSignUpCountsOnceAndARepeatIsRefused() {
		loggedIn("15");
		NewEventActivity event = launch(NewEventActivity.class, new Intent().putExtra("id", 2L));
		// The count text must end in 1 before this user signs up, and in 2 on a fresh screen after
		// MineTest.apply signs up for event 2 with the same type.
		waitFor("activity", () -> text(event, R.id.tv_newevent_num).endsWith("1"));
		MineTest.apply(2, "tthd");
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		NewEventActivity again = launch(NewEventActivity.class, new Intent().putExtra("id", 2L));
		waitFor("count risen", () -> text(again, R.id.tv_newevent_num).endsWith("2"));
		ApplyActivity repeat = click(again, R.id.btn_newevent_apply, ApplyActivity.class);
		type(repeat, R.id.et_apply_name, "丽丽");
		type(repeat, R.id.et_apply_phone, "13800000001");
		click(repeat.findViewById(R.id.btn_apply_sure));
		// A second attempt by the same user through the form is refused with its own toast, and
		// the form stays open.
		waitForToast("您已经报名过了或报名名额已满！");
		assertEquals(false, repeat.isFinishing());
	}

	@Test
	public void matchesAndEnrolmentsOpenTheirInfoWhichAppliesByKind() throws Exception {
		MatchActivity match = launch(MatchActivity.class, null);
		ListView lv = list(match, R.id.lv_match);
		// Three matches must be listed before the reload is tried.
		waitFor("matches", () -> rows(lv) == 3);
		// A reload that gets no answer leaves the matches shown.
		offline();
		pull((PullToRefreshListView) match.findViewById(R.id.lv_match), false);
		// The count is checked only after settle(), so a failed reload has had its chance to clear
		// the list.
		settle();
		assertEquals(3, rows(lv));
		online();
		// The first match row opens the info screen, whose name is polled until the data arrives.
		MatchInfoActivity info = tapRow(match, lv, 0, R.id.rl_match_item, MatchInfoActivity.class);
		waitFor("match", () -> "广场舞大赛第1站".equals(text(info, R.id.tv_matchinfo_name)));
		// The same MatchInfoActivity passes type bs when opened from a match and gwzs when opened
		// from an enrolment, checked further below.
		assertEquals("bs", click(info, R.id.btn_matchinfo_apply, ApplyActivity.class).getIntent().getStringExtra("type"));
		EnrolActivity enrol = launch(EnrolActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) enrol.findViewById(R.id.lv_enrol);
		waitFor("enrolments", () -> rows(ptr.getRefreshableView()) == 10);
		pull(ptr, true);
		waitFor("second page", () -> rows(ptr.getRefreshableView()) == 12);
		// Row 11 is the last of the 12 rows after paging, the second page's row, whose name ends
		// in 12.
		MatchInfoActivity einfo = tapRow(enrol, ptr.getRefreshableView(), 11, R.id.rl_match_item, MatchInfoActivity.class);
		waitFor("enrolment", () -> "歌舞团招生12期".equals(text(einfo, R.id.tv_matchinfo_name)));
		assertEquals("gwzs", click(einfo, R.id.btn_matchinfo_apply, ApplyActivity.class).getIntent().getStringExtra("type"));
	}

	@Test
	public void commonwealRowsOpenTheirPageAndAnUnknownIdSaysSo() {
		CommonwealActivity cw = launch(CommonwealActivity.class, null);
		ListView lv = list(cw, R.id.lv_commonweal);
		waitFor("commonweal", () -> rows(lv) == 3);
		// Row 1 is the second item, so its page must contain the name ending in 2.
		CommonwealInfoActivity info = tapRow(cw, lv, 1, R.id.rl_teamactivity_item, CommonwealInfoActivity.class);
		waitFor("page", () -> loadedHtml(info, R.id.wv_commonwealinfo) != null);
		assertTrue(loadedHtml(info, R.id.wv_commonwealinfo).contains("公益演出进社区2"));
		// An id of 999 gets the failure toast instead of a page.
		launch(CommonwealInfoActivity.class, new Intent().putExtra("id", 999L));
		waitForToast("获取信息失败");
	}

	@Test
	public void trainingsTeachersAndTrainingSignUp() {
		TrainActivity train = launch(TrainActivity.class, null);
		ListView trainings = list(train, R.id.lv_train), teachers = list(train, R.id.lv_train_teacher);
		// Both lists must reach four rows; they are read directly, not through tapRow's offset.
		waitFor("four each", () -> rows(trainings) == 4 && rows(teachers) == 4);
		// The "more" links open the shared list with index 2 for trainings and 3 for teachers.
		assertEquals(2, click(train, R.id.tv_train_more, AllTeamActivity.class).getIntent().getIntExtra("index", -1));
		assertEquals(3, click(train, R.id.tv_train_teacher_more, AllTeamActivity.class).getIntent().getIntExtra("index", -1));
		TeacherActivity teacher = tapRow(train, teachers, 1, R.id.rl_personal_item, TeacherActivity.class);
		waitFor("teacher", () -> "王老师".equals(text(teacher, R.id.tv_teacher_name_show)));
		assertEquals("女", text(teacher, R.id.tv_teacher_sex_choose));
		// The second training row must show the teacher checked just above and its own title.
		TrainInfoActivity info = tapRow(train, trainings, 1, R.id.rl_train_item, TrainInfoActivity.class);
		waitFor("training", () -> "王老师".equals(text(info, R.id.tv_traininfo_teacher)));
		assertEquals("舞蹈培训班2期", text(info, R.id.tv_traininfo_title));
		loggedIn("15");
		ApplyActivity full = click(info, R.id.btn_traininfo_sure, ApplyActivity.class);
		assertEquals("peixun", full.getIntent().getStringExtra("type"));
		type(full, R.id.et_apply_name, "丽丽");
		type(full, R.id.et_apply_phone, "13800000001");
		click(full.findViewById(R.id.btn_apply_sure));
		// User 15's attempt from this training's form is refused with the toast for a repeat or a
		// full list.
		waitForToast("您已经报名过了或报名名额已满！");
		// Signing up for training 3 through the form does succeed.
		MineTest.apply(3, "peixun");
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		ListView again = list(launch(TrainActivity.class, null), R.id.lv_train);
		// A fresh TrainActivity must show a sign-up count of 1 on the row at adapter position 2,
		// used as is without tapRow's header offset.
		waitFor("count risen", () -> rows(again) == 4 && "已报名：1".equals(((android.widget.TextView) again.getAdapter()
				.getView(2, null, again).findViewById(R.id.tv_train_info)).getText().toString()));
	}
}
