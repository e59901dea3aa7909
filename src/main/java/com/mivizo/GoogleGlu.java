/*
 * Bridges Google Play games services to a Unity game and reports sign-in, sign-out, leaderboard
 * and cloud-save results to Unity as messages to gameObjectName. Callers construct it, call init
 * to build the requested clients, then signIn. Connection callbacks drive connectNextClient until
 * every requested client is connected. A failure the user asked to fix is kept in the static
 * mConnectionResult and resolved through DummyActivity, which reports back into onActivityResult.
 * Leaderboard, score and achievement calls do nothing until mSignedIn is set, and cloud data
 * travels as Base64 text cached per key.
 */
package com.mivizo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.PlusClient;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the connection, sign-out, state and score listener of each client it builds, so
 * all asynchronous results return to this one object.
 */
public class GoogleGlu implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
							  OnSignOutCompleteListener, OnStateLoadedListener, OnLeaderboardScoresLoadedListener
{
	static private String TAG = "GoogleGlu"; 
	/**
	 * Request code of the resolution started inside DummyActivity; onActivityResult acts on this
	 * code only.
	 */
	static final int RC_RESOLVE = 9001;
	/**
	 * Used for screens whose results this class does not process: leaderboards, achievements, the
	 * error dialog and the DummyActivity launch.
	 */
	static final int RC_UNUSED = 9002;
	public static String gameObjectName = null;
	public static Activity mParentActivity = null;
	public static Activity mDummyActivity = null;
	/**
	 * Set by the constructor so DummyActivity can route resolution results to the latest instance.
	 */
	public static GoogleGlu mCurrentGPG = null;
	/**
	 * Last failed connection, shared with DummyActivity; while it is non-null, the next signIn
	 * resumes resolution instead of reconnecting.
	 */
	public static ConnectionResult mConnectionResult = null;
	/**
	 * Cached bytes of cloud state slots 0 to 3, filled by onStateLoaded and read back by
	 * getLoadedData.
	 */
	public byte[] mKey0Data = null;
	public byte[] mKey1Data = null;
	public byte[] mKey2Data = null;
	public byte[] mKey3Data = null;


	public boolean mDebugLog = true; // Show debug output in LogCat?

	// Clients that we support:
	public static final int CLIENT_NONE = 0x00;
	/**
	 * Bit flags combined with OR into request masks; mConnectedClients tracks the same bits.
	 */
	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;
	public static final int CLIENT_APPSTATE = 0x04;
	public static final int CLIENT_PLUSPROFILE = 0x08;
	/**
	 * Equals 7 and leaves out CLIENT_PLUSPROFILE (8).
	 */
	public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

	GamesClient mGamesClient = null;
	PlusClient mPlusClient = null;
	AppStateClient mAppStateClient = null;

	// what scopes we use
	String[] mScopes = null;

	// what clients we should request
	int mRequestedClients = CLIENT_NONE;

	// what clients are currently connected
	int mConnectedClients = CLIENT_NONE;

	// What client are we currently trying to connect?
	int mClientCurrentlyConnecting = CLIENT_NONE;

	// should we automatically sign in?
	boolean mAutoSignIn = true;

	ProgressDialog mProgressDialog = null;

	// Are we in the process of entering the sign-in flow?
	boolean mUserInitiatedSignIn = false;

	// Have we received an indication that sign-in failed?
	boolean mSignInError = false;

	// Launched Activity Expected
	boolean mExpectingActivityResult = false;

	// the invitation ID we received in the connection hint
	String mInvitationId;

	//Currently signed in
	boolean mSignedIn = false;

	// Signing in/out messages
	String mSigningInMessage = "";
	String mSigningOutMessage  = "";
	String mUnknownErrorMessage ="Unknown error. Check either Wifi or Mobile Data is enabled.";

	/**
	 * Constructing an instance replaces mCurrentGPG and takes the Unity activity as parent; init
	 * may later replace that parent.
	 */
	public GoogleGlu()
	{
		mCurrentGPG = this;
		mParentActivity = UnityPlayer.currentActivity;
		debugLog("ParentActivity name is " + mParentActivity.getClass().getName());
	}

	/**
	 * Checks against UnityPlayer.currentActivity rather than the parent activity given to init.
	 */
	public boolean isGooglePlaySupported() {
		return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity) == ConnectionResult.SUCCESS);
	}

	public boolean init(Activity activity)
	{
		return init(activity, CLIENT_GAMES);
	}
	/**
	 * A null activity returns false and leaves all state unchanged. Example: requestedClients 5
	 * (Games and AppState) yields the scopes GAMES and APP_STATE, both built clients request both
	 * scopes, and the Plus client stays null.
	 */
	public boolean init(Activity activity, int requestedClients)
	{
		// activity = parent Activity
		if (null == activity) {
			Log.d(TAG, "ParentActivity handle required");
			return false;
		}

		// Remember the ParentActivity name if it is needed later.
		mParentActivity = activity;
		debugLog("ParentActivity name is " + mParentActivity.getClass().getName());

		// what clients we want
		mRequestedClients = requestedClients;

		Vector<String> scopesVector = new Vector<String>();

		if (CLIENT_NONE != (mRequestedClients & CLIENT_GAMES))
			scopesVector.add(Scopes.GAMES);
		if (CLIENT_NONE != (mRequestedClients & CLIENT_PLUS))
			scopesVector.add(Scopes.PLUS_LOGIN);
		if (CLIENT_NONE != (mRequestedClients & CLIENT_APPSTATE))
			scopesVector.add(Scopes.APP_STATE);

		mScopes = new String[scopesVector.size()];
		scopesVector.copyInto(mScopes);

		if (0 != (requestedClients & CLIENT_GAMES)) {
			debugLog("onCreate: creating GamesClient");
			mGamesClient = new GamesClient.Builder(mParentActivity, this, this).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setScopes(mScopes).create();
		}

		if (0 != (requestedClients & CLIENT_PLUS)) {
			debugLog("onCreate: creating GamesPlusClient");
			mPlusClient = new PlusClient.Builder(mParentActivity, this, this).setScopes(mScopes).build();
		}

		if (0 != (requestedClients & CLIENT_APPSTATE)) {
			debugLog("onCreate: creating AppStateClient");
			mAppStateClient = new AppStateClient.Builder(mParentActivity, this, this).setScopes(mScopes).create();
		}

		return true;
	}

	protected void setSignInMessages(String signingInMessage, String signingOutMessage) {
		setSigningInMessage(signingInMessage);
		setSigningOutMessage(signingOutMessage);
	}

	public void setSigningInMessage(String signingInMessage) {
		mSigningInMessage = signingInMessage;
	}

	public void setSigningOutMessage(String signingOutMessage) {
		mSigningOutMessage = signingOutMessage;
	}

	/**
	 * Disconnects every connected client and clears sign-in state, so a later signIn starts a full
	 * connection sequence; mConnectionResult is kept.
	 */
	public void close() {
		debugLog("onStop: disconnecting clients.");
		killConnections(CLIENT_ALL);
		mSignedIn = false;
		mSignInError = false;
		dismissDialog();
		mProgressDialog = null;
	}

	public boolean hasAuthorised(){
		return mSignedIn;
	}

	/**
	 * Leaderboard and achievement screens open from the parent activity with RC_UNUSED, so their
	 * results are not handled here; when not signed in, the call does nothing.
	 */
	public void showLeaderBoards(String identifier) {
		if (mSignedIn) {
			Intent intent = mGamesClient.getLeaderboardIntent(identifier);
			if (null != intent) {
				mParentActivity.startActivityForResult(intent, RC_UNUSED);
			}
		}
	}

	public void showAllLeaderBoards() {
		if (mSignedIn) {
			Intent intent = mGamesClient.getAllLeaderboardsIntent();
			if (null != intent) {
				mParentActivity.startActivityForResult(intent, RC_UNUSED);
			}
		}
	}

	public void showAchievements() {
		if (mSignedIn) {
			Intent intent = mGamesClient.getAchievementsIntent();
			if (null != intent) {
				mParentActivity.startActivityForResult(intent, RC_UNUSED);
			}
		}
	}

	public void submitScore(String identifier, long score) {
		if (mSignedIn) {
			mGamesClient.submitScore(identifier, score);
		}
	}

	/**
	 * Type 0 loads daily, 1 weekly and 2 all-time public top scores; any other type sends no
	 * request and so produces no Unity message. Results arrive in onLeaderboardScoresLoaded.
	 */
	public void loadScores(String identifier, int type, int maxResults) {
		if (mSignedIn) {
			if (0 == type)
				mGamesClient.loadTopScores(this, identifier, LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.COLLECTION_PUBLIC, maxResults);
			else if (1 == type)
				mGamesClient.loadTopScores(this, identifier, LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, maxResults);
			else if (2 == type)
				mGamesClient.loadTopScores(this, identifier, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, maxResults);
		}
	}

	@Override
	public void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboards,
			LeaderboardScoreBuffer scores) {
		// One HandleLoadScoresSuccess message is sent per leaderboard, and each carries the same
		// score list from the buffer.
		if (GamesClient.STATUS_OK == statusCode) {
			for (int k = 0; k < leaderboards.getCount(); k++) {
				Leaderboard thisLeader = leaderboards.get(k);
				JSONObject jobj = new JSONObject();
				int numScores = scores.getCount();
				try {
					JSONArray scoreList = new JSONArray();
					jobj.put("name", thisLeader.getDisplayName());
					jobj.put("id", thisLeader.getLeaderboardId());
					// displayText and scoreFormat are always sent as empty strings.
					jobj.put("displayText", "");
					jobj.put("scoreFormat", "");

					ArrayList<LeaderboardVariant> allVariants = thisLeader.getVariants();
					// Rank and raw score come from the first variant only; without variants, both
					// fields are left out of the JSON.
					if (null != allVariants && allVariants.size() > 0) {
						LeaderboardVariant thisVariant = allVariants.get(0);
						jobj.put("playerRank", thisVariant.getPlayerRank());
						jobj.put("playerScore", thisVariant.getRawPlayerScore());
					}

					for (int i = 0; i < numScores; i++) {
						LeaderboardScore thisScore = scores.get(i);
						JSONObject obj = new JSONObject();
						obj.put("playerAlias", thisScore.getScoreHolder().getDisplayName());
						obj.put("rank", thisScore.getRank());
						obj.put("scoreString", thisScore.getDisplayScore());
						obj.put("scoreValue", thisScore.getRawScore());
						scoreList.put(obj);
					}
					jobj.put("scores", scoreList);
					UnitySendMessageSafe("HandleLoadScoresSuccess", jobj.toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// On failure each returned leaderboard id is reported, or the literal unknown when no
			// leaderboard came back.
			if (leaderboards != null && leaderboards.getCount()>0) {
				for (int k = 0; k < leaderboards.getCount(); k++) {
					UnitySendMessageSafe("HandleLoadScoresFailed", leaderboards.get(k).getLeaderboardId());
				}
			}
			else
				UnitySendMessageSafe("HandleLoadScoresFailed", "unknown");
		}
		// Both buffers are closed on the success and failure paths, after all their data has been
		// copied into JSON.
		if (null != leaderboards)
			leaderboards.close();
		if (null != scores)
			scores.close();
	}

	public void unlockAchievement(String identifier) {
		if (mSignedIn) {
			mGamesClient.unlockAchievement(identifier);
		}
	}

	public void incrementAchievement(String identifier, int steps) {
		if (mSignedIn) {
			mGamesClient.incrementAchievement(identifier, steps);
		}
	}

	/**
	 * data is Base64 text, and the log shows its character count, not the byte count; for example,
	 * 8 characters decode to 6 bytes. Needs the AppState client that init builds with
	 * CLIENT_APPSTATE.
	 */
	public void saveToCloud(int key, String data) {
		debugLog("Length of bytes received " + data.length());
		byte[] new_bytes = Base64.decode(data, Base64.DEFAULT);
		mAppStateClient.updateState(key, new_bytes);
	}

	/**
	 * The result arrives in onStateLoaded, which caches slots 0 to 3 and notifies Unity; read the
	 * data with getLoadedData afterwards.
	 */
	public void loadFromCloud(int key) {
		mAppStateClient.loadState(this, key);
	}

	public String getLoadedData(int key) {
		String ret_string = null;
		// Keys outside 0 to 3, and keys not loaded yet, return null.
		switch (key) {
		// Returns Base64 text, the reverse of the decoding done in saveToCloud.
		case 0:
			ret_string = null == mKey0Data ? null : Base64.encodeToString(mKey0Data, Base64.DEFAULT);
			break;
		case 1:
			ret_string = null == mKey1Data ? null : Base64.encodeToString(mKey1Data, Base64.DEFAULT);
			break;
		case 2:
			ret_string = null == mKey2Data ? null : Base64.encodeToString(mKey2Data, Base64.DEFAULT);
			break;
		case 3:
			ret_string = null == mKey3Data ? null : Base64.encodeToString(mKey3Data, Base64.DEFAULT);
			break;
		}

		return ret_string;
	}


	/*****************************************************************************/
	/***********                  Sign - in, Sign - out                   *******/
	/*****************************************************************************/
	//Sign out the current player
	public void signOut(){
		// Clearing the stored result makes the next signIn start fresh connections instead of
		// resuming a resolution.
		mConnectionResult = null;
		mAutoSignIn = false;
		mSignedIn = false;
		mSignInError = false;

		if (null != mPlusClient && mPlusClient.isConnected()){
			// clear default account in plus client.
			mPlusClient.clearDefaultAccount();
		}

		// Games sign-out is asynchronous: onSignOutComplete later disconnects the Games client and
		// tells Unity. If the Games client is not connected, no sign-out message is sent.
		if (null != mGamesClient && mGamesClient.isConnected()) {
			showProgressDialog(false);
			mGamesClient.signOut(this);
		}

		// Plus and AppState are disconnected at once; the Games client is left for
		// onSignOutComplete.
		killConnections(CLIENT_PLUS | CLIENT_APPSTATE);
	}


	/**
	 * Not user-initiated, so a connection failure is reported to Unity right away instead of being
	 * resolved.
	 */
	public void silentSignIn() {
		signIn(false);
	}

	// Sign in
	public void signIn() {
		signIn(true);
	}
	
	public void signIn(boolean userInitiated)
	{
		if(mSignedIn)
			return;

		mAutoSignIn = true;

		//Did play services installed correctly?
		final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mParentActivity);
		debugLog("isGooglePlayServicesAvailable returned "+result);
		// if it isn't available, show an error dialog
		if (result != ConnectionResult.SUCCESS)
		{
			debugLog("Google Play services not available. Show error dialog.");
			// The error dialog is built and shown on the UI thread, and the failure is reported to
			// Unity without waiting for it.
			mParentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Dialog dialog = getErrorDialog(result);
					dialog.show();
				}
			});
			onSignInFailed(result);

			return;
		}

		// Read in onConnectionFailed to decide whether a failure is resolved or reported.
		mUserInitiatedSignIn = userInitiated;

		if (null != mConnectionResult) {
			// we have a pending connection result from previous
			// attempt,so start the sign - in flow for that.
			debugLog("beginUserInitiatedSignIn: continuing pending sign-in flow.");
			showProgressDialog(true);
			resolveConnectionResult();
		}
		else {
			// We don't have a pending connection result, so start anew.
			debugLog("beginUserInitiatedSignIn: starting new sign-in flow.");
			startConnections();
		}
	}

	/**
	 * Resets the connected mask so every requested client connects again, starting from the first.
	 */
	void startConnections() {
		mConnectedClients = CLIENT_NONE;
		mInvitationId = null;
		connectNextClient();
	}

	/**
	 * Runs on the UI thread and reuses a single ProgressDialog; if the parent activity is null,
	 * nothing is shown.
	 */
	void showProgressDialog(final boolean signIn){
		mParentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				String msg;
				if(signIn)
					msg = "Signing In with Google";
				else
					msg = "Signing Out";

				if(null == mProgressDialog) {
					if (mParentActivity == null) {
						return;
					}
					mProgressDialog = new ProgressDialog(mParentActivity);
				}
				mProgressDialog.setMessage(null != msg ? msg : "");
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.show();
			}
		});
	}

	/**
	 * Dropping the reference makes the next showProgressDialog create a new dialog.
	 */
	void dismissDialog() {
		if (null != mProgressDialog){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	private void connectNextClient()	{
		// Clients are connected one at a time: Games, then Plus, then AppState.
		int nextClient = mRequestedClients & ~mConnectedClients;

		// Example: requested 5 (Games, AppState) with Games connected (1) leaves 5 & ~1 = 4, so
		// AppState connects next; 0 means every requested client is connected.
		if (nextClient == CLIENT_NONE) {
			debugLog("All clients now connected. Sign-in successful.");
			succeedSignIn();
		}
		else {
			showProgressDialog(true);
			if (null != mGamesClient && (nextClient & CLIENT_GAMES) != 0) {
				debugLog("Connecting GamesClient.");
				mClientCurrentlyConnecting = CLIENT_GAMES;
			}
			else if (null != mPlusClient && (nextClient & CLIENT_PLUS) != 0) {
				debugLog("Connecting PlusClient.");
				mClientCurrentlyConnecting = CLIENT_PLUS;
			}
			else if (null != mAppStateClient && (nextClient & CLIENT_APPSTATE) != 0) {
				debugLog("Connecting AppStateClient.");
				mClientCurrentlyConnecting = CLIENT_APPSTATE;
			}
			else {
				// Shouldn't get here, it means we need to connect to another client
				// but we don't have an instance of that client.
				throw new AssertionError(
						"Not all clients connected, yet no one is next. R=" + mRequestedClients + ", C=" + mConnectedClients);
			}
			// Each connect completes asynchronously in onConnected or onConnectionFailed, which
			// continue the chain.
			connectCurrentClient();
		}
	}

	/**
	 * Connects whichever client mClientCurrentlyConnecting names, and does nothing for
	 * CLIENT_NONE; it is also used again after a successful resolution.
	 */
	void connectCurrentClient() {
		switch (mClientCurrentlyConnecting) {
		case CLIENT_GAMES:
			mParentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {	mGamesClient.connect(); }	});
			break;
		case CLIENT_PLUS:
			mParentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() { mPlusClient.connect(); }	});
			break;
		case CLIENT_APPSTATE:
			mParentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() { mAppStateClient.connect(); }	});
			break;
		}
	}

	/**
	 * Runs once the connected mask covers every requested client, then reports the player's name
	 * to Unity.
	 */
	void succeedSignIn() {
		debugLog("All requested clients connected. Sign-in succeeded!");
		mSignedIn = true;
		mSignInError = false;

		mAutoSignIn = true;
		mUserInitiatedSignIn = false;
		dismissDialog();

		onSignInSucceeded();
	}

	/**
	 * Clears each client's bit before disconnecting it, and only for clients that are built and
	 * connected.
	 */
	void killConnections(int whatClients) {
		if (((whatClients & CLIENT_GAMES) != 0) && (null != mGamesClient) && mGamesClient.isConnected()) {
			mConnectedClients &= ~CLIENT_GAMES;
			mGamesClient.disconnect();
		}
		if (((whatClients & CLIENT_PLUS) != 0) && (null != mPlusClient) && mPlusClient.isConnected()) {
			mConnectedClients &= ~CLIENT_PLUS;
			mPlusClient.disconnect();
		}
		if (((whatClients & CLIENT_APPSTATE) != 0) && (null != mAppStateClient) && mAppStateClient.isConnected()) {
			mConnectedClients &= ~CLIENT_APPSTATE;
			mAppStateClient.disconnect();
		}
	}

	/**
	 * Called by the Games client after signOut; it closes the progress dialog and tells Unity that
	 * sign-out finished.
	 */
	@Override
	public void onSignOutComplete()
	{
		dismissDialog();

		if (mGamesClient.isConnected())
			mGamesClient.disconnect();

		onSignOutSucceeded();
	}

	/**
	 * The result is stored first so a later signIn or the DummyActivity resolution can use it.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mConnectionResult = result;
		debugLog("onConnectionFailed: result " + result.getErrorCode());
		dismissDialog();

		if (!mUserInitiatedSignIn) {
			debugLog("onConnectionFailed: since user didn't initiate sign-in, failing now.");
			mConnectionResult = result;
			onSignInFailed(result.getErrorCode());
			return;
		}

		debugLog("onConnectionFailed: since user initiated sign-in, trying to resolve problem.");
		resolveConnectionResult();
	}

	/**
	 * Marks the client just connected, caches any invitation id from the Games connection hint,
	 * and moves on to the next client.
	 */
	@Override
	public void onConnected(Bundle options) {
		debugLog("onConnected: connected! client=" + mClientCurrentlyConnecting);

		mConnectedClients |= mClientCurrentlyConnecting;//Add the connected client, to the list of connected clients
		if (mClientCurrentlyConnecting == CLIENT_GAMES && null != options) {//Check the games client's connection hint for an invitation
			debugLog("onConnected: connection hint provided. Checking for invite.");
			Invitation inv = options.getParcelable(GamesClient.EXTRA_INVITATION);
			if (null != inv && null != inv.getInvitationId()) {
				// retrieve and cache the invitation ID
				debugLog("onConnected: connection hint has a room invite!");
				mInvitationId = inv.getInvitationId();
				debugLog("Invitation ID: " + mInvitationId);
			}
		}

		// connect the next client in the pending list.
		connectNextClient();
	}

	/**
	 * Any client disconnect resets all sign-in state and reports a failure with the text
	 * disconnected.
	 */
	@Override
	public void onDisconnected() {
		debugLog("onDisconnected.");

		mConnectionResult = null;
		mAutoSignIn = false;
		mSignedIn = false;
		mSignInError = false;
		mInvitationId = null;
		mConnectedClients = CLIENT_NONE;

		onSignInFailed("disconnected");
	}

	/*****************************************************************************/
	/***********                Connection Failure Case                   *******/
	/*****************************************************************************/

	Dialog getErrorDialog(int errorCode)
	{
		debugLog("Making error dialog for error: " + errorCode);

		// RC_UNUSED is the request code for any activity the library dialog launches.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, mParentActivity, RC_UNUSED, null);

		// If the errorDialog is null then create an AlertDialog with the common unknown error
		if (errorDialog == null) {
			errorDialog = new AlertDialog.Builder(mParentActivity)
		    .setMessage(mUnknownErrorMessage)
		    .setNeutralButton(android.R.string.ok, null) // dismisses by default
		    .create();
		}
		return errorDialog;
	}

	/**
	 * Reached from DummyActivity. RESULT_OK reconnects the client whose connection failed; any
	 * other response gives up, including the cancel sent when the resolution could not start.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if(requestCode == RC_RESOLVE){
			mExpectingActivityResult = false;
			debugLog("onActivityResult, req " + requestCode + " response " + responseCode);

			if (responseCode == Activity.RESULT_OK) {
				// Ready to try to connect again.
				debugLog("responseCode == RESULT_OK. So connecting.");
				connectCurrentClient();
			}
			else {
				// Whatever the problem we were trying to solve, it was not
				// solved. So give up and show an error message.
				debugLog("responseCode != RESULT_OK, so not reconnecting.");
				giveUp();
			}
		}
	}

	// Resolve the failed connection.
	void resolveConnectionResult() {
		// DummyActivity performs the actual resolution by reading the static mConnectionResult,
		// and its result comes back through onActivityResult.
		debugLog("resolveConnectionResult: trying to resolve result: " + mConnectionResult);
		if (mConnectionResult.hasResolution()) {
			debugLog("result has resolution. Starting it.");
			// result has a resolution
			try {
				mExpectingActivityResult = true;
				//Send the dummy activity, and wait for it
				debugLog("Resolving intent with activity " + mParentActivity);
				Intent i = new Intent(mParentActivity, DummyActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Started with RC_UNUSED because the RC_RESOLVE result is produced inside
				// DummyActivity, not here.
				mParentActivity.startActivityForResult(i, RC_UNUSED);
			}
			catch (Exception e) {
				// SendIntentException, most likely.
				debugLog("SendIntentException.");
				// If the launch throws, the same client is simply connected again.
				connectCurrentClient();
			}
		}
		else {// not resolvable: with giving up.
			debugLog("resolveConnectionResult: result has no resolution. Giving up.");
			giveUp();
		}
	}

	/**
	 * Marks the error and stops auto sign-in; an error dialog and a failure message to Unity
	 * follow only when a stored result exists.
	 */
	void giveUp() {
		mSignInError = true;
		mAutoSignIn = false;
		dismissDialog();
		debugLog("giveUp: giving up on connection. " + (null == mConnectionResult ? "(no connection result)" : "Status code: " + mConnectionResult.getErrorCode()));
		if(null != mConnectionResult){
			mParentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Dialog dialog = getErrorDialog(mConnectionResult.getErrorCode());
					dialog.show();
				}
			});
		}
		else {
			Log.e("GameHelper", "giveUp() called with no mConnectionResult");
		}

		if (null != mConnectionResult){
			onSignInFailed(mConnectionResult.getErrorCode());
		}
	}

	/*****************************************************************************/
	/***********                  Callbacks to C#                     ************/
	/*****************************************************************************/

	private void debugLog(String msg) {
		if (mDebugLog){
			Log.d(TAG, msg);
		}
	}

	private void UnitySendMessageSafe(String messageName, String messageData){ //Only sends when a target game object and message name are set
		if (null != gameObjectName && null != messageName){
			UnityPlayer.UnitySendMessage(gameObjectName, messageName, messageData);
		}
	}

	/**
	 * Always keeps the local copy, whatever the server holds.
	 */
	@Override
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
		Log.e(TAG, "Conflict arose in data for key " + stateKey);
		mAppStateClient.resolveState(this, stateKey, resolvedVersion, localData);
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		// Unity gets error;key;0 or success;key;length, for example success;2;128 for 128 bytes in
		// slot 2. Keys other than 0 to 3 report success but are not cached.
		if (AppStateClient.STATUS_OK != statusCode) {
			Log.e(TAG, "Error in loading key data " + stateKey + " " + statusCode);
			this.UnitySendMessageSafe("OnGPGCloudLoadResult", "error;" + stateKey + ";0");
		}
		else {
			switch (stateKey) {
			case 0:
				mKey0Data = localData;
				break;
			case 1:
				mKey1Data = localData;
				break;
			case 2:
				mKey2Data = localData;
				break;
			case 3:
				mKey3Data = localData;
				break;
			}
			this.UnitySendMessageSafe("OnGPGCloudLoadResult", "success;" + stateKey + ";" + localData.length);
		}
	}

	/**
	 * Needs a connected Games client to read the player's display name.
	 */
	void onSignInSucceeded() {
		UnitySendMessageSafe("GPGAuthResult", "signedin");
		UnitySendMessageSafe("onSignInSucceeded", mGamesClient.getCurrentPlayer().getDisplayName());
	}

	void onSignOutSucceeded() {
		UnitySendMessageSafe("GPGAuthResult", "signedout");
		UnitySendMessageSafe("onSignOutSucceeded", "signedout");
	}

	/**
	 * Numeric codes become text such as error 4.
	 */
	void onSignInFailed(int result) {
		onSignInFailed("error " + result);
	}

	void onSignInFailed(String error) {
		// The error result goes to the Unity object named by TAG even when gameObjectName is
		// unset; only the detail message uses the guarded sender.
		UnityPlayer.UnitySendMessage(TAG, "GPGAuthResult", "error");
		UnitySendMessageSafe("onSignInFailed", error);
	}
}
