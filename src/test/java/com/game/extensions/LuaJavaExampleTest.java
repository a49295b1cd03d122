/*
 * Checks that LuaJavaExample's callbacks reach Lua with the right function id and text. The
 * id-based purchase callbacks must also reset GoogleIAPHelper.TEMP_LUA_FUNC_ID to 0.
 */
package com.game.extensions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;

public class LuaJavaExampleTest extends GameTest {

	@Test
	public void xxdoCallBackGivesTheLuaFunction200() {
		LuaJavaExample.xxdoCallBack(4, "any");
		assertEquals(Arrays.asList("4:200"), Cocos2dxLuaJavaBridge.CALLS);
	}

	@Test
	public void purchaseCallbacksReachLuaAndClearTheFunctionId() {
		LuaJavaExample.purchaseDiamondCallback(140);
		GoogleIAPHelper.TEMP_LUA_FUNC_ID = 7;
		// The id is set first because the callback is expected to clear it. Lua gets
		// "innerMsgParam", not the amount.
		LuaJavaExample.purchaseDiamondDemoCallback(247, 7);
		assertEquals(0, GoogleIAPHelper.TEMP_LUA_FUNC_ID);
		GoogleIAPHelper.TEMP_LUA_FUNC_ID = 9;
		LuaJavaExample.purchaseGiftBagCallback("5", 9);
		assertEquals(0, GoogleIAPHelper.TEMP_LUA_FUNC_ID);
		assertEquals(Arrays.asList("purchaseDiamondCallback:140", "7:innerMsgParam", "9:5"),
				Cocos2dxLuaJavaBridge.CALLS);
	}
}
