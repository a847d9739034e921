/*
 * Drives the account screens end to end against the local test server: registering, logging in,
 * password rules, forgotten and changed passwords, logout, the mine tab's rows and the profile
 * form. Steps that reach the server wait for their toast, while checks made on the device read the
 * latest toast at once, since that toast shows before any request. The seed holds account 15,
 * named lili, with phone 13800000001 and password abc123, which several tests use.
 */
package com.brarovia.project_dance;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the store that loggedIn writes and the assertions read.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private MainActivity mineTab() {
		// The app's start screen leads to MainActivity through im_next, and ll_mine switches it to
		// the mine tab.
		MainActivity main = click(launch(FirstActivity.class, null), R.id.im_next, MainActivity.class);
		click(main.findViewById(R.id.ll_mine));
		return main;
	}

	/**
	 * Returns the same activity so a test can keep driving it or check that it stayed open.
	 */
	private LoginActivity login(LoginActivity login, String name, String pass) {
		type(login, R.id.et_login_phone, name);
		type(login, R.id.et_login_pass, pass);
		click(login.findViewById(R.id.btn_login_sure));
		return login;
	}

	@Test
	public void registeringFillsTheLoginFormAndThatLoginShowsInTheMineHeader() {
		MainActivity main = mineTab();
		LoginActivity login = click(main, R.id.rl_mine_head, LoginActivity.class);
		RegisterActivity register = click(login, R.id.tv_login_register, RegisterActivity.class);
		EditText phone = (EditText) register.findViewById(R.id.et_register_phone);
		phone.setText("13800000001");
		// Focusing the phone field and then the name field takes focus away from the phone, which
		// starts the availability check; 13800000001 is already registered in the seed.
		phone.requestFocus();
		register.findViewById(R.id.et_register_name).requestFocus();
		waitForToast("手机号已存在！");
		phone.setText("13911112222");
		phone.requestFocus();
		register.findViewById(R.id.et_register_name).requestFocus();
		waitForToast("手机号可用！");
		type(register, R.id.et_register_name, "meimei");
		type(register, R.id.et_register_pass, "pass123");
		type(register, R.id.et_register_pass_sure, "pass123");
		type(register, R.id.et_register_email, "meimei@example.com");
		click(register.findViewById(R.id.btn_register_sure));
		waitForToast("注册成功！");
		// Registering finishes the register screen, and its result fills the login form with the
		// new phone and password.
		returnResult(login, register);
		assertEquals("13911112222", text(login, R.id.et_login_phone));
		assertEquals("pass123", text(login, R.id.et_login_pass));
		click(login.findViewById(R.id.btn_login_sure));
		waitForToast("登录成功！");
		// Login stores status "1" and the account name in userInfo.
		assertEquals("1", prefs().getString("status", ""));
		assertEquals("meimei", prefs().getString("user_name", ""));
		returnResult(main, login);
		waitFor("alias in header", () -> "meimei".equals(text(main, R.id.tv_mine_head)));
		// The same name again is taken.
		RegisterActivity again = launch(RegisterActivity.class, null);
		// The phone is new, so only the account name can cause the refusal; the form stays open
		// for another try.
		type(again, R.id.et_register_phone, "13933334444");
		type(again, R.id.et_register_name, "meimei");
		type(again, R.id.et_register_pass, "pass123");
		type(again, R.id.et_register_pass_sure, "pass123");
		click(again.findViewById(R.id.btn_register_sure));
		waitForToast("注册失败，帐号已存在！");
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerChecksPhoneNamePasswordRuleAndMatchBeforeSending() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		// Each click stops at the first failing check, in the order phone, name, password rule,
		// match; the toast is there at once because nothing is sent.
		type(register, R.id.et_register_phone, "12345");
		click(register.findViewById(R.id.btn_register_sure));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_phone, "13955556666");
		click(register.findViewById(R.id.btn_register_sure));
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_name, "nana");
		type(register, R.id.et_register_pass, "abc");
		click(register.findViewById(R.id.btn_register_sure));
		assertEquals("密码必须由6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_pass, "abc12345");
		type(register, R.id.et_register_pass_sure, "abc12346");
		click(register.findViewById(R.id.btn_register_sure));
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Nothing was sent: the account does not exist.
		login(launch(LoginActivity.class, null), "nana", "abc12345");
		waitForToast("帐号或密码错误");
	}

	@Test
	public void theRegisterScreensLoginLinkReturnsToTheLoginForm() {
		LoginActivity login = launch(LoginActivity.class, null);
		RegisterActivity register = click(login, R.id.tv_login_register, RegisterActivity.class);
		click(register.findViewById(R.id.tv_register_login));
		// The login link only finishes the register screen; the login form gets no data back.
		returnResult(login, register);
		assertFalse(login.isFinishing());
		assertEquals("", text(login, R.id.et_login_phone));
	}

	@Test
	public void loginByAccountNameAndAWrongPasswordStays() {
		// The password is well formed, so the server answers and rejects it.
		LoginActivity login = login(launch(LoginActivity.class, null), "lili", "wrong1");
		waitForToast("帐号或密码错误");
		assertFalse(login.isFinishing());
		login(login, "lili", "abc");
		assertEquals("密码必须由6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());
		login(login, "lili", "abc123");
		waitForToast("登录成功！");
		// Logging in by account name stores the seed account's id 15, and the result handed back
		// carries result 1.
		assertEquals("15", prefs().getString("user_id", ""));
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("result", -1));
		// The forgotten-password link is checked on the same screen, after the successful login.
		click(login, R.id.tv_login_forget, ForgetActivity.class);
	}

	@Test
	public void forgottenPasswordMailGoesOnlyToAKnownEmail() {
		ForgetActivity forget = launch(ForgetActivity.class, null);
		// The field under this id takes an email address, not a phone.
		type(forget, R.id.et_forget_phone, "nobody@example.com");
		click(forget.findViewById(R.id.btn_forget_sure));
		waitForToast("邮箱不正确！");
		assertFalse(forget.isFinishing());
		type(forget, R.id.et_forget_phone, "lili@example.com");
		click(forget.findViewById(R.id.btn_forget_sure));
		waitForToast("发送成功！");
		assertTrue(forget.isFinishing());
		// The server records each sent mail by address; exactly one went out.
		assertEquals(java.util.List.of("lili@example.com"), server.mails());
	}

	@Test
	public void changedPasswordWorksForTheNextLogin() {
		// Writes a stored login for account 15 without going through the login screen.
		loggedIn("15");
		SetActivity set = launch(SetActivity.class, null);
		PasReviseActivity pas = click(set, R.id.rl_set_change, PasReviseActivity.class);
		click(pas.findViewById(R.id.btn_sure_pas));
		assertEquals("请输入原密码！", ShadowToast.getTextOfLatestToast());
		type(pas, R.id.et_old_pas, "wrong12");
		type(pas, R.id.et_new_pas, "newpass1");
		type(pas, R.id.et_sure_pas, "newpass2");
		click(pas.findViewById(R.id.btn_sure_pas));
		// The new passwords are compared before the old one is sent, so the wrong old password is
		// not reported yet.
		assertEquals("两次密码必须输入一致", ShadowToast.getTextOfLatestToast());
		type(pas, R.id.et_sure_pas, "newpass1");
		click(pas.findViewById(R.id.btn_sure_pas));
		waitForToast("原密码错误");
		type(pas, R.id.et_old_pas, "abc123");
		click(pas.findViewById(R.id.btn_sure_pas));
		waitForToast("修改成功！");
		assertTrue(pas.isFinishing());
		// The seed account's phone now logs in with the new password.
		login(launch(LoginActivity.class, null), "13800000001", "newpass1");
		waitForToast("登录成功！");
	}

	@Test
	public void logoutClearsTheMineHeaderAndAboutShowsTheShippedPage() throws Exception {
		loggedIn("15");
		MainActivity main = mineTab();
		// The header shows the account's alias 丽丽 from the server, so the test waits for the
		// request.
		waitFor("alias in header", () -> "丽丽".equals(text(main, R.id.tv_mine_head)));
		SetActivity set = click(main, R.id.rl_mine_set, SetActivity.class);
		AboutActivity about = click(set, R.id.rl_set_about, AboutActivity.class);
		String url = shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl();
		// About loads a page shipped in the app's assets, and that page must name the app.
		assertEquals("file:///android_asset/about.html", url);
		try (InputStream in = about.getAssets().open("about.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(about.getString(R.string.app_name)));
		}
		click(set.findViewById(R.id.btn_set_exit));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// Logout leaves user_id set to "-1" rather than removing it.
		assertEquals("-1", prefs().getString("user_id", ""));
		returnResult(main, set);
		assertEquals("未登录", text(main, R.id.tv_mine_head));
		click(main, R.id.rl_mine_concern, LoginActivity.class);
	}

	@Test
	public void mineRowsOpenTheirScreensWhenLoggedInAndLoginOtherwise() {
		MainActivity main = mineTab();
		int[] rows = { R.id.rl_mine_head, R.id.rl_mine_danceteam, R.id.rl_mine_join, R.id.rl_mine_concern,
				R.id.rl_mine_favourite, R.id.rl_mine_activity, R.id.rl_mine_train, R.id.rl_mine_match, R.id.rl_mine_enrol };
		for (int row : rows) {
			// With no stored login every row sends the user to LoginActivity.
			click(main, row, LoginActivity.class);
		}
		SetActivity set = click(main, R.id.rl_mine_set, SetActivity.class);
		click(set.findViewById(R.id.rl_set_change));
		assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
		// Changing the password while logged out shows a toast and starts nothing.
		assertEquals(null, shadowOf(set).getNextStartedActivity());
		// Clearing the toasts makes the next assertion prove that exit showed its own toast.
		ShadowToast.reset();
		click(set.findViewById(R.id.btn_set_exit));
		assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
		loggedIn("15");
		MainActivity in = mineTab();
		click(in, R.id.rl_mine_head, MineActivity.class);
		// Both team rows open the same activity, told apart by the kinds extra.
		assertEquals("new", click(in, R.id.rl_mine_danceteam, MyJoinDanceteamActivity.class).getIntent().getStringExtra("kinds"));
		assertEquals("join", click(in, R.id.rl_mine_join, MyJoinDanceteamActivity.class).getIntent().getStringExtra("kinds"));
		click(in, R.id.rl_mine_concern, MyConcernActivity.class);
		click(in, R.id.rl_mine_favourite, MyFavouriteActivity.class);
		String[] applies = { "activity", "train", "match", "enrol" };
		int[] applyRows = { R.id.rl_mine_activity, R.id.rl_mine_train, R.id.rl_mine_match, R.id.rl_mine_enrol };
		for (int i = 0; i < 4; i++) {
			// The four apply rows share MyApplyActivity and differ only in the apply extra.
			assertEquals(applies[i], click(in, applyRows[i], MyApplyActivity.class).getIntent().getStringExtra("apply"));
		}
	}

	/**
	 * NATIVE graphics give real layout sizes, which the save-button check below needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileShowsAndSavesAndTheHeaderFollows() {
		loggedIn("15");
		MainActivity main = mineTab();
		MineActivity mine = click(main, R.id.rl_mine_head, MineActivity.class);
		// The profile loads from the server, so the name field fills only after a request.
		waitFor("profile", () -> "丽丽".equals(text(mine, R.id.et_mine_name)));
		assertEquals("女", text(mine, R.id.tv_mine_sex_choose));
		assertEquals("1990-05-01", text(mine, R.id.et_mine_birthday_show));
		assertEquals("10001", text(mine, R.id.et_mine_qq));
		click(mine.findViewById(R.id.tv_mine_sex_choose));
		// Each click on the sex field steps one choice further: 女, 保密, 男.
		assertEquals("保密", text(mine, R.id.tv_mine_sex_choose));
		click(mine.findViewById(R.id.tv_mine_sex_choose));
		assertEquals("男", text(mine, R.id.tv_mine_sex_choose));
		type(mine, R.id.et_mine_name, "丽丽姐");
		type(mine, R.id.et_mine_introduce, "爱跳广场舞");
		// The whole 保存 button, at its own height, shows once the form is scrolled to it.
		View save = mine.findViewById(R.id.btn_mine_sure);
		int height = save.getHeight();
		save.measure(View.MeasureSpec.makeMeasureSpec(save.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// The laid-out height must equal the button's natural height, so the form does not squeeze
		// it.
		assertEquals(save.getMeasuredHeight(), height);
		save.requestRectangleOnScreen(new Rect(0, 0, save.getWidth(), height), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		// After scrolling it into view, the visible part must be the button's full height.
		assertTrue(save.getGlobalVisibleRect(shown) && shown.height() == height);
		click(mine.findViewById(R.id.btn_mine_sure));
		waitForToast("保存成功！");
		returnResult(main, mine);
		waitFor("new alias in header", () -> "丽丽姐".equals(text(main, R.id.tv_mine_head)));
		MineActivity again = click(main, R.id.rl_mine_head, MineActivity.class);
		waitFor("saved profile", () -> "爱跳广场舞".equals(text(again, R.id.et_mine_introduce)));
		assertEquals("男", text(again, R.id.tv_mine_sex_choose));
		click(again.findViewById(R.id.btn_mine_title_back));
		// Leaving by the back arrow hands back result 0, and the header keeps the saved alias.
		assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("result", -1));
		returnResult(main, again);
		assertEquals("丽丽姐", text(main, R.id.tv_mine_head));
	}
}
