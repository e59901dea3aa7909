package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

/** Google Play services stand-in (README): the leaderboards of a load. */
public class LeaderboardBuffer extends ArrayList<Leaderboard> {
	public int getCount() {
		return size();
	}

	/** Releases the leaderboards of the load. */
	public void close() {
		clear();
	}
}
