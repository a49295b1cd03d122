/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge. There is no Lua VM here: each call of a
 * Lua function is kept, in order, in CALLS as "functionId:value" or "globalName:value", and printed.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return keep(luaFunctionId + ":" + value);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return keep(luaFunctionName + ":" + value);
	}

	private static int keep(String call) {
		CALLS.add(call);
		System.out.println("Lua call " + call);
		return 0;
	}

	/** Lua keeps no references here, so there is nothing to retain or release. */
	public static int retainLuaFunction(int luaFunctionId) {
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return 0;
	}
}
