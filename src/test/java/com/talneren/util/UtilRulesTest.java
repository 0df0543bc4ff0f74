/*
 * Checks the validation helpers, the network helpers and the StaticUtils slot store directly, with
 * no server. Each network case first sets the active network on the shadow ConnectivityManager,
 * which HttpManager reads from.
 */
package com.talneren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rules that registration, login, playback and downloads rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void registerAndLoginValidation() {
		// A mobile number needs 11 digits: a leading 13 passes, while a leading 12 or 10 digits
		// fails.
		assertTrue(ValidateUtil.isMobile("13812345678"));
		assertFalse(ValidateUtil.isMobile("12812345678"));
		assertFalse(ValidateUtil.isMobile("1381234567"));
		// An email needs a dotted domain and no spaces in the local part.
		assertTrue(ValidateUtil.isEmail("li.ming@mail.example.com"));
		assertFalse(ValidateUtil.isEmail("li.ming@example"));
		assertFalse(ValidateUtil.isEmail("li ming@example.com"));
		assertTrue(ValidateUtil.UserName("zhang_san1"));
		// a phone number is not a user name: login then checks it as a mobile number
		assertFalse(ValidateUtil.UserName("13812345678"));
		// A name that is too short or holds a hyphen is refused, while letters, digits and an
		// underscore pass.
		assertFalse(ValidateUtil.UserName("abc"));
		assertFalse(ValidateUtil.UserName("ab-cd"));
	}

	@Test
	public void networkChecks() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A connected mobile network counts as available but not as wifi. A disconnected wifi
		// network counts as neither, and no active network at all is unavailable.
		assertTrue(HttpManager.isNetworkAvailable(ctx));
		assertFalse(HttpManager.isWifiActive(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HttpManager.isWifiActive(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(HttpManager.isNetworkAvailable(ctx));
		assertFalse(HttpManager.isWifiActive(ctx));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(HttpManager.isNetworkAvailable(ctx));
	}

	@Test
	public void failedGetGivesNullAndUnansweredSlotsAreEmpty() throws Exception {
		// Binding port 0 and closing the socket gives a local port with nothing listening, so the
		// GET fails and must return null instead of throwing.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		assertNull(HttpManager.getStringContent("http://127.0.0.1:" + port + "/none"));
		// Slot 3 gives back what was set. Slots never set, 2 for the Duo getter and 99 for the Dan
		// getter, read as an empty string.
		StaticUtils.setDuoListSize(3, "A,C");
		assertEquals("A,C", StaticUtils.getDuoListSize(3));
		assertEquals("", StaticUtils.getDuoListSize(2));
		assertEquals("", StaticUtils.getDanListSize(99));
	}
}
