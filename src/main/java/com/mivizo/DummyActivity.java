/*
 * Hosts the Google Play services sign-in resolution screen. When started, it launches the
 * resolution for the stored GoogleGlu connection result. It hands whatever comes back to the
 * current GoogleGlu instance and then closes itself.
 */
package com.mivizo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class DummyActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (GoogleGlu.mConnectionResult != null)
				GoogleGlu.mConnectionResult.startResolutionForResult(this, GoogleGlu.RC_RESOLVE);
		}
		catch (IntentSender.SendIntentException e) {
			Log.e("NERDGPG", "Error in starting connection resolution " + e.getMessage());
			// Reported as a cancelled resolution, which gives up the sign-in and closes this activity.
			onActivityResult(GoogleGlu.RC_RESOLVE, RESULT_CANCELED, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data)
	{
		super.onActivityResult(request, response, data);
		// Forwarding lets GoogleGlu reconnect on RESULT_OK or give up on any other response.
		if (GoogleGlu.mCurrentGPG != null)
			GoogleGlu.mCurrentGPG.onActivityResult(request, response, data);
		// Finishing after every result, whatever its request code, returns control to the game
		// screen that started this activity.
		finish();
	}
}
