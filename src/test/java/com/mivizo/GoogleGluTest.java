package com.mivizo;

import static com.mivizo.StartExample.addAccount;
import static com.mivizo.StartExample.givePlayServices;
import static com.mivizo.StartExample.lastMessage;
import static com.mivizo.StartExample.launch;
import static com.mivizo.StartExample.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.common.Scopes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoogleGluTest {
	GoogleActivity activity;

	@Before
	public void setUp() {
		activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
		GoogleGlu.gameObjectName = "Game";
		// mConnectionResult is static, so without clearing it a result left by an earlier test
		// would carry into the next.
		GoogleGlu.mConnectionResult = null;
	}

	/** A GoogleGlu as the game makes it, with every client, after a user-initiated sign-in. */
	static GoogleGlu signIn(GoogleActivity activity) {
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity, GoogleGlu.CLIENT_ALL);
		glu.signIn();
		// Runs what signIn left queued on the main looper, so the caller sees its messages and
		// connected clients.
		ShadowLooper.idleMainLooper();
		return glu;
	}

	/**
	 * Play services and one Google account are what a sign-in needs to succeed here; the account
	 * name is what onSignInSucceeded reports.
	 */
	GoogleGlu signInAs(String account) {
		givePlayServices();
		addAccount(account);
		return signIn(activity);
	}

	static List<String> lastMessages(int count) {
		List<String> messages = unityMessages();
		// The last count messages: with 5 sent and count 2 this is subList(3, 5); a count above
		// the number sent makes subList throw.
		return messages.subList(messages.size() - count, messages.size());
	}

	@Test
	public void playServicesCheckAndInitBuildTheClientsAskedFor() {
		GoogleGlu glu = new GoogleGlu();
		// Support is judged by whether the com.google.android.gms package is installed, which
		// givePlayServices does.
		assertFalse(glu.isGooglePlaySupported());
		givePlayServices();
		assertTrue(glu.isGooglePlaySupported());

		// init with no activity fails and builds no games client; init(activity) alone asks only
		// for the games scope and builds no app-state client.
		assertFalse(glu.init(null));
		assertNull(glu.mGamesClient);
		assertTrue(glu.init(activity));
		assertArrayEquals(new String[] { Scopes.GAMES }, glu.mScopes);
		assertNull(glu.mAppStateClient);
		// Client flags combine with |: games plus app-state gives both scopes in that order and
		// builds no Plus client.
		assertTrue(glu.init(activity, GoogleGlu.CLIENT_GAMES | GoogleGlu.CLIENT_APPSTATE));
		assertArrayEquals(new String[] { Scopes.GAMES, Scopes.APP_STATE }, glu.mScopes);
		assertNull(glu.mPlusClient);
		assertNotNull(glu.mAppStateClient);
	}

	@Test
	public void signInConnectsEveryClientInTurn() {
		GoogleGlu glu = signInAs("ann@example.com");
		// Order matters: the GPGAuthResult comes before onSignInSucceeded, which names the
		// signed-in account.
		assertEquals(Arrays.asList("Game GPGAuthResult signedin", "Game onSignInSucceeded ann@example.com"), lastMessages(2));
		assertTrue(glu.hasAuthorised());
		assertTrue(glu.mGamesClient.isConnected() && glu.mPlusClient.isConnected() && glu.mAppStateClient.isConnected());
	}

	@Test
	public void signInWithoutPlayServicesShowsAnErrorAndFails() {
		GoogleGlu glu = signIn(activity);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Without Play services the auth result goes to the object "GoogleGlu", not to
		// gameObjectName, and the failure carries error 1, which is
		// ConnectionResult.SERVICE_MISSING.
		assertEquals(Arrays.asList("GoogleGlu GPGAuthResult error", "Game onSignInFailed error 1"), lastMessages(2));
		assertFalse(glu.hasAuthorised());
	}

	/** Runs the DummyActivity that GoogleGlu started, which starts the sign-in resolution. */
	DummyActivity startDummyActivity() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DummyActivity.class.getName(), started.intent.getComponent().getClassName());
		// Built from the started intent, DummyActivity must start the sign-in resolution as soon
		// as it is set up, with request code RC_RESOLVE.
		DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, started.intent).setup().get();
		assertEquals(GoogleGlu.RC_RESOLVE, shadowOf(dummy).getLastIntentSenderRequest().requestCode);
		return dummy;
	}

	@Test
	public void aFailedSilentSignInIsResumedAndResolvedThroughDummyActivity() {
		givePlayServices();
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity, GoogleGlu.CLIENT_ALL);
		glu.silentSignIn();
		ShadowLooper.idleMainLooper();
		// With no account the silent sign-in fails with error 4,
		// ConnectionResult.SIGN_IN_REQUIRED, and unlike signIn it starts no resolution screen.
		assertEquals("Game onSignInFailed error 4", lastMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		glu.signIn();
		DummyActivity dummy = startDummyActivity();
		// The account is added only while the resolution is pending, so the connection retried
		// after RESULT_OK is the one that finds it.
		addAccount("bo@example.com");
		// The result goes to DummyActivity; GoogleGlu must then sign in and DummyActivity must
		// finish.
		shadowOf(dummy).callOnActivityResult(GoogleGlu.RC_RESOLVE, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Game onSignInSucceeded bo@example.com", lastMessage());
		assertTrue(glu.hasAuthorised());
		assertTrue(dummy.isFinishing());
	}

	@Test
	public void aResolutionNotAcceptedGivesUp() {
		givePlayServices();
		GoogleGlu glu = signIn(activity);

		// A cancelled resolution ends the sign-in: an error dialog shows and the game gets the
		// failure with error 4.
		shadowOf(startDummyActivity()).callOnActivityResult(GoogleGlu.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Game onSignInFailed error 4", lastMessage());
		assertFalse(glu.hasAuthorised());
	}

	@Test
	public void aDisconnectFailsTheSignIn() {
		GoogleGlu glu = signInAs("cy@example.com");

		// Called directly on a signed-in GoogleGlu; it must report the failure as disconnected and
		// drop the authorised state.
		glu.onDisconnected();
		assertEquals("Game onSignInFailed disconnected", lastMessage());
		assertFalse(glu.hasAuthorised());
	}

	@Test
	public void signOutReportsAndCloseDisconnectsQuietly() {
		GoogleGlu glu = signInAs("di@example.com");

		glu.signOut();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Game GPGAuthResult signedout", "Game onSignOutSucceeded signedout"), lastMessages(2));
		assertFalse(glu.mGamesClient.isConnected() || glu.mPlusClient.isConnected() || glu.mAppStateClient.isConnected());

		// Signs in again so that close has connected clients to take down.
		glu.signIn();
		ShadowLooper.idleMainLooper();
		// close must send no Unity message, unlike signOut, so the count before it is compared
		// with the count after.
		int sent = unityMessages().size();
		glu.close();
		ShadowLooper.idleMainLooper();
		assertEquals(sent, unityMessages().size());
		assertFalse(glu.hasAuthorised() || glu.mGamesClient.isConnected() || glu.mPlusClient.isConnected() || glu.mAppStateClient.isConnected());
	}

	Intent nextScreen() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Every Games screen is expected to start with RC_UNUSED; the intent is returned for its
		// action and extras.
		assertEquals(GoogleGlu.RC_UNUSED, started.requestCode);
		return started.intent;
	}

	@Test
	public void screensOpenOnlyWhenSignedIn() {
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity);
		// Not signed in, showing leaderboards starts no screen at all.
		glu.showAllLeaderBoards();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		glu = signInAs("eve@example.com");
		glu.showLeaderBoards("weekly_cup");
		assertEquals("weekly_cup", nextScreen().getStringExtra("leaderboardId"));
		glu.showAllLeaderBoards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen().getAction());
		glu.showAchievements();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen().getAction());
	}

	@Test
	public void achievementsReachTheGamesService() {
		GoogleGlu glu = signInAs("fay@example.com");

		glu.unlockAchievement("first_win");
		glu.incrementAchievement("hundred_wins", 2);
		// Increments add up: 2 then 3 gives 5 steps for hundred_wins in the achievements screen's
		// extras.
		glu.incrementAchievement("hundred_wins", 3);
		glu.showAchievements();
		Intent screen = nextScreen();
		assertEquals(Arrays.asList("first_win"), screen.getStringArrayListExtra("unlocked"));
		assertEquals(5, ((HashMap<?, ?>) screen.getSerializableExtra("steps")).get("hundred_wins"));
	}

	@Test
	public void bestScoresOfTwoPlayersAreRankedAndCutToMax() throws Exception {
		GoogleGlu glu = signInAs("gus@example.com");
		glu.submitScore("ladder", 300);
		// Only gus's best score, 300, is expected to count; the lower 100 must not replace it.
		glu.submitScore("ladder", 100);
		glu.signOut();
		ShadowLooper.idleMainLooper();
		// Removing gus's account leaves hal as the one account for the next sign-in, so a second
		// player's score reaches the same board.
		AccountManager.get(activity).removeAccountExplicitly(new Account("gus@example.com", "com.google"));
		addAccount("hal@example.com");
		glu.signIn();
		ShadowLooper.idleMainLooper();
		glu.submitScore("ladder", 200);

		// The last argument caps the list at 1 entry: with gus at 300 and hal at 200, hal ranks 2
		// and the single entry is gus at rank 1.
		glu.loadScores("ladder", 2, 1);
		ShadowLooper.idleMainLooper();
		// What follows the method name in the message is the loaded scores as JSON.
		JSONObject loaded = new JSONObject(lastMessage().substring("Game HandleLoadScoresSuccess ".length()));
		assertEquals(2, loaded.getLong("playerRank"));
		assertEquals(200, loaded.getLong("playerScore"));
		assertEquals(1, loaded.getJSONArray("scores").length());
		JSONObject best = loaded.getJSONArray("scores").getJSONObject(0);
		assertEquals("gus@example.com 1 300", best.getString("playerAlias") + " " + best.getLong("rank") + " " + best.getString("scoreString"));
	}

	@Test
	public void aLeaderboardWithoutScoresFailsAndAnUnknownTypeLoadsNothing() {
		GoogleGlu glu = signInAs("ida@example.com");

		// With no score on the board, loading with 0 as the second argument fails with "unknown".
		glu.loadScores("no_scores_yet", 0, 10);
		ShadowLooper.idleMainLooper();
		assertEquals("Game HandleLoadScoresFailed unknown", lastMessage());
		int sent = unityMessages().size();
		// Even after a score is submitted, loading with 3 as the second argument must send no
		// message at all.
		glu.submitScore("no_scores_yet", 5);
		glu.loadScores("no_scores_yet", 3, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(sent, unityMessages().size());
	}

	@Test
	public void cloudDataLoadsBackAsSavedAndAKeyNeverSavedFails() {
		GoogleGlu glu = signInAs("jo@example.com");

		glu.saveToCloud(1, "AAEC");
		glu.loadFromCloud(1);
		ShadowLooper.idleMainLooper();
		// The load reports status;key;number, here success;1;3; the loaded data is trimmed, so
		// trailing whitespace in the returned string does not fail the match.
		assertEquals("Game OnGPGCloudLoadResult success;1;3", lastMessage());
		assertEquals("AAEC", glu.getLoadedData(1).trim());
		glu.loadFromCloud(2);
		ShadowLooper.idleMainLooper();
		// Key 2 was never saved, so the load reports error with 0 and keeps no data for it.
		assertEquals("Game OnGPGCloudLoadResult error;2;0", lastMessage());
		assertNull(glu.getLoadedData(2));
	}

	@Test
	public void aConflictIsResolvedWithTheLocalData() {
		GoogleGlu thisDevice = signInAs("kim@example.com");
		// A second GoogleGlu with the same account stands for another device; each has its own
		// AppStateClient and so its own record of the versions it has seen.
		GoogleGlu otherDevice = signIn(activity);

		otherDevice.saveToCloud(3, "c2VydmVy");
		// The other device's write moves the server copy from version 0 to 1; this device has seen
		// only 0, so its write is held as a conflict, which the next load reports.
		thisDevice.saveToCloud(3, "bG9jYWw=");
		thisDevice.loadFromCloud(3);
		ShadowLooper.idleMainLooper();
		// Success with this device's data shows the conflict was resolved with the local data,
		// written over the server's version and then loaded again.
		assertEquals("Game OnGPGCloudLoadResult success;3;5", lastMessage());
		assertEquals("bG9jYWw=", thisDevice.getLoadedData(3).trim());
	}
}
