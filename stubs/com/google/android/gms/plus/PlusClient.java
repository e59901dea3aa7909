package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

/** Google Play services stand-in (README): the Google+ client, connecting as the others do. */
public class PlusClient extends GooglePlayServicesClient {
	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;
		private String[] scopes = new String[0];

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setScopes(String... scopes) {
			this.scopes = scopes;
			return this;
		}

		public PlusClient build() {
			return new PlusClient(context, callbacks, failedListener, scopes);
		}
	}

	PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener, String[] scopes) {
		super(context, callbacks, failedListener, scopes);
	}

	/** This stand-in keeps no default account: each connect takes the device's Google account. */
	public void clearDefaultAccount() {
	}
}
