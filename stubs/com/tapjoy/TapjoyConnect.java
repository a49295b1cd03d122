/*
 * Stand-in for Tapjoy's TapjoyConnect (Tapjoy is not part of this project): the player's points
 * total is kept here, and the offer wall is a plain window on the game activity with no offers.
 */
package com.tapjoy;

import android.app.AlertDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TapjoyConnect {
	public static final String CURRENCY_NAME = "points";

	private static TapjoyConnect instance;
	private int pointTotal;

	public static TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		return instance;
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		pointTotal += amount;
		notifier.getAwardPointsResponse(CURRENCY_NAME, pointTotal);
	}

	public void showOffers() {
		new AlertDialog.Builder(Cocos2dxActivity.getContext()).setTitle("Offers")
				.setMessage("No offers right now.").setPositiveButton("OK", null).show();
	}
}
