package com.google.android.gms.games.leaderboard;

/** Google Play services stand-in (README). */
public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboards, LeaderboardScoreBuffer scores);
}
