package com.google.android.gms.games;

/** Google Play services stand-in (README): a player, named after the Google account. */
public class Player {
	private final String displayName;

	public Player(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
