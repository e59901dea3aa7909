package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** Google Play services stand-in (README): one player's ranked score. */
public class LeaderboardScore {
	private final Player scoreHolder;
	private final long rank;
	private final long rawScore;

	public LeaderboardScore(Player scoreHolder, long rank, long rawScore) {
		this.scoreHolder = scoreHolder;
		this.rank = rank;
		this.rawScore = rawScore;
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}

	public long getRank() {
		return rank;
	}

	/**
	 * This is plain decimal text; the real class gives the server-formatted score.
	 */
	public String getDisplayScore() {
		return String.valueOf(rawScore);
	}

	public long getRawScore() {
		return rawScore;
	}
}
