package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play services stand-in (README) for the cloud save client and its server, kept in memory:
 * each player's data and version by key. Data written over a version that this client has not seen
 * (another device wrote the key since) stays here as a conflict, which the next load reports.
 */
public class AppStateClient extends GooglePlayServicesClient {
	public static final int STATUS_OK = 0;
	static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	static final Map<String, byte[]> SERVER_DATA = new HashMap<String, byte[]>();
	static final Map<String, Integer> SERVER_VERSIONS = new HashMap<String, Integer>();

	// The server version that this client last saw of each key, and the data it wrote that conflicts.
	private final Map<Integer, Integer> seenVersions = new HashMap<Integer, Integer>();
	private final Map<Integer, byte[]> conflicting = new HashMap<Integer, byte[]>();

	public static class Builder {
		private final AppStateClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new AppStateClient(context, callbacks, failedListener);
		}

		/** The stand-in grants every scope asked for. */
		public Builder setScopes(String... scopes) {
			return this;
		}

		public AppStateClient create() {
			return client;
		}
	}

	AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	public void updateState(int stateKey, byte[] data) {
		int version = serverVersion(stateKey);
		Integer seen = seenVersions.get(stateKey);
		if ((seen == null ? 0 : seen) == version) {
			SERVER_DATA.put(serverKey(stateKey), data);
			SERVER_VERSIONS.put(serverKey(stateKey), version + 1);
			seenVersions.put(stateKey, version + 1);
		}
		else {
			conflicting.put(stateKey, data);
		}
	}

	public void loadState(final OnStateLoadedListener listener, final int stateKey) {
		post(new Runnable() {
			@Override
			public void run() {
				byte[] serverData = SERVER_DATA.get(serverKey(stateKey));
				if (conflicting.containsKey(stateKey)) {
					listener.onStateConflict(stateKey, String.valueOf(serverVersion(stateKey)), conflicting.get(stateKey), serverData);
				}
				else if (serverData != null) {
					seenVersions.put(stateKey, serverVersion(stateKey));
					listener.onStateLoaded(STATUS_OK, stateKey, serverData);
				}
				else {
					listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
				}
			}
		});
	}

	/** Writes the resolved data over the version given, then loads the key again. */
	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
		conflicting.remove(stateKey);
		seenVersions.put(stateKey, Integer.parseInt(resolvedVersion));
		updateState(stateKey, resolvedData);
		loadState(listener, stateKey);
	}

	private String serverKey(int stateKey) {
		return accountName + "/" + stateKey;
	}

	private int serverVersion(int stateKey) {
		Integer version = SERVER_VERSIONS.get(serverKey(stateKey));
		return version == null ? 0 : version;
	}
}
