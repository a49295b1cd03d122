/*
 * Static entry points that forward bottom, interstitial and middle ad requests to the
 * GameAdMobHelper singleton. The two-argument interstitial call also stores the caller's id and
 * message in SingalMap.
 */
package com.game.extensions;

import com.game.extensions.ads.GameAdMobHelper;

import java.util.HashMap;
import java.util.Map;

public class GameAdsUtils {
	/**
	 * Keeps only the latest funcId and funcMsg pair, since each call overwrites both keys; it is a
	 * plain HashMap with no synchronization.
	 */
	public static Map<String, Object> SingalMap = new HashMap<String, Object>();
	public static void showGameAds() {
		GameAdMobHelper.getInstance().showBottomAds();
	}
	public static void closeGameAds() {
		GameAdMobHelper.getInstance().removeBottomAds();
	}
	public static void showGameInterstitialAds() {
		GameAdMobHelper.getInstance().showInterstitialAds();
	}
	public static void showGameInterstitialAds(String callMsg,int funcId) {
		GameAdMobHelper.getInstance().showInterstitialAds();
		SingalMap.put("funcId", funcId);
		SingalMap.put("funcMsg", callMsg);
	}
	public static void showGameMiddleAds() {
		GameAdMobHelper.getInstance().showMiddleAds();
	}
}
