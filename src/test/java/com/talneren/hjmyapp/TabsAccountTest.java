/*
 * Covers the tab shell's pages and dialogs, registration, and login and logout from Mine, against
 * the local CourseServer. Login state lives in shared preferences: "userId" holds "id", where 0
 * means logged out, and "userName" and "UserPhoto" hold the name and avatar. Tests either write
 * these directly or go through the login screen, then build a new tab shell, which reads them when
 * it is set up. The package-visible helpers shown, message and type are shared; MineListsTest uses
 * message to read a dialog's text.
 */
package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talneren.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import server.CourseServer;

/** Jobs 1-3: the tab shell, registering, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class TabsAccountTest {

	static {
		CourseServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	static String shown(View root) {
		// Collects the text of every view under root through TestHost.texts, so a check can find a
		// string anywhere on screen.
		return TestHost.texts(root, new StringBuilder()).toString();
	}

	static String message(Dialog d) {
		// Reads the textmessage view of the app's own dialog layout, so it works only for dialogs
		// built from that layout.
		return ((TextView) d.findViewById(R.id.textmessage)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Activity_Login logIn(Intent intent, String name, String password) {
		// The intent may be null, as when no screen handed one over. The click only sends the
		// request, so callers wait for isFinishing to see success.
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class, intent).setup().get();
		type(login, R.id.etuser, name);
		type(login, R.id.etpassword, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private int userId() {
		// The default of 0 also counts as logged out.
		return app.getSharedPreferences("userId", 0).getInt("id", 0);
	}

	private Activity_Regist register(String name, String password, String confirm, boolean terms) {
		// The email is built from the name, so each name has its own address. The phone number is
		// fixed, and terms sets the service-agreement checkbox.
		Activity_Regist reg = Robolectric.setupActivity(Activity_Regist.class);
		type(reg, R.id.User_name, name);
		type(reg, R.id.Edit_email, name + "@example.com");
		type(reg, R.id.Edit_Phone_number, "13900000009");
		type(reg, R.id.Edit_passWork, password);
		type(reg, R.id.Edit_affirm_passWork, confirm);
		((CheckBox) reg.findViewById(R.id.imagecheck)).setChecked(terms);
		reg.findViewById(R.id.Button_register).performClick();
		return reg;
	}

	@Test
	public void tabsExamTabAndBack() {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		// the home tab with its banner from the server
		TestHost.until(() -> shown(tabs.getWindow().getDecorView()).contains("初级会计免费学"));
		assertEquals(0, pager.getCurrentItem());
		// Clicking tab i moves the pager to (i+1)%5: courses 1, news 2, downloads 3, Mine 4, then
		// home back to 0.
		int[] tabIds = { R.id.kecheng_layout, R.id.zixun_layout, R.id.download_layout, R.id.wo_layout, R.id.shouye_layout };
		for (int i = 0; i < tabIds.length; i++) {
			tabs.findViewById(tabIds[i]).performClick();
			assertEquals((i + 1) % 5, pager.getCurrentItem());
		}
		// logged out: the exam tab asks for a login and stays home
		tabs.findViewById(R.id.kaos_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("登录之后才能进行考试！", message(ask));
		// Cancelling the login dialog leaves the pager on the home page.
		ask.findViewById(R.id._dialogbtncancle).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Back asks before leaving (its sure button ends the process, so it is only cancelled)
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗?", message(exit));
		exit.findViewById(R.id._dialogbtncancle).performClick();
		assertFalse(exit.isShowing());
		// logged in (a login opens a new tab shell): the exam page, its tab highlighted
		app.getSharedPreferences("userId", 0).edit().putInt("id", 2).commit();
		app.getSharedPreferences("userName", 0).edit().putString("userName", "李四").commit();
		Activity_Tabs in = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		in.findViewById(R.id.kaos_layout).performClick();
		assertEquals(5, ((ViewPager) in.findViewById(R.id.viewpage)).getCurrentItem());
		assertEquals(in.getResources().getColor(R.color.lanse), ((TextView) in.findViewById(R.id.kaos_textView)).getCurrentTextColor());
		assertEquals("李四", ((TextView) in.findViewById(R.id.logingtext_da)).getText().toString());
	}

	@Test
	public void registerThenLogIn() {
		Activity_Regist reg = register("wangwu", "abc123", "abc123", true);
		// A successful registration finishes the screen and starts the login screen; that intent
		// is handed to logIn.
		TestHost.until(reg::isFinishing);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
		Activity_Login login = logIn(next, "wangwu", "abc123");
		TestHost.until(login::isFinishing);
		// The new account must get an id above 2, and its name is stored in the userName
		// preferences.
		assertTrue(userId() > 2);
		assertEquals("wangwu", app.getSharedPreferences("userName", 0).getString("userName", null));
	}

	@Test
	public void registrationRefusals() {
		// A mismatched confirmation and an unticked agreement are refused at once with a toast,
		// before any request. A taken name is refused by the server, so its toast is waited for,
		// and the screen stays open.
		register("zhaoliu", "abc123", "abc124", true);
		assertEquals("输入的密码不对应,请重新输入", ShadowToast.getTextOfLatestToast());
		register("zhaoliu", "abc123", "abc123", false);
		assertEquals("不接受服务协议不能注册", ShadowToast.getTextOfLatestToast());
		Activity_Regist taken = register("lisi", "abc123", "abc123", true);
		TestHost.until(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(taken.isFinishing());
		// a reply that is not JSON: the spinner closes and the failure shows
		CourseServer.answer("user/register", "busy");
		try {
			register("zhaoliu", "abc123", "abc123", true);
			TestHost.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CourseServer.restore("user/register");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logInThenLogOutFromMine() {
		// the password goes in the body, not in an address that caches and logs keep
		StringBuffer asked = new StringBuffer();
		// HttpURLConnection asks the default ResponseCache for each request, so get records every
		// URI requested; returning null sends each request on to the network.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				asked.append(uri).append('\n');
				return null;
			}

			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		Activity_Login login = logIn(null, "test", "123456");
		try {
			TestHost.until(login::isFinishing);
		} finally {
			// The cache is cleared in finally so later tests do not record URIs, even when the
			// wait fails.
			ResponseCache.setDefault(null);
		}
		assertTrue(asked.toString().contains("user/login"));
		// The login URI was recorded, but the password string appears in none of the recorded
		// URIs.
		assertFalse(asked.toString().contains("123456"));
		assertEquals(1, userId());
		assertEquals("测试学员", app.getSharedPreferences("userName", 0).getString("userName", null));
		// The avatar preference holds a path or address ending in avatar1.png.
		assertTrue(app.getSharedPreferences("UserPhoto", 0).getString("avatar", "").endsWith("avatar1.png"));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Activity_Tabs.class.getName(), next.getComponent().getClassName());
		// the tab shell under the login closes, so only one forwards the shortcut broadcasts
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class, next).setup().get();
		tabs.findViewById(R.id.wo_layout).performClick();
		TextView name = (TextView) tabs.findViewById(R.id.logingtext);
		assertEquals("测试学员", name.getText().toString());
		// Quit asks first. After the sure button, the id is back to 0, the label shows the login
		// prompt again and the quit entry is hidden.
		tabs.findViewById(R.id.quit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertEquals(0, userId());
		assertEquals("立即登录", name.getText().toString());
		assertEquals(View.GONE, tabs.findViewById(R.id.quit_layout).getVisibility());
	}

	@Test
	public void loginRefusals() {
		// An empty name is refused locally with a toast, so no wait is needed. A wrong password is
		// refused by the server: the screen stays open, its dialog closes and no id is stored.
		Activity_Login login = logIn(null, "", "123456");
		assertEquals("用户名不能为空..", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etuser, "test");
		type(login, R.id.etpassword, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		TestHost.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, userId());
	}
}
