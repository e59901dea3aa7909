package com.mivizo;

import static com.mivizo.StartExample.finishPurchase;
import static com.mivizo.StartExample.lastMessage;
import static com.mivizo.StartExample.launch;
import static com.mivizo.StartExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.BillingServiceStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
	/** Google Play's billing as a user who pays sees it. */
	static class PaidBilling extends BillingServiceStandIn {
		PaidBilling() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected boolean paid() {
			return true;
		}
	}

	@Before
	public void setUp() {
		// gameObjectName is static, so each test sets it again to make every reply go to "Store".
		GoogleIAP.gameObjectName = "Store";
	}

	static JSONObject lastJson(String method) throws Exception {
		String prefix = "Store " + method + " ";
		// The last message is the assertion's text, so a wrong reply is shown in the failure
		// report.
		assertTrue(lastMessage(), lastMessage().startsWith(prefix));
		return new JSONObject(lastMessage().substring(prefix.length()));
	}

	@Test
	public void queryProductsAndSubscriptionsListEachProductAskedFor() throws Exception {
		GoogleIAP iap = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication())).getGoogleIAP();

		iap.queryProducts("coins,gems");
		assertEquals("gems", lastJson("queryItemsSucceeded").getJSONArray("products").getJSONObject(1).getString("productId"));
		iap.querySubscriptions("vip");
		assertEquals("subs", lastJson("queryItemsSucceeded").getJSONArray("products").getJSONObject(0).getString("type"));
	}

	@Test
	public void aRemoteExceptionFailsTheQuery() {
		GoogleIAP iap = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()) {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
				throw new RemoteException("billing died");
			}
		}).getGoogleIAP();

		iap.queryProducts("coins");
		// The RemoteException's message reaches queryItemsFailed unchanged.
		assertEquals("Store queryItemsFailed billing died", lastMessage());
	}

	@Test
	public void anUnpaidBuyIsCancelledAndNothingIsOwned() {
		GoogleActivity activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));

		activity.getGoogleIAP().buyProduct("coins", "level 1");
		finishPurchase(activity);
		assertEquals("Store buyProductFailed " + Activity.RESULT_CANCELED, lastMessage());
		activity.getGoogleIAP().getPurchases();
		assertEquals("Store getPurchasesSucceeded {\"purchases\":[]}", lastMessage());
	}

	@Test
	public void aPaidBuySucceedsAndItsPurchaseIsConsumedOnce() throws Exception {
		GoogleActivity activity = launch(new PaidBilling());

		activity.getGoogleIAP().buyProduct("coins", "level 1");
		finishPurchase(activity);
		JSONObject purchase = lastJson("buyProductSucceeded");
		assertEquals("coins", purchase.getString("productId"));
		// The payload given to buyProduct comes back in the purchase data.
		assertEquals("level 1", purchase.getString("developerPayload"));

		activity.getGoogleIAP().consumePurchase("coins", purchase.getString("purchaseToken"));
		assertEquals("Store consumeSucceeded coins", lastMessage());
		activity.getGoogleIAP().consumePurchase("coins", purchase.getString("purchaseToken"));
		assertEquals("Store consumeFailed error 8", lastMessage());
	}

	@Test
	public void purchasesComePageAfterPage() throws Exception {
		GoogleActivity activity = launch(new PaidBilling());
		activity.getGoogleIAP().buySubscription("vip", "");
		finishPurchase(activity);
		activity.getGoogleIAP().buySubscription("vip gold", "");
		finishPurchase(activity);
		// Counted after both buys, so only the messages of getSubscriptions are measured.
		int sent = unityMessages().size();

		activity.getGoogleIAP().getSubscriptions();
		assertEquals(sent + 2, unityMessages().size());
		assertEquals("vip gold", lastJson("getPurchasesSucceeded").getJSONArray("purchases").getJSONObject(0).getString("productId"));
	}

	@Test
	public void purchaseDataThatIsNotJsonFailsTheBuy() {
		GoogleActivity activity = launch(new PaidBilling());

		// A purchase result is handed to the activity directly, with no buy started, and purchase
		// data that does not parse as JSON.
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "paid"));
		assertTrue(lastMessage(), lastMessage().startsWith("Store buyProductFailed "));
	}
}
