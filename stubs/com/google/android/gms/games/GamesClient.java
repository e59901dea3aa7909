/*
 * Keeps scores, unlocked achievements and incremented steps in static maps for the life of the
 * process, keyed by leaderboard id or account name, where the real Games client sends them to
 * Google's servers; the screens are intents that only carry extras.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Google Play services stand-in (README) for the Games client and its game server, kept in memory:
 * each player's best score by leaderboard, unlocked achievements and incremented steps. Its screens
 * are intents that name what they show.
 */
public class GamesClient extends GooglePlayServicesClient {
	public static final String EXTRA_INVITATION = "invitation";
	public static final int STATUS_OK = 0;
	static final int STATUS_NETWORK_ERROR_NO_DATA = 4;

	static final Map<String, HashMap<String, Long>> BEST_SCORES = new HashMap<String, HashMap<String, Long>>();
	static final Map<String, ArrayList<String>> UNLOCKED = new HashMap<String, ArrayList<String>>();
	static final Map<String, HashMap<String, Integer>> STEPS = new HashMap<String, HashMap<String, Integer>>();

	public static class Builder {
		private final GamesClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new GamesClient(context, callbacks, failedListener);
		}

		/** The stand-in shows no pop-ups, so where they would go is left aside. */
		public Builder setGravityForPopups(int gravity) {
			return this;
		}

		/** The stand-in grants every scope asked for. */
		public Builder setScopes(String... scopes) {
			return this;
		}

		public GamesClient create() {
			return client;
		}
	}

	GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	public Player getCurrentPlayer() {
		return new Player(accountName);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", entry(UNLOCKED, accountName, new ArrayList<String>()))
				.putExtra("steps", entry(STEPS, accountName, new HashMap<String, Integer>()));
	}

	public void submitScore(String leaderboardId, long score) {
		// The score is kept in memory and lost when the process ends, unlike the real client,
		// which sends it to the server.
		HashMap<String, Long> best = entry(BEST_SCORES, leaderboardId, new HashMap<String, Long>());
		if (!best.containsKey(accountName) || best.get(accountName) < score) {
			best.put(accountName, score);
		}
	}

	/** Every score here was sent during this run, so each time span holds them all. */
	public void loadTopScores(final OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		// The span and leaderboardCollection arguments are ignored in this stub, unlike the real
		// client, which filters scores by time span and collection.
		final LeaderboardBuffer leaderboards = new LeaderboardBuffer();
		final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer();
		int status = STATUS_NETWORK_ERROR_NO_DATA;
		if (BEST_SCORES.containsKey(leaderboardId)) {
			status = STATUS_OK;
			ArrayList<Map.Entry<String, Long>> ranked = new ArrayList<Map.Entry<String, Long>>(BEST_SCORES.get(leaderboardId).entrySet());
			Collections.sort(ranked, new Comparator<Map.Entry<String, Long>>() {
				@Override
				public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
					return Long.compare(b.getValue(), a.getValue());
				}
			});
			long playerRank = -1;
			long playerScore = -1;
			for (int i = 0; i < ranked.size(); i++) {
				Map.Entry<String, Long> entry = ranked.get(i);
				if (entry.getKey().equals(accountName)) {
					playerRank = i + 1;
					playerScore = entry.getValue();
				}
				if (i < maxResults) {
					scores.add(new LeaderboardScore(new Player(entry.getKey()), i + 1, entry.getValue()));
				}
			}
			ArrayList<LeaderboardVariant> variants = new ArrayList<LeaderboardVariant>();
			variants.add(new LeaderboardVariant(playerRank, playerScore));
			leaderboards.add(new Leaderboard(leaderboardId, variants));
		}
		final int statusCode = status;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLeaderboardScoresLoaded(statusCode, leaderboards, scores);
			}
		});
	}

	public void unlockAchievement(String id) {
		ArrayList<String> unlocked = entry(UNLOCKED, accountName, new ArrayList<String>());
		if (!unlocked.contains(id)) {
			unlocked.add(id);
		}
	}

	public void incrementAchievement(String id, int numSteps) {
		HashMap<String, Integer> steps = entry(STEPS, accountName, new HashMap<String, Integer>());
		steps.put(id, (steps.containsKey(id) ? steps.get(id) : 0) + numSteps);
	}

	public void signOut(final OnSignOutCompleteListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onSignOutComplete();
			}
		});
	}

	private static <T> T entry(Map<String, T> map, String key, T empty) {
		if (!map.containsKey(key)) {
			map.put(key, empty);
		}
		return map.get(key);
	}
}
