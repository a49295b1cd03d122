/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
 * only the members the game's Java code calls. There is no GL view or GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	/** The running game activity. */
	public static Cocos2dxActivity getContext() {
		return sContext;
	}

	/** Runs the task at once, on the calling thread: there is no GL thread here. */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}

	public void showDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
