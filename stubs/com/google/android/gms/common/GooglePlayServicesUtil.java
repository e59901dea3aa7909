package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/** Google Play services stand-in (README): services count as installed when their package is. */
public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** A dialog for the errors that installing Play services mends; null for the others. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		if (errorCode != ConnectionResult.SERVICE_MISSING)
			return null;
		return new AlertDialog.Builder(activity).setMessage("This game needs Google Play services, which are not installed.")
				.setNeutralButton(android.R.string.ok, null).setOnCancelListener(cancelListener).create();
	}
}
