package com.google.android.gms.games.leaderboard;

/** Google Play services stand-in (README): the signed-in player's rank and score, -1 where none. */
public class LeaderboardVariant {
	public static final int TIME_SPAN_DAILY = 0;
	public static final int TIME_SPAN_WEEKLY = 1;
	public static final int TIME_SPAN_ALL_TIME = 2;
	public static final int COLLECTION_PUBLIC = 0;

	private final long playerRank;
	private final long playerScore;

	public LeaderboardVariant(long playerRank, long playerScore) {
		this.playerRank = playerRank;
		this.playerScore = playerScore;
	}

	public long getPlayerRank() {
		return playerRank;
	}

	public long getRawPlayerScore() {
		return playerScore;
	}
}
