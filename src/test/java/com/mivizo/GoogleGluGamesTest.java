package com.mivizo;

import static com.mivizo.GoogleGluTest.signIn;
import static com.mivizo.StartExample.addAccount;
import static com.mivizo.StartExample.givePlayServices;
import static com.mivizo.StartExample.launch;
import static com.mivizo.StartExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoogleGluGamesTest {
	GoogleActivity activity;

	@Before
	public void setUp() {
		activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
		GoogleGlu.gameObjectName = "Game";
		GoogleGlu.mConnectionResult = null;
		givePlayServices();
	}

	static String lastMessage() {
		return unityMessages().get(unityMessages().size() - 1);
	}

	Intent nextScreen() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleGlu.RC_UNUSED, started.requestCode);
		return started.intent;
	}

	@Test
	public void screensOpenOnlyWhenSignedIn() {
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity);
		glu.showAllLeaderBoards();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		addAccount("eve@example.com");
		glu = signIn(activity);
		glu.showLeaderBoards("weekly_cup");
		assertEquals("weekly_cup", nextScreen().getStringExtra("leaderboardId"));
		glu.showAllLeaderBoards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen().getAction());
		glu.showAchievements();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen().getAction());
	}

	@Test
	public void achievementsReachTheGamesService() {
		addAccount("fay@example.com");
		GoogleGlu glu = signIn(activity);

		glu.unlockAchievement("first_win");
		glu.incrementAchievement("hundred_wins", 2);
		glu.incrementAchievement("hundred_wins", 3);
		glu.showAchievements();
		Intent screen = nextScreen();
		assertEquals(Arrays.asList("first_win"), screen.getStringArrayListExtra("unlocked"));
		assertEquals(5, ((HashMap<?, ?>) screen.getSerializableExtra("steps")).get("hundred_wins"));
	}

	@Test
	public void bestScoresOfTwoPlayersAreRankedAndCutToMax() throws Exception {
		Account gus = new Account("gus@example.com", "com.google");
		shadowOf(AccountManager.get(activity)).addAccount(gus);
		GoogleGlu glu = signIn(activity);
		glu.submitScore("ladder", 300);
		glu.submitScore("ladder", 100);
		glu.signOut();
		ShadowLooper.idleMainLooper();
		AccountManager.get(activity).removeAccountExplicitly(gus);
		addAccount("hal@example.com");
		glu.signIn();
		ShadowLooper.idleMainLooper();
		glu.submitScore("ladder", 200);

		glu.loadScores("ladder", 2, 1);
		ShadowLooper.idleMainLooper();
		JSONObject loaded = new JSONObject(lastMessage().substring("Game HandleLoadScoresSuccess ".length()));
		assertEquals(2, loaded.getLong("playerRank"));
		assertEquals(200, loaded.getLong("playerScore"));
		assertEquals(1, loaded.getJSONArray("scores").length());
		JSONObject best = loaded.getJSONArray("scores").getJSONObject(0);
		assertEquals("gus@example.com 1 300", best.getString("playerAlias") + " " + best.getLong("rank") + " " + best.getString("scoreString"));
	}

	@Test
	public void aLeaderboardWithoutScoresFailsAndAnUnknownTypeLoadsNothing() {
		addAccount("ida@example.com");
		GoogleGlu glu = signIn(activity);

		glu.loadScores("no_scores_yet", 0, 10);
		ShadowLooper.idleMainLooper();
		assertEquals("Game HandleLoadScoresFailed unknown", lastMessage());
		int sent = unityMessages().size();
		glu.submitScore("no_scores_yet", 5);
		glu.loadScores("no_scores_yet", 3, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(sent, unityMessages().size());
	}

	@Test
	public void cloudDataLoadsBackAsSavedAndAKeyNeverSavedFails() {
		addAccount("jo@example.com");
		GoogleGlu glu = signIn(activity);

		glu.saveToCloud(1, "AAEC");
		glu.loadFromCloud(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Game OnGPGCloudLoadResult success;1;3", lastMessage());
		assertEquals("AAEC", glu.getLoadedData(1).trim());
		glu.loadFromCloud(2);
		ShadowLooper.idleMainLooper();
		assertEquals("Game OnGPGCloudLoadResult error;2;0", lastMessage());
	}

	@Test
	public void aConflictIsResolvedWithTheLocalData() {
		addAccount("kim@example.com");
		GoogleGlu thisDevice = signIn(activity);
		GoogleGlu otherDevice = signIn(activity);

		otherDevice.saveToCloud(3, "c2VydmVy");
		thisDevice.saveToCloud(3, "bG9jYWw=");
		thisDevice.loadFromCloud(3);
		ShadowLooper.idleMainLooper();
		assertEquals("Game OnGPGCloudLoadResult success;3;5", lastMessage());
		assertEquals("bG9jYWw=", thisDevice.getLoadedData(3).trim());
	}
}
