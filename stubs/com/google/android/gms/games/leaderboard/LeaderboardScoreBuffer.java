package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/** Google Play services stand-in (README): the scores of a load, best first. */
public class LeaderboardScoreBuffer extends ArrayList<LeaderboardScore> {
	public int getCount() {
		return size();
	}

	/** Releases the scores of the load. */
	public void close() {
		clear();
	}
}
