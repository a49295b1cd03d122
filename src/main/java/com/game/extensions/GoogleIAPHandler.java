/*
 * Starts Google Play purchase flows from messages posted to this Handler. Each Message's what
 * value is an index into the goods list of the GoogleIAPHelper singleton, and that product is
 * launched through the helper's IabHelper with the helper's purchase-finished listener and a fixed
 * request code. When the helper reports billing is not ready, a message is answered with an alert
 * instead, except what 0, which skips that check. The Activity passed to the constructor hosts
 * every purchase screen.
 */
package com.game.extensions;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.android.trivialdrivesample.util.IabHelper;

public class GoogleIAPHandler extends Handler {
	
	/**
	 * Alert title, shown together with GOOGLE_IAP_INIT_ERROR.
	 */
	private static final String ALERT_STRING = "提示";
	/**
	 * Request code given to every launchPurchaseFlow call, so the activity result that comes back
	 * can be matched to these purchases.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * Alert body in Chinese saying Google Play initialization failed and payment is unavailable,
	 * and suggesting checking regional support or restarting the game.
	 */
	private static final String GOOGLE_IAP_INIT_ERROR = "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！";
	/**
	 * Activity that launchPurchaseFlow uses to open the Google Play purchase screen.
	 */
	private Activity context;
	
	/**
	 * The no-argument Handler constructor binds this handler to the calling thread's Looper, so it
	 * must be built on a thread that has one, usually the UI thread.
	 */
	public GoogleIAPHandler(Activity context) {
		this.context = context;
	}
	
	/**
	 * msg.what is used directly as an array index, so only values 0 through 12 launch a purchase,
	 * and each value sent must exist in getGoodsList().
	 */
	@Override
	public void handleMessage(Message msg) {
		
		GoogleIAPHelper iapHelper = GoogleIAPHelper.getInstance();
		// Example: what 3 with billing ready launches goods[3], and what 3 with billing not ready
		// shows the alert. what 0 launches goods[0] even when isIAPOk() is false.
		if (msg.what == 0 || iapHelper.isIAPOk()) {
            switch (msg.what) {
            case 0:
            	// The listener is fetched from the helper for each message rather than stored in
            	// this handler.
            	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[0], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 1:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[1], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 2:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[2], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 3:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[3], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 4:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[4], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 5:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[5], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 6:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[6], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 7:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[7], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 8:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[8], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 9:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[9], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 10:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[10], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 11:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[11], RC_REQUEST, mPurchaseFinishedListener);
                break;
            case 12:
            	mPurchaseFinishedListener = iapHelper.getIabPurchaseFinishedListener();      
                iapHelper.getIabHelper().launchPurchaseFlow(context, iapHelper.getGoodsList()[12], RC_REQUEST, mPurchaseFinishedListener);
                break;
            // Negative values, or values above 12, pass the readiness check but launch nothing.
            default:
                break;
            }
        }else{
        	// Reached only when what is not 0 and billing is not ready, and this includes
        	// out-of-range values such as 20.
        	iapHelper.showMessage(ALERT_STRING, GOOGLE_IAP_INIT_ERROR);
        }		
	}
}
