package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Google Play services stand-in (README): a client connects when the device has a Google account,
 * whose name becomes the player's, and fails with SIGN_IN_REQUIRED and an account chooser as its
 * resolution when it has none. Callbacks come on the main thread.
 */
public abstract class GooglePlayServicesClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	// The signed-in account's name; null while not connected.
	protected String accountName;

	protected GooglePlayServicesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		post(new Runnable() {
			@Override
			public void run() {
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (accounts.length > 0) {
					accountName = accounts[0].name;
					callbacks.onConnected(null);
				}
				else {
					PendingIntent chooser = PendingIntent.getActivity(context, 0, AccountManager.newChooseAccountIntent(null, null,
							new String[] { "com.google" }, null, null, null, null), PendingIntent.FLAG_IMMUTABLE);
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser));
				}
			}
		});
	}

	public void disconnect() {
		accountName = null;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	protected void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
