/*
 * Stand-in for Google Play's in-app billing helper (Google Play billing is not part of this
 * project): only the members the game calls. It answers unpaid: a purchase flow fails unless a
 * test's own call has put the sku in PAID; a paid sku is owned until consumed. The store knows a
 * product's price only once a test's own call has put it in PRICES. Listeners are called at once.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** Skus paid for and owned until consumed; set only by a test's own call. */
	public static final Set<String> PAID = new HashSet<String>();
	/** Product id to price, the products the store knows; set only by a test's own call. */
	public static final Map<String, String> PRICES = new HashMap<String, String>();
	/** Whether the device offers billing at all; a test may turn it off. */
	public static boolean billingSupported = true;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (billingSupported) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		} else {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		if (PAID.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (PAID.remove(purchase.getSku())) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(new HashSet<String>(PAID)));
	}

	/** The store's service: getSkuDetails answers a DETAILS_LIST entry for each id it knows. */
	public IInAppBillingService getService() {
		return new IInAppBillingService() {
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					if (PRICES.containsKey(id)) {
						details.add(new JSONObject(Map.of("productId", id, "price", PRICES.get(id))).toString());
					}
				}
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}
		};
	}

	/** There is no service connection to unbind. */
	public void dispose() {
	}
}
