package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service, which can't run here. It answers unpaid: product details
 * name each product asked for, the purchase screen ends cancelled, nothing is owned, and consuming
 * answers that the item is not owned. Only a test may make it paid, by overriding paid().
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_NOT_OWNED = 8;
	// Purchases that one page of getPurchases holds: few, so that a second page comes soon.
	static final int PAGE_SIZE = 1;

	// The service that the purchase screen reports to: the newest one made.
	static BillingServiceStandIn current;

	final Context context;
	// Owned purchase data by type ("inapp", "subs"), each by its purchase token.
	final Map<String, LinkedHashMap<String, String>> owned = new HashMap<String, LinkedHashMap<String, String>>();
	int orders = 0;

	public BillingServiceStandIn(Context context) {
		this.context = context;
		current = this;
	}

	// Whether the user pays on the purchase screen.
	protected boolean paid() {
		return false;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			details.add(json("productId", sku, "type", type, "title", sku));
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		Intent screen = new Intent(context, PurchaseScreen.class).putExtra("packageName", packageName)
				.putExtra("productId", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
		Bundle bundle = response(RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
		return owned("inapp").remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
		ArrayList<String> all = new ArrayList<String>(owned(type).values());
		int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
		int to = Math.min(from + PAGE_SIZE, all.size());
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(all.subList(from, to)));
		if (to < all.size()) {
			bundle.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(to));
		}
		return bundle;
	}

	LinkedHashMap<String, String> owned(String type) {
		if (!owned.containsKey(type)) {
			owned.put(type, new LinkedHashMap<String, String>());
		}
		return owned.get(type);
	}

	String own(Intent buy) {
		orders++;
		String token = "token." + orders;
		String purchase = json("orderId", "order." + orders, "packageName", buy.getStringExtra("packageName"),
				"productId", buy.getStringExtra("productId"), "purchaseTime", System.currentTimeMillis(),
				"purchaseState", 0, "developerPayload", buy.getStringExtra("developerPayload"), "purchaseToken", token);
		owned(buy.getStringExtra("type")).put(token, purchase);
		return purchase;
	}

	static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	static String json(Object... namesAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}

	/** Google Play's purchase screen: it ends at once, paid only where the service is. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent result = new Intent();
			if (current.paid()) {
				result.putExtra("RESPONSE_CODE", RESULT_OK);
				result.putExtra("INAPP_PURCHASE_DATA", current.own(getIntent()));
				result.putExtra("INAPP_DATA_SIGNATURE", "");
				setResult(Activity.RESULT_OK, result);
			}
			else {
				result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
				setResult(Activity.RESULT_CANCELED, result);
			}
			finish();
		}
	}
}
