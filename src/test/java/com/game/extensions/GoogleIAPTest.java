/*
 * Tests the purchase flow from the Lua-facing calls through GoogleIAPHelper to IabHelper. Each
 * test sets the paid skus and known prices in IabHelper.PAID and PRICES. Results are read from the
 * latest alert's message and from the Lua calls in CALLS, after idle has run any posted work.
 */
package com.game.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

public class GoogleIAPTest extends GameTest {

	@Test
	public void startSetsUpBillingAndRestoresOwnedPurchases() {
		assertTrue(GoogleIAPHelper.getInstance().isIAPOk());
		// The first start finds nothing to restore. After coins_100 is marked paid, a fresh start
		// is expected to report 100 coins to restore.
		assertEquals("无需要Restore的Order", latestAlertMessage());
		IabHelper.PAID.add("coins_100");
		start();
		assertEquals("查询到有100金币需要恢复", latestAlertMessage());
	}

	@Test
	public void purchasesNeedBillingReady() {
		// Billing must be turned off before start, because setup runs in onCreate. A later
		// purchase then reports that Google Play setup failed instead of buying.
		IabHelper.billingSupported = false;
		start();
		assertTrue(latestAlertMessage().startsWith("Error: Problem setting up in-app billing"));
		LuaJavaExample.purchaseDiamond("3");
		idle();
		assertTrue(latestAlertMessage().startsWith("Google Play初始化失败"));
	}

	@Test
	public void purchaseIAPBuysCoin45() {
		IabHelper.PAID.add("coin_45");
		// purchaseIAP with an empty argument is expected to buy coin_45 and report 45 through
		// purchaseDiamondCallback.
		LuaJavaExample.purchaseIAP("");
		idle();
		assertEquals(Arrays.asList("purchaseDiamondCallback:45"), Cocos2dxLuaJavaBridge.CALLS);
	}

	@Test
	public void purchaseDiamondDeliversCoinsOnlyWhenPaid() {
		// Index "2" maps to coin_140 here, and "3" maps to coin_247 below. Unpaid, the purchase
		// ends in an error alert with no Lua call. Once paid, 140 is delivered and the sku is
		// consumed, so it leaves PAID.
		LuaJavaExample.purchaseDiamond("2");
		idle();
		assertTrue(latestAlertMessage().startsWith("Error: Error purchasing"));
		assertEquals(Collections.emptyList(), Cocos2dxLuaJavaBridge.CALLS);
		IabHelper.PAID.add("coin_140");
		LuaJavaExample.purchaseDiamond("2");
		idle();
		assertEquals(Arrays.asList("purchaseDiamondCallback:140"), Cocos2dxLuaJavaBridge.CALLS);
		assertFalse(IabHelper.PAID.contains("coin_140"));
	}

	@Test
	public void purchaseDiamondDemoKeepsTheFunctionId() {
		IabHelper.PAID.add("coin_247");
		// Function id 7 is expected to remain in TEMP_LUA_FUNC_ID after delivery, while the amount
		// still goes to purchaseDiamondCallback by name.
		LuaJavaExample.purchaseDiamondDemo("3", 7);
		idle();
		assertEquals(7, GoogleIAPHelper.TEMP_LUA_FUNC_ID);
		assertEquals(Arrays.asList("purchaseDiamondCallback:247"), Cocos2dxLuaJavaBridge.CALLS);
	}

	@Test
	public void purchaseGiftBagAnswersTheLuaFunction() {
		IabHelper.PAID.add("heart_5");
		// heart_5 answers function 9 with "5", and the bag "first" answers with "giftbag callback"
		// plus a success alert. An unknown bag gets "Goods Not Exsits." at once, without idle.
		LuaJavaExample.purchaseGiftBag("heart_5", 9);
		idle();
		IabHelper.PAID.add("first");
		LuaJavaExample.purchaseGiftBag("first", 9);
		idle();
		assertEquals("支付成功", shadowOf(latestAlert()).getTitle().toString());
		assertEquals(Arrays.asList("9:5", "9:giftbag callback"), Cocos2dxLuaJavaBridge.CALLS);
		LuaJavaExample.purchaseGiftBag("Unknown bag", 9);
		assertEquals("Goods Not Exsits.", latestAlertMessage());
	}

	@Test
	public void purchaseDiamondBySku() {
		IabHelper.PAID.add("coin_540");
		GoogleIAPHelper.getInstance().purchaseDiamond("coin_540");
		idle();
		assertEquals(Arrays.asList("purchaseDiamondCallback:540"), Cocos2dxLuaJavaBridge.CALLS);
		GoogleIAPHelper.getInstance().purchaseDiamond("coin_9");
		assertEquals("Goods Not Exsits.", latestAlertMessage());
	}

	@Test
	public void getPriceFillsThePriceList() {
		IabHelper.PRICES.put("coins_100", "$0.99");
		GoogleIAPHelper.getInstance().getPrice();
		// PRICES knows only coins_100, so the list holds null for the helper's first product and
		// "$0.99" for its second.
		assertEquals(Arrays.asList(null, "$0.99"), GoogleIAPHelper.getInstance().getPriceList());
	}

	@Test
	public void activityEndDisposesBilling() {
		controller.destroy();
		// Destroying the activity is expected to leave the helper with no IabHelper.
		assertNull(GoogleIAPHelper.getInstance().getIabHelper());
	}
}
