package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Facebook's sign-in session: the active session, which Facebook's own sign-in sets, and
 * the activity results handed to it, logged under the tag "Session".
 */
public class Session {
	private static Session activeSession;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		Log.i("Session", "onActivityResult " + requestCode + " " + resultCode);
		// No Facebook sign-in of this stand-in waits for a result.
		return false;
	}
}
