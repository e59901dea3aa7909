package com.mivizo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.unity.FBUnityPlayerActivity;

/**
 * Unity player activity that creates GoogleIAP, binds its billing service and routes activity
 * results to GoogleIAP and Facebook.
 */
public class GoogleActivity extends FBUnityPlayerActivity {
	public static GoogleActivity instance;
	GoogleIAP m_googleIAP;

	//override onCreate to add our GoogleIAP class
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle set on each creation; the newest instance replaces any earlier one.
		instance = this;
		m_googleIAP = new GoogleIAP();

		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Android 5 and later bind services only by explicit intents: this one names Google Play.
		serviceIntent.setPackage("com.android.vending");
		// The same mServiceConn object is unbound in onDestroy.
		bindService(serviceIntent, m_googleIAP.mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public GoogleIAP getGoogleIAP()
	{
		return m_googleIAP;
	}

	//unbind the IAP service on destroy
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (m_googleIAP.mServiceConn != null) {
			unbindService(m_googleIAP.mServiceConn);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 goes to GoogleIAP.buyResult; every result, including 1001, is
		// then passed to the active Facebook session.
		if(requestCode == 1001)
		{
			if(m_googleIAP != null)
				m_googleIAP.buyResult(resultCode, data);
		}

		//for facebook
		Session session = Session.getActiveSession();
		if ( session != null )
		{
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
