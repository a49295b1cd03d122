/*
 * Shows and removes AdMob banners and interstitials over the game activity. Every show and remove
 * method posts its work with runOnUiThread, so the two banner fields are only touched on the UI
 * thread. A banner is added once and stays until it is removed. A new interstitial is built on
 * each call, shown as soon as it loads, and on close runs the Lua function left in
 * GameAdsUtils.SingalMap, if there is one.
 */
package com.game.extensions.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.extensions.GameAdsUtils;
import com.game.extensions.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The game's AdMob ads on the running game activity. Callers come from the GL thread, so all
 * view work is posted to the UI thread.
 */
public class GameAdMobHelper {
	// AdMob's published test ad units
	private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
	private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

	private static GameAdMobHelper instance;

	private final Activity activity;
	private AdView bottomAdView;
	private AdView middleAdView;

	public GameAdMobHelper(Activity activity) {
		this.activity = activity;
		// The latest helper built replaces any earlier one, and getInstance gives null until an
		// activity has built one.
		instance = this;
	}

	public static GameAdMobHelper getInstance() {
		return instance;
	}

	public void showBottomAds() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check turns a repeated show into a no-op, so this field holds at most
				// one bottom banner.
				if (bottomAdView == null) {
					bottomAdView = addAdView(AdSize.BANNER, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				}
			}
		});
	}

	public void removeBottomAds() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bottomAdView != null) {
					((ViewGroup) bottomAdView.getParent()).removeView(bottomAdView);
					bottomAdView.destroy();
					bottomAdView = null;
				}
			}
		});
	}

	public void showMiddleAds() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (middleAdView == null) {
					middleAdView = addAdView(AdSize.MEDIUM_RECTANGLE, Gravity.CENTER);
				}
			}
		});
	}

	public void showInterstitialAds() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final InterstitialAd interstitialAd = new InterstitialAd(activity);
				interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitialAd.show();
					}

					@Override
					public void onAdClosed() {
						// the Lua call that GameAdsUtils.showGameInterstitialAds(callMsg, funcId) asked for
						Object funcId = GameAdsUtils.SingalMap.remove("funcId");
						// Both keys are removed even when no funcId was stored, so a stale message
						// cannot carry over to a later interstitial.
						Object funcMsg = GameAdsUtils.SingalMap.remove("funcMsg");
						if (funcId != null) {
							Utils.callLuaFunction((Integer) funcId, (String) funcMsg);
						}
					}
				});
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	private AdView addAdView(AdSize adSize, int gravity) {
		AdView adView = new AdView(activity);
		adView.setAdSize(adSize);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		// The banner is laid over the existing content as a wrap-content child placed by the given
		// gravity. Both banner sizes use the same unit id.
		activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
