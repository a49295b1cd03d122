/*
 * Tests Utils' device, network, file, Lua-call and dialog helpers against the running activity.
 * Device state is set through Robolectric shadows of the telephony and connectivity services. Each
 * check reads what the helper left behind: a return value, the next started intent, the latest
 * alert or toast, the recorded Lua calls, or a file in the app's files directory.
 */
package com.game.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class UtilsTest extends GameTest {

	@Test
	public void deviceInfoComesFromTheHost() {
		assertEquals("1.0.1", Utils.getAppVersionName());
		assertEquals(Build.MODEL, Utils.getModel());
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		// With a device id set, getUDID returns it. Once the read-phone-state permission is
		// removed, it returns an empty string instead of failing.
		telephony.setDeviceId("356938035643809");
		assertEquals("356938035643809", Utils.getUDID());
		telephony.setReadPhoneStatePermission(false);
		assertEquals("", Utils.getUDID());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		Utils.openUrl("http://example.com/page");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/page", intent.getDataString());
	}

	@Test
	public void luaCallsSkipFunctionZero() {
		// Function id 0 is expected to be skipped, so only function 5 and the global call by name
		// are recorded.
		Utils.callLuaFunction(0, "lost");
		Utils.callLuaFunction(5, "five");
		Utils.callGlobalLuaFunction("onEvent", "x");
		assertEquals(Arrays.asList("5:five", "onEvent:x"), Cocos2dxLuaJavaBridge.CALLS);
	}

	@Test
	public void writeThenReadLeavesNoBackupFile() throws Exception {
		String name = new File(game.getFilesDir(), "save.txt").getPath();
		Utils.write(name, "old");
		// Writing twice must leave only the newer text and no .bk file. Reading a missing file
		// gives null.
		Utils.write(name, "level 3");
		assertEquals("level 3", Utils.read(name));
		assertFalse(new File(name + ".bk").exists());
		assertNull(Utils.read(name + ".missing"));
	}

	@Test
	public void channelLoginAndPayAnswerSuccess() {
		// didLogin stores a didLogin flag in the Cocos2dx prefs and calls the global Lua function
		// didLogin with null. login and pay answer their first function id with an empty string,
		// and pay returns true.
		Utils.didLogin();
		assertTrue(game.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, 0).getBoolean("didLogin", false));
		assertTrue(Utils.isLogin());
		Utils.login(1, 2);
		assertTrue(Utils.pay("coin", 6, 3, 4));
		assertEquals(Arrays.asList("didLogin:null", "1:", "3:"), Cocos2dxLuaJavaBridge.CALLS);
	}

	@Test
	public void networkSettingsDialogOpensWirelessSettings() {
		Utils.openNetworkSettingsDialog();
		assertEquals("网络连接不可用,是否进行设置?", latestAlertMessage());
		// Clicking the positive button of the "network unavailable, open settings?" dialog should
		// start the wireless settings screen once the looper runs.
		latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void isNetworkConnectedFollowsTheActiveNetwork() {
		assertTrue(Utils.isNetworkConnected());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkConnected());
	}

	@Test
	public void md5IsLowerCaseHexAndNullForEmpty() {
		// "abc" gives its standard MD5 digest in lower-case hex, while an empty string gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		assertNull(Utils.md5(""));
	}

	@Test
	public void toastAndMessageShow() {
		Utils.toast("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		Utils.showMessage("Title", "Text");
		assertEquals("Title", shadowOf(latestAlert()).getTitle().toString());
		assertEquals("Text", latestAlertMessage());
	}

	@Test
	public void isLowMemWhenUnder0xFA000000Bytes() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first line of /proc/meminfo, the total memory, is read in kB with every non-digit
		// removed. isLowMem must be true exactly when that total in bytes is below 0xFA000000,
		// which is 4,194,304,000. For example, 8,000,000 kB is 8,192,000,000 bytes, which is not
		// low.
		long kB = Long.parseLong(reader.readLine().replaceAll("\\D", ""));
		reader.close();
		assertEquals(kB * 1024 < 0xFA000000L, Utils.isLowMem());
	}
}
