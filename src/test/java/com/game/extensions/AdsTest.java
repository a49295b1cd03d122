/*
 * Robolectric tests of the ad calls exposed through GameAdsUtils and LuaJavaExample. They count
 * AdView children of the content frame, check their gravity, click the interstitial's close
 * button, and read the Lua calls recorded in Cocos2dxLuaJavaBridge.CALLS. The Tapjoy test compares
 * point totals read before and after an offer.
 */
package com.game.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends GameTest {

	/**
	 * Only direct children of the content frame are counted, which is where addContentView puts
	 * the banners.
	 */
	private List<AdView> adViews() {
		ViewGroup content = game.findViewById(android.R.id.content);
		List<AdView> ads = new ArrayList<AdView>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				ads.add((AdView) content.getChildAt(i));
			}
		}
		return ads;
	}

	private static int gravity(View view) {
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	@Test
	public void bannerShowsAtTheBottomOnceAndCloses() {
		LuaJavaExample.popMessage("");
		GameAdsUtils.showGameAds();
		assertEquals(1, adViews().size());
		// The mask keeps only the vertical part, because the banner's gravity also carries
		// CENTER_HORIZONTAL.
		assertEquals(Gravity.BOTTOM, gravity(adViews().get(0)) & Gravity.VERTICAL_GRAVITY_MASK);
		GameAdsUtils.closeGameAds();
		assertEquals(0, adViews().size());
	}

	@Test
	public void middleAdShowsInTheCentre() {
		GameAdsUtils.showGameMiddleAds();
		// The gravity is compared whole, since the middle ad is placed with CENTER alone.
		assertEquals(Gravity.CENTER, gravity(adViews().get(0)));
	}

	@Test
	public void closingTheInterstitialCallsLuaOnlyWhenAsked() {
		// The first interstitial carries no function id, so closing it must record nothing. The
		// second asks for function 12 with "closed", which is recorded as "12:closed".
		GameAdsUtils.showGameInterstitialAds();
		closeInterstitial();
		assertEquals(Collections.emptyList(), Cocos2dxLuaJavaBridge.CALLS);
		GameAdsUtils.showGameInterstitialAds("closed", 12);
		closeInterstitial();
		assertEquals(Arrays.asList("12:closed"), Cocos2dxLuaJavaBridge.CALLS);
	}

	private static void closeInterstitial() {
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
		ArrayList<View> close = new ArrayList<View>();
		interstitial.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		// Drains the main looper so that work posted by the click has run before the caller reads
		// CALLS.
		idle();
	}

	@Test
	public void showOfferAwardsPointsAndShowsTheWall() {
		final int[] total = new int[1];
		TapjoyAwardPointsNotifier read = new TapjoyAwardPointsNotifier() {
			public void getAwardPointsResponse(String currencyName, int pointTotal) {
				total[0] = pointTotal;
			}

			public void getAwardPointsResponseFailed(String error) {
			}
		};
		// Awarding zero points only reads the current total, so the later check is relative:
		// showOffer(5) is expected to store 5 in box and add 2 points.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(0, read);
		int before = total[0];
		LuaJavaExample.showOffer(5);
		assertEquals(5, LuaJavaExample.box.value);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(0, read);
		assertEquals(before + 2, total[0]);
		assertEquals("Offers", shadowOf(latestAlert()).getTitle().toString());
	}
}
