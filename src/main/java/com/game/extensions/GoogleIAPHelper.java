/*
 * Wraps Google Play in-app billing for the game. init creates an IabHelper and starts asynchronous
 * setup, and on success it queries owned items. Purchase requests go to GoogleIAPHandler as an
 * empty message whose code is an index into skus. Results come back through three listeners: a
 * finished purchase of a consumable SKU is consumed first, and the consume listener then reports
 * diamonds or items to Lua through LuaJavaExample. The static TEMP_LUA_FUNC_ID is the Lua callback
 * id shared with LuaJavaExample, and init must run before getInstance, getIabHelper or getPrice
 * give usable values.
 */
package com.game.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.gamerush.rush0.GameRush;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class GoogleIAPHelper {
	private Activity context;
	static final String TAG = "TrivialDrive";
	/**
	 * Lua function id used when a gift, heart, pass or test purchase is delivered. LuaJavaExample
	 * sets it before some purchases and resets it to 0 after each gift-bag or demo callback; 0 is
	 * also its initial value.
	 */
	public static int TEMP_LUA_FUNC_ID = 0;
	public static final int COIN_45 = 1;
	public static final int COIN_140 = 2;
	public static final int COIN_247 = 3;
	public static final int COIN_540 = 4;
	public static final int COIN_1170 = 5;
	public static final int COIN_2025 = 6;
	public static final int GIFTBAG_FIRST = 7;
	public static final int GIFTBAG_2nd = 8;
	public static final int GIFTBAG_3rd = 9;
	public static final int HEART_5 = 10;
	public static final int HEART_10 = 11;
	public static final int PASS_5 = 12;
	/**
	 * Position in this array is the message code sent to GoogleIAPHandler, so the order must stay
	 * aligned with the constants above. Index 0 is the test SKU and has no constant, while
	 * COIN_540 (4) selects "coin_540".
	 */
	private String[] skus = { "android.test.purchased", "coin_45",
			"coin_140", "coin_247", "coin_540", "coin_1170", "coin_2025",
			"first", "noble_bag", "clearance_bag", "heart_5", "heart_10",
			"pass_5" };
	// The helper object
	IabHelper mHelper;
	int mTank;
	/**
	 * Set to true only when setup succeeds; nothing sets it back to false, not even onDestroy.
	 */
	private boolean iap_is_ok = false;
	private GoogleIAPHandler iapHandler;
	private TextView tv;
	private IInAppBillingService billingservice;
	/**
	 * getPrice fills sku_list and price_list and keeps them index-aligned: price_list[i] is the
	 * price of sku_list[i], or null if Play returned no details for it.
	 */
	private ArrayList<String> sku_list;
	private ArrayList<String> price_list;
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private static GoogleIAPHelper instance;

	public GoogleIAPHelper(Activity context) {
		this.context = context;

		iapHandler = new GoogleIAPHandler(context);
	}

	public void init() {
		mHelper = new IabHelper(context, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// The listener runs when setup completes, and the owned-item query is started only on
		// success, so mGotInventoryListener never runs after a failed setup.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				} else {
					iap_is_ok = true;

					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
		// Published as soon as startSetup is called, not when setup finishes, so callers can
		// obtain the instance while iap_is_ok is still false.
		instance = this;
	}

	public static GoogleIAPHelper getInstance() {
		return instance;
	}

	public void iapPurchaseTest() {
		iapHandler.sendEmptyMessage(COIN_45);
	}

	public void purchaseDiamond(String goodsName) {
		// Looks the name up by position, so "coin_540" gives 4; an unknown name gives -1 and only
		// an error dialog is shown.
		int index = Arrays.asList(skus).indexOf(goodsName);

		if (index < 0) {
			showMessage("ERROR:", "Goods Not Exsits.");
		} else {
			iapHandler.sendEmptyMessage(index);
		}
	}

	public void purchaseDiamond(int index) {

		// Only negative indexes are rejected, and the index is passed on unchanged as the message
		// code.
		if (index < 0) {
			showMessage("ERROR:", "Goods Not Exsits.");
		} else {
			iapHandler.sendEmptyMessage(index);
		}
	}
	
	public void purchaseGiftBag(int index) {

		// This is how an unmatched name from LuaJavaExample.purchaseGiftBag ends: it arrives as
		// -99 and produces the error dialog.
		if (index < 0) {
			showMessage("ERROR:", "Goods Not Exsits.");
		} else {
			iapHandler.sendEmptyMessage(index);
		}
	}

	public IabHelper.OnIabPurchaseFinishedListener getIabPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	public TextView getTextView() {
		return tv;
	}

	public boolean isIAPOk() {
		return iap_is_ok;
	}

	public ArrayList<String> getPriceList() {
		return price_list;
	}

	public String[] getGoodsList() {
		return skus;
	}

	public void getPrice() {
		// This local list shadows the skus field, so prices are queried for these two SKUs only.
		ArrayList<String> skus = new ArrayList<String>();
		skus.add("double_income");
		skus.add("coins_100");
		sku_list = skus;
		// Pre-sizes price_list with nulls so set(i, ...) can place each price at its SKU's
		// position, whatever order Play returns the details in.
		price_list = new ArrayList<String>(Arrays.asList(new String[skus.size()]));

		billingservice = mHelper.getService();

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);

		try {
			// This is a synchronous call through the bound billing service, using API version 3
			// and the inapp type. mHelper must already exist, so init has to run first.
			Bundle skuDetails = billingservice.getSkuDetails(3, GameRush.class
					.getName(), "inapp", querySkus);

			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			// A missing DETAILS_LIST leaves every price null and sends no message.
			if (responseList != null) {
				for (String thisResponse : responseList) {
					try {
						SkuDetails d = new SkuDetails(thisResponse);

						for (int i = 0; i < sku_list.size(); i++) {
							if (sku_list.get(i).equals(d.getSku()))
								price_list.set(i, d.getPrice());
						}						

						
						// Sent once per parsed detail entry, so two returned SKUs post message 0
						// twice.
						this.iapHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						// A malformed entry is skipped and the loop continues with the next one.
						e.printStackTrace();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				// successfully consumed, so deliver the item to the game
				if (purchase.getSku().equals("coins_100")
						|| purchase.getSku().equals("android.test.purchased")) {
					showMessage("支付成功","成功购买100猫币");
					LuaJavaExample.purchaseGiftBagCallback("clearance_bag back", TEMP_LUA_FUNC_ID);
				} else if (purchase.getSku().equals("coin_45")) {
					LuaJavaExample.purchaseDiamondCallback(45);
				} else if (purchase.getSku().equals("coin_140")) {
					LuaJavaExample.purchaseDiamondCallback(140);
				} else if (purchase.getSku().equals("coin_247")) {
					LuaJavaExample.purchaseDiamondCallback(247);
				} else if (purchase.getSku().equals("coin_540")) {
					LuaJavaExample.purchaseDiamondCallback(540);
				} else if (purchase.getSku().equals("coin_1170")) {
					LuaJavaExample.purchaseDiamondCallback(1170);
				} else if (purchase.getSku().equals("coin_2025")) {
					LuaJavaExample.purchaseDiamondCallback(2025);
				} else if (purchase.getSku().equals("heart_5")) {
					LuaJavaExample.purchaseGiftBagCallback("5", TEMP_LUA_FUNC_ID);
				} else if (purchase.getSku().equals("heart_10")) {
					LuaJavaExample.purchaseGiftBagCallback("10", TEMP_LUA_FUNC_ID);
				} else if (purchase.getSku().equals("pass_5")) {
					LuaJavaExample.purchaseGiftBagCallback("pass_5 back", TEMP_LUA_FUNC_ID);
				} else if (purchase.getSku().equals("clearance_bag")) {
					LuaJavaExample.purchaseGiftBagCallback("clearance_bag back", TEMP_LUA_FUNC_ID);
				}
			} else {
				complain("Error while consuming: " + result);
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
			}else {
				Log.d(TAG, "Purchase successful.");

				// Only the SKUs listed here are consumed before delivery. "first" and "noble_bag"
				// skip consumption and report to Lua at once, "double_income" only shows a dialog,
				// and any other SKU gets no action.
				if (purchase.getSku().equals("coins_100") 
						|| purchase.getSku().equals("android.test.purchased") 
						|| purchase.getSku().equals("coin_45") 
						|| purchase.getSku().equals("coin_140")
						|| purchase.getSku().equals("coin_247")
						|| purchase.getSku().equals("coin_540")
						|| purchase.getSku().equals("coin_1170")
						|| purchase.getSku().equals("coin_2025")
						|| purchase.getSku().equals("heart_5")
						|| purchase.getSku().equals("heart_10")
						|| purchase.getSku().equals("pass_5")
						|| purchase.getSku().equals("clearance_bag")) {
					// consumable item: consume it, delivery happens once consumption finishes
					 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if( purchase.getSku().equals("first") 
						|| purchase.getSku().equals("noble_bag")){

					showMessage("支付成功","giftbag");
					LuaJavaExample.purchaseGiftBagCallback("giftbag callback", TEMP_LUA_FUNC_ID);
				}else if (purchase.getSku().equals("double_income")) {
					showMessage("支付成功","成功购买双倍经验");
				}				
			}
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}else{
				Log.d(TAG, "Query inventory was successful.");

				// Only the first match is reported: if both are owned, just the double_income
				// dialog appears. Nothing is consumed or delivered here.
				if (inventory.hasPurchase("double_income")) {
					showMessage("成功Restore双倍金币", "查询到有双倍金币需要恢复");
				} else if (inventory.hasPurchase("coins_100")) {
					showMessage("成功Restore100金币", "查询到有100金币需要恢复");
				} else {
					showMessage("查询结果", "无需要Restore的Order");
				}
			}

		}
	};

	public void onDestroy() {
		// The null check lets this run before init or a second time; afterwards getIabHelper
		// returns null.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * Logs at error level, then shows the same text in a dialog; used for setup, purchase, consume
	 * and inventory-query failures.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		// Builds on the Activity given to the constructor, so it must be called while that
		// Activity can still show dialogs.
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	public void showMessage(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
