package com.mivizo;

import static com.mivizo.StartExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleActivityTest {
	@Test
	public void startCreatesGoogleIAPAndBindsBillingUntilDestroyed() {
		GoogleActivity activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));

		assertSame(activity, GoogleActivity.instance);
		assertNotNull(activity.getGoogleIAP().mService);
		// onDestroy is called directly; the application shadow must then list GoogleIAP's own
		// connection among those unbound.
		activity.onDestroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
				.contains(activity.getGoogleIAP().mServiceConn));
	}

	@Test
	public void everyActivityResultReachesTheActiveFacebookSession() {
		GoogleActivity activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
		Session.setActiveSession(new Session());

		// Two different request codes are sent, so forwarding must not depend on one code; the
		// stub session logs each under "Session", ending with the result code, where
		// RESULT_CANCELED is 0.
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());

		assertEquals(2, ShadowLog.getLogsForTag("Session").size());
		assertEquals("onActivityResult 1001 0", ShadowLog.getLogsForTag("Session").get(1).msg);
	}
}
