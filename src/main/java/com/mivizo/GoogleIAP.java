/*
 * Connects a Unity game to the Google Play in-app billing service (API version 3) through an AIDL
 * binder. The ServiceConnection stores the bound service in mService. The query, buy, consume and
 * purchase-listing calls use it inside runnables posted to the UI thread of
 * GoogleActivity.instance. Each result goes back as a UnitySendMessage to the object named in
 * gameObjectName. A purchase takes two steps: buyProduct launches the buy intent with request code
 * 1001, and the activity result must then be passed to buyResult.
 */
package com.mivizo;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIAP {
	/**
	 * Billing proxy that is set on connect and cleared on disconnect; every billing call
	 * dereferences it, so the connection must be bound before any request.
	 */
	IInAppBillingService mService;

    /**
     * Unity object that receives every success and failure message; it must be set before any
     * request.
     */
    static public String gameObjectName = null;
    
    /**
     * Keeps mService in step with the binding's lifecycle.
     */
    public ServiceConnection mServiceConn = new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName name) {
           mService = null;
       }

       @Override
       public void onServiceConnected(ComponentName name, 
          IBinder service) {
           // Wraps the raw IBinder into the typed billing interface.
           mService = IInAppBillingService.Stub.asInterface(service);
       }
    };
	
    public void queryProducts(String product_ids) {
    	queryItems(product_ids, "inapp");
    }
    
    public void querySubscriptions(String product_ids) {
    	queryItems(product_ids, "subs");    	
    }
    
    /**
     * Splits the ids on commas without trimming, so "a, b" asks for "a" and " b", and an empty
     * string asks for one empty id. The product type ("inapp" or "subs") is passed through
     * unchanged to getSkuDetails.
     */
    public void queryItems(String product_ids_comma_separated, final String product_type) {
    	String[] product_ids = product_ids_comma_separated.split(",");

    	ArrayList<String> skuList = new ArrayList<String> ();
    	for (String sku : product_ids) {
    		skuList.add(sku);
    	}

    	final Bundle querySkus = new Bundle();
    	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

    	GoogleActivity.instance.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
			   try {
				   Bundle skuDetails = mService.getSkuDetails(3, GoogleActivity.instance.getPackageName(), product_type, querySkus);
				   int response = skuDetails.getInt("RESPONSE_CODE");
				   // Code 0 means success; any other code reports the text "unknown" rather than
				   // the number.
				   if (response == 0) {
					   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					   
					   JSONObject obj = new JSONObject();
					   JSONArray products = new JSONArray();
					   for (String thisResponse : responseList) {
						   // Each DETAILS_LIST entry is a JSON string. One malformed entry raises
						   // JSONException and fails the whole query, so no partial product list
						   // is sent.
						   JSONObject p = new JSONObject(thisResponse);
						   products.put(p);
					   }
					   // The game receives an object of the form {"products":[...]}.
					   obj.put("products", products);
					   UnityPlayer.UnitySendMessage(gameObjectName, "queryItemsSucceeded", obj.toString());
				   }
				   else {					   
					   UnityPlayer.UnitySendMessage(gameObjectName, "queryItemsFailed", "unknown");
				   }
			   } catch (RemoteException e) {
				   e.printStackTrace();
				   UnityPlayer.UnitySendMessage(gameObjectName, "queryItemsFailed", e.getMessage());
			   } catch (JSONException e) {
				   e.printStackTrace();
				   UnityPlayer.UnitySendMessage(gameObjectName, "queryItemsFailed", e.getMessage());
			   }			   
    		}
    	});
    }
    
    public void buyProduct(String product_id, String payload) {
    	buyProduct(product_id, payload, "inapp");
    }
    
    public void buySubscription(String product_id, String payload) {
    	buyProduct(product_id, payload, "subs");
    }
    
    /**
     * Shared by buyProduct and buySubscription; the payload is handed to the billing service with
     * the purchase request. Only response code 0 launches the purchase flow.
     */
    void buyProduct(final String product_id, final String payload, final String product_type) {
		GoogleActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Bundle buyIntentBundle = mService.getBuyIntent(3, GoogleActivity.instance.getPackageName(), product_id, product_type, payload);
					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					if (response == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// Request code 1001 tags the activity result that must be routed to
						// buyResult; the fill-in intent is empty and the flags are zero.
						GoogleActivity.instance.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
					}					
				} catch (RemoteException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(gameObjectName, "buyProductFailed", e.getMessage());
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(gameObjectName, "buyProductFailed", e.getMessage());
				}
			}
		});
    }
    
    /**
     * Only RESULT_OK leads to success, and then the raw INAPP_PURCHASE_DATA string is forwarded
     * after it parses as JSON with a productId. Any other result code is sent as text, for example
     * RESULT_CANCELED gives "0".
     */
    public void buyResult(int resultCode, Intent data) {
		int response = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == android.app.Activity.RESULT_OK) {
			try {
				JSONObject jo = new JSONObject(purchaseData);
				String sku = jo.getString("productId"); 	
				UnityPlayer.UnitySendMessage(gameObjectName, "buyProductSucceeded", purchaseData);
			}
			catch (JSONException e) {
				// this should not happen
				UnityPlayer.UnitySendMessage(gameObjectName, "buyProductFailed", e.getMessage());
				e.printStackTrace();
			}
		} else if (resultCode == android.app.Activity.RESULT_CANCELED) {
			UnityPlayer.UnitySendMessage(gameObjectName, "buyProductFailed", Integer.toString(resultCode));			
		} else {
			UnityPlayer.UnitySendMessage(gameObjectName, "buyProductFailed", Integer.toString(resultCode));
		}
    }

    /**
     * Consumes by purchase token; productId is only echoed in consumeSucceeded so the game can
     * match the reply. A nonzero code is sent as "error " plus the code, such as "error 8".
     */
    public void consumePurchase(final String productId, final String purchaseToken) {
		GoogleActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
		        try {
		           int response = mService.consumePurchase(3, GoogleActivity.instance.getPackageName(), purchaseToken);
		           if (response == 0) {
		        	   UnityPlayer.UnitySendMessage(gameObjectName, "consumeSucceeded", productId);
		           }
		           else {
		        	   UnityPlayer.UnitySendMessage(gameObjectName, "consumeFailed", "error " + response);
		           }
		        } 
		        catch (RemoteException e) { 
		        	UnityPlayer.UnitySendMessage(gameObjectName, "consumeFailed", e.getMessage());
		        	e.printStackTrace();
		        } 
			}
		});
    }
    
    public void getPurchases() {
    	getPurchases("inapp");
    }
    
    public void getSubscriptions() {
    	getPurchases("subs");
    }
    
    /**
     * Pages through owned items. The first request passes a null token, and each page sends its
     * own getPurchasesSucceeded message of the form {"purchases":[...]}. So one request can
     * produce several messages.
     */
    void getPurchases(final String purchase_type) {
		GoogleActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				String continuationToken = null;
				try {
					do {
						Bundle ownedItems = mService.getPurchases(3, GoogleActivity.instance.getPackageName(), purchase_type, continuationToken);
						int response = ownedItems.getInt("RESPONSE_CODE");
						if (response == 0) {
							JSONObject jobj = new JSONObject();
							JSONArray jarr = new JSONArray();
								
						   ArrayList<String>  ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						   
						   for (int i = 0; i < ownedSkus.size(); ++i) {
							   JSONObject jo = new JSONObject(ownedSkus.get(i));
							   jarr.put(jo);
						   }
						   jobj.put("purchases", jarr);
						   UnityPlayer.UnitySendMessage(gameObjectName, "getPurchasesSucceeded", jobj.toString());
						   // Bundle.getString returns null when the key is absent, which ends the
						   // loop after the last page.
						   continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
						}
						else {
							// Clearing the token stops the do-while after a failed page.
							continuationToken = null;
							UnityPlayer.UnitySendMessage(gameObjectName, "getPurchasesFailed", Integer.toString(response));
						}
					} while (continuationToken != null);
				} catch (RemoteException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(gameObjectName, "getPurchasesFailed", e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(gameObjectName, "getPurchasesFailed", e.getMessage());					
				}
			}
		});
    	
    }
}
