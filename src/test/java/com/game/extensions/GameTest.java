/*
 * Base for the Robolectric tests. Before each test it resets the static state that the game's
 * startup reads, then builds the game activity through its full start lifecycle. Tests that change
 * billing or store state call start again to get a fresh activity under the new state.
 */
package com.game.extensions;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.gamerush.rush0.GameRush;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the game as its launcher does, with an unpaid store and no Lua calls yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<GameRush> controller;
	protected GameRush game;

	@Before
	public void startGame() {
		// These are static and shared across tests, so they must be reset before start, whose
		// onCreate already uses them.
		Cocos2dxLuaJavaBridge.CALLS.clear();
		IabHelper.PAID.clear();
		IabHelper.PRICES.clear();
		IabHelper.billingSupported = true;
		start();
	}

	protected void start() {
		controller = Robolectric.buildActivity(GameRush.class).setup();
		game = controller.get();
	}

	protected static void idle() {
		// Runs the tasks pending on the main looper, such as work posted with runOnUiThread or by
		// dialog clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String latestAlertMessage() {
		return shadowOf(latestAlert()).getMessage().toString();
	}
}
