package com.mivizo;

import static com.mivizo.StartExample.addAccount;
import static com.mivizo.StartExample.givePlayServices;
import static com.mivizo.StartExample.launch;
import static com.mivizo.StartExample.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.common.Scopes;

import java.util.Arrays;
import java.util.List;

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
		GoogleGlu.mConnectionResult = null;
	}

	/** A GoogleGlu as the game makes it, with every client, after a user-initiated sign-in. */
	static GoogleGlu signIn(GoogleActivity activity) {
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity, GoogleGlu.CLIENT_ALL);
		glu.signIn();
		ShadowLooper.idleMainLooper();
		return glu;
	}

	static List<String> lastMessages(int count) {
		List<String> messages = unityMessages();
		return messages.subList(messages.size() - count, messages.size());
	}

	@Test
	public void playServicesCheckAndInitBuildTheClientsAskedFor() {
		GoogleGlu glu = new GoogleGlu();
		assertFalse(glu.isGooglePlaySupported());
		givePlayServices();
		assertTrue(glu.isGooglePlaySupported());

		assertFalse(glu.init(null));
		assertNull(glu.mGamesClient);
		assertTrue(glu.init(activity));
		assertArrayEquals(new String[] { Scopes.GAMES }, glu.mScopes);
		assertNull(glu.mAppStateClient);
		assertTrue(glu.init(activity, GoogleGlu.CLIENT_GAMES | GoogleGlu.CLIENT_APPSTATE));
		assertArrayEquals(new String[] { Scopes.GAMES, Scopes.APP_STATE }, glu.mScopes);
		assertNull(glu.mPlusClient);
		assertNotNull(glu.mAppStateClient);
	}

	@Test
	public void signInConnectsEveryClientInTurn() {
		givePlayServices();
		addAccount("ann@example.com");

		GoogleGlu glu = signIn(activity);
		assertEquals(Arrays.asList("Game GPGAuthResult signedin", "Game onSignInSucceeded ann@example.com"), lastMessages(2));
		assertTrue(glu.hasAuthorised());
		assertTrue(glu.mGamesClient.isConnected() && glu.mPlusClient.isConnected() && glu.mAppStateClient.isConnected());
	}

	@Test
	public void signInWithoutPlayServicesShowsAnErrorAndFails() {
		GoogleGlu glu = signIn(activity);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("GoogleGlu GPGAuthResult error", "Game onSignInFailed error 1"), lastMessages(2));
		assertFalse(glu.hasAuthorised());
	}

	/** Runs the DummyActivity that GoogleGlu started, which starts the sign-in resolution. */
	DummyActivity startDummyActivity() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DummyActivity.class.getName(), started.intent.getComponent().getClassName());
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
		assertEquals("Game onSignInFailed error 4", lastMessages(1).get(0));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		glu.signIn();
		DummyActivity dummy = startDummyActivity();
		addAccount("bo@example.com");
		shadowOf(dummy).callOnActivityResult(GoogleGlu.RC_RESOLVE, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Game onSignInSucceeded bo@example.com", lastMessages(1).get(0));
		assertTrue(glu.hasAuthorised());
		assertTrue(dummy.isFinishing());
	}

	@Test
	public void aResolutionNotAcceptedGivesUp() {
		givePlayServices();
		GoogleGlu glu = signIn(activity);

		shadowOf(startDummyActivity()).callOnActivityResult(GoogleGlu.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Game onSignInFailed error 4", lastMessages(1).get(0));
		assertFalse(glu.hasAuthorised());
	}

	@Test
	public void aDisconnectFailsTheSignIn() {
		givePlayServices();
		addAccount("cy@example.com");
		GoogleGlu glu = signIn(activity);

		glu.onDisconnected();
		assertEquals("Game onSignInFailed disconnected", lastMessages(1).get(0));
		assertFalse(glu.hasAuthorised());
	}

	@Test
	public void signOutReportsAndCloseDisconnectsQuietly() {
		givePlayServices();
		addAccount("di@example.com");
		GoogleGlu glu = signIn(activity);

		glu.signOut();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Game GPGAuthResult signedout", "Game onSignOutSucceeded signedout"), lastMessages(2));
		assertFalse(glu.mGamesClient.isConnected() || glu.mPlusClient.isConnected() || glu.mAppStateClient.isConnected());

		glu.signIn();
		ShadowLooper.idleMainLooper();
		int sent = unityMessages().size();
		glu.close();
		ShadowLooper.idleMainLooper();
		assertEquals(sent, unityMessages().size());
		assertFalse(glu.hasAuthorised() || glu.mGamesClient.isConnected() || glu.mPlusClient.isConnected() || glu.mAppStateClient.isConnected());
	}
}
