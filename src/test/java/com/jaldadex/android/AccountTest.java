package com.jaldadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void quickRegisterBindsTheInstallTokenAndOpensHome() throws Exception {
		MainService.activitys.clear();
		final Store store = Backend.fresh();
		final Activity zhuce = StartApp.launch();
		String token = LoginData.Lorrorex.readToken(zhuce);
		assertNotNull(token);
		((EditText) zhuce.findViewById(R.id.zhuce_)).setText("Quiet Otter");
		zhuce.findViewById(R.id.zhuce_button1).performClick();
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(zhuce).getNextStartedActivity()) != null);
		assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Quiet Otter", store.accountByToken(token).nickname);
	}

	private final Context app = RuntimeEnvironment.getApplication();

	/** A fresh server, a saved install token and no screen left registered by an earlier test. */
	private Store serverWithToken(String token) throws Exception {
		MainService.activitys.clear();
		LoginData.Lorrorex.saveToken(app, token);
		return Backend.fresh();
	}

	private static Store.Account member(Store store, String passport, String password, String token) {
		Store.Account a = store.createAccount("Member");
		a.passport = passport;
		a.password = password;
		if (token != null) store.bind(token, a);
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void awaitToast(int text) throws Exception {
		String s = app.getString(text);
		Backend.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void awaitStarted(Activity a, Class<?> target) throws Exception {
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(target.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void processStartInstallsCrashHandlerUserAgentAndTimeTexts() {
		assertTrue(app instanceof CrashApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(new WebView(app).getSettings().getUserAgentString(), Application.UA);
		assertEquals("5 min ago", Utils.time2agoStr(System.currentTimeMillis() - 5 * 60000L));
	}

	@Test
	public void fullRegisterChecksItsFieldsAndTheNameAndOpensHome() throws Exception {
		Store store = serverWithToken("t-full");
		member(store, "taken@example.org", "secret1", null);
		Activity a = Robolectric.buildActivity(Zhuce2Activity.class).setup().get();
		type(a, R.id.zhuce2_, "Quiet Otter");
		type(a, R.id.zhuce2_login_name, "taken@example.org");
		a.findViewById(R.id.zhuce2_button1).performClick();
		assertEquals(app.getString(R.string.settinglose), ShadowToast.getTextOfLatestToast());
		type(a, R.id.zhuce2_login_password, "secret2");
		a.findViewById(R.id.zhuce2_button1).performClick();
		awaitToast(R.string.emailnotvalid);
		type(a, R.id.zhuce2_login_name, "otter@example.org");
		a.findViewById(R.id.zhuce2_button1).performClick();
		awaitStarted(a, Home.class);
		Store.Account made = store.accountByToken("t-full");
		assertEquals("otter@example.org", made.passport);
		assertEquals("secret2", made.password);
		assertTrue(LoginData.Lorrorex.isLogined(a));
	}

	@Test
	public void loginReportsUnknownNameAndWrongPasswordThenBindsTheToken() throws Exception {
		Store store = serverWithToken("t-login");
		Store.Account m = member(store, "otter@example.org", "secret1", null);
		Activity a = Robolectric.buildActivity(DengluActivity.class).setup().get();
		type(a, R.id.account_num, "nobody@example.org");
		type(a, R.id.pass_num, "secret1");
		a.findViewById(R.id.denglu_button1).performClick();
		awaitToast(R.string.yetname);
		type(a, R.id.account_num, "otter@example.org");
		type(a, R.id.pass_num, "wrong-one");
		a.findViewById(R.id.denglu_button1).performClick();
		awaitToast(R.string.pwderror);
		assertEquals("", ((EditText) a.findViewById(R.id.pass_num)).getText().toString());
		assertNull(store.accountByToken("t-login"));
		type(a, R.id.pass_num, "secret1");
		a.findViewById(R.id.denglu_button1).performClick();
		awaitStarted(a, Home.class);
		assertSame(m, store.accountByToken("t-login"));
	}

	@Test
	public void guestGetsALoginNameUnlessTaken() throws Exception {
		Store store = serverWithToken("t-guest");
		member(store, "taken@example.org", "secret1", null);
		Store.Account guest = store.createAccount("Guest");
		store.bind("t-guest", guest);
		Activity a = Robolectric.buildActivity(SettingLoginName.class).setup().get();
		type(a, R.id.set_login_name, "taken@example.org");
		type(a, R.id.set_login_pass, "secret2");
		type(a, R.id.set_login_pass2, "secret2");
		a.findViewById(R.id.sl_upward_button).performClick();
		awaitToast(R.string.settinglose);
		type(a, R.id.set_login_name, "guest@example.org");
		a.findViewById(R.id.sl_upward_button).performClick();
		awaitStarted(a, Home.class);
		assertEquals("guest@example.org", guest.passport);
		assertEquals("secret2", guest.password);
	}

	@Test
	public void changePasswordNeedsTheCurrentOne() throws Exception {
		Store store = serverWithToken("t-pwd");
		Store.Account m = member(store, "otter@example.org", "secret1", "t-pwd");
		Activity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
		type(a, R.id.old_pass, "wrong-one");
		type(a, R.id.new_pass, "secret2");
		type(a, R.id.new_pass2, "secret2");
		a.findViewById(R.id.sp_upward_button).performClick();
		awaitToast(R.string.changepwd_error);
		assertEquals("secret1", m.password);
		type(a, R.id.old_pass, "secret1");
		a.findViewById(R.id.sp_upward_button).performClick();
		awaitToast(R.string.changepwd_successful);
		assertEquals("secret2", m.password);
		assertTrue(a.isFinishing());
	}

	@Test
	public void preferencesAreStoredInConfiguration() throws Exception {
		Store store = serverWithToken("t-pref");
		Store.Account m = member(store, "otter@example.org", "secret1", "t-pref");
		m.identityVerification = "1";
		m.messageAllow = "2";
		m.notifications = "7";
		MainService.sendTask(new Task(517, null, app));
		Backend.await(() -> "7".equals(Configuration.getMessagePush(app)));
		assertEquals("1", Configuration.getValid(app));
		assertEquals("2", Configuration.getMessageSetting(app));
	}

	/** Home as the app opens it: its init() runs the check-in (Account.ashx/Signin). */
	private Home checkIn() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	@Test
	public void checkInWithoutAccountSavesIdZeroAndOpensLogin() throws Exception {
		serverWithToken("t-none");
		LoginData.saveID(app, 5);
		Home home = checkIn();
		awaitStarted(home, DengluActivity.class);
		assertEquals(0, LoginData.readID(app));
	}

	@Test
	public void checkInSavesTheUserIdAndOffersANewerVersion() throws Exception {
		Store store = serverWithToken("t-in");
		Store.Account m = member(store, "otter@example.org", "secret1", "t-in");
		Store.Version v = new Store.Version();
		v.code = Application.getVersionCode(app) + 1;
		v.name = "Lorrorex 2";
		v.version = "2.0";
		store.setLatestVersion(v);
		checkIn();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(m.id, LoginData.readID(app));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
	}
}
