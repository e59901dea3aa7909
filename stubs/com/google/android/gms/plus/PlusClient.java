package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

/** Google Play services stand-in (README): the Google+ client, connecting as the others do. */
public class PlusClient extends GooglePlayServicesClient {
	public static class Builder {
		private final PlusClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new PlusClient(context, callbacks, failedListener);
		}

		/** The stand-in grants every scope asked for. */
		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return client;
		}
	}

	PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	/** This stand-in keeps no default account: each connect takes the device's Google account. */
	public void clearDefaultAccount() {
	}
}
