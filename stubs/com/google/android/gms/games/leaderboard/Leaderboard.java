package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/** Google Play services stand-in (README): a leaderboard, named by its id, with the variant loaded. */
public class Leaderboard {
	private final String leaderboardId;
	private final ArrayList<LeaderboardVariant> variants;

	public Leaderboard(String leaderboardId, ArrayList<LeaderboardVariant> variants) {
		this.leaderboardId = leaderboardId;
		this.variants = variants;
	}

	public String getDisplayName() {
		return leaderboardId;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}

	public ArrayList<LeaderboardVariant> getVariants() {
		return variants;
	}
}
