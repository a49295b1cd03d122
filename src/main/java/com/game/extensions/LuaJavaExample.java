/*
 * Static entry points for the game's Lua side. Each method moves onto the Cocos2dx activity's UI
 * thread with runOnUiThread, then shows ads, opens Tapjoy offers, starts a Google Play purchase
 * through GoogleIAPHelper, or hands a result back to Lua through Utils. Purchases and callbacks
 * share GoogleIAPHelper.TEMP_LUA_FUNC_ID: purchaseDiamondDemo and purchaseGiftBag store a Lua
 * function id there before buying, and the callback methods reset it to 0. GoogleIAPHelper.init
 * must have run, since getInstance is used without a null check.
 */
package com.game.extensions;

import com.game.extensions.ads.GameAdMobHelper;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LuaJavaExample {

	//**************************广告显示
	public static final boolean toast_isDebug = false;
	
		public static void xxdoCallBack(final int functionId, final String args) {  
	        final Cocos2dxActivity activity = Cocos2dxActivity.getContext();  
	        activity.runOnUiThread(new Runnable() {  
	              
	            @Override  
	            public void run() { 
                	// args is not used; the Lua function always receives "200".
                	final String reward = "200";
		    		Utils.callLuaFunction(functionId, reward);
	            }  
	        });  
	    }	
		
		public static void popMessage(String args) {  
	        final Cocos2dxActivity activity = Cocos2dxActivity.getContext();  
	        activity.runOnUiThread(new Runnable() {  	              
	            @Override  
	            public void run() { 	            			               
            		// args is ignored; the only effect is the bottom ads call.
            		GameAdMobHelper.getInstance().showBottomAds();
	            }  
	        });  	        
	    }
		//*****************广告
		
		//*****************tapjoy
		
		public static final Box box = new Box();
		
		public static void showOffer(int functionId) { 
			
			// Stored before the UI hop, so the id is already in box.value when the offers open;
			// nothing in this class reads it back.
			box.value = functionId;

	    	final Cocos2dxActivity c = Cocos2dxActivity.getContext();
	    	c.runOnUiThread(new Runnable() {    		
				@Override
				public void run() {
					// Awards 2 Tapjoy points through a notifier whose success and failure handlers
					// are empty. The offers screen then opens without waiting for that response.
					TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(2, new TapjoyAwardPointsNotifier() {
						
						@Override
						public void getAwardPointsResponseFailed(String error) {

						}
						
						@Override
						public void getAwardPointsResponse(String currencyName, int pointTotal) {
			
						}
					});
					
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
	    	});  	
	    }
		
		//*****************tapjoy	
		
		//*****************google iap
		public static void purchaseIAP(String param) {
			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					// param is unused, so this always takes the COIN_45 path through
					// iapPurchaseTest.
					GoogleIAPHelper.getInstance().iapPurchaseTest();
				}
			});
		}
		
		public static void purchaseDiamond(String goodName) {
			final String param = goodName;

			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					// goodName must be a decimal index into the skus array, so "4" buys coin_540.
					// The parsed Integer unboxes to the int overload, and a non-numeric name
					// throws NumberFormatException on the UI thread.
					GoogleIAPHelper.getInstance().purchaseDiamond(Integer.valueOf(param));
				}
			});
		}
		
		public static void purchaseDiamondCallback(int diamond) {
			final int innerparam = diamond;

			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					// The amount is sent as text, so 540 becomes "540".
					Utils.callGlobalLuaFunction("purchaseDiamondCallback", String.valueOf(innerparam));
				}
			});
		}
		
		public static void purchaseDiamondDemo(String goodName, int funcId) {
			final String param = goodName;
			final int innerfuncId = funcId;

			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					// Set before the purchase starts, so a later gift-bag style delivery reports
					// to this function.
					GoogleIAPHelper.TEMP_LUA_FUNC_ID = innerfuncId;
					GoogleIAPHelper.getInstance().purchaseDiamond(Integer.valueOf(param));
				}
			});
		}
		
		public static void purchaseDiamondDemoCallback(int diamond, int funcId) {
			final int innerparam = diamond;
			final int innerfuncId = funcId;

			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					// Calls the saved function with a fixed string, then clears the shared id.
					Utils.callLuaFunction(innerfuncId, "innerMsgParam");
					GoogleIAPHelper.TEMP_LUA_FUNC_ID = 0;
				}
			});
		}
		
		
		public static void purchaseGiftBag(String bigGiftBagName, int funcId) {
			final String param = bigGiftBagName;
			final int innerfuncId = funcId;
			
			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					GoogleIAPHelper.TEMP_LUA_FUNC_ID = innerfuncId;
					
					// The two bag names are display names, not the SKUs "noble_bag" and
					// "clearance_bag". An unmatched name keeps -99, which purchaseGiftBag rejects
					// with an error dialog.
					int tmpIntValue = -99;
					
					if (param.equals("first")) {
						tmpIntValue = GoogleIAPHelper.GIFTBAG_FIRST;
					}
					else if (param.equals("Noble gift bag")) {
						tmpIntValue = GoogleIAPHelper.GIFTBAG_2nd;
					}
					else if (param.equals("Clearance bag")) {
						tmpIntValue = GoogleIAPHelper.GIFTBAG_3rd;
					}
					else if (param.equals("heart_5")) {
						tmpIntValue = GoogleIAPHelper.HEART_5;
					}
					else if (param.equals("heart_10")) {
						tmpIntValue = GoogleIAPHelper.HEART_10;
					}
					else if (param.equals("pass_5")) {
						tmpIntValue = GoogleIAPHelper.PASS_5;
					}
					else if (param.equals("android.test.purchased")) {
						tmpIntValue = 0;
					}
					
					GoogleIAPHelper.getInstance().purchaseGiftBag(tmpIntValue);
				}
			});
		}
		
		public static void purchaseGiftBagCallback(String param, int funcId) {
			final String innerparam = param;
			final int innerfuncId = funcId;

			
			final Cocos2dxActivity c = Cocos2dxActivity.getContext();
			c.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// funcId was captured when this method was called, so resetting
					// TEMP_LUA_FUNC_ID afterwards does not change which function receives param.
					Utils.callLuaFunction(innerfuncId, innerparam);
					GoogleIAPHelper.TEMP_LUA_FUNC_ID = 0;
				}
			});
		}
		
		//*****************google iap		
}
