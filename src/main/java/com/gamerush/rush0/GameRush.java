/*
 * Cocos2d-x game activity. After the base setup it creates the AdMob helper, which registers
 * itself as the shared instance, and inits the purchase helper. That purchase helper is shut down
 * before the base teardown.
 */
package com.gamerush.rush0;

import android.os.Bundle;

import com.game.extensions.GoogleIAPHelper;
import com.game.extensions.ads.GameAdMobHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameRush extends Cocos2dxActivity {

	private GoogleIAPHelper iapHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new GameAdMobHelper(this);
		iapHelper = new GoogleIAPHelper(this);
		iapHelper.init();
	}

	@Override
	protected void onDestroy() {
		iapHelper.onDestroy();
		super.onDestroy();
	}
}
