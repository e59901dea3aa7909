package com.mivizo;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): with no Unity here, this plays the host's part. It registers the billing
 * stand-in for the bind intent, gives the device Play services and a Google account, launches
 * GoogleActivity, then calls the plug-in as the game's C# scripts would and prints every Unity message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() {
		GoogleActivity activity = launch(new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
		givePlayServices();
		addAccount("player@example.com");

		GoogleIAP.gameObjectName = "Store";
		GoogleIAP iap = GoogleActivity.instance.getGoogleIAP();
		iap.queryProducts("coins,gems");
		iap.getPurchases();
		iap.buyProduct("coins", "level 1");
		finishPurchase(activity);

		GoogleGlu.gameObjectName = "Game";
		GoogleGlu glu = new GoogleGlu();
		glu.init(activity, GoogleGlu.CLIENT_ALL);
		glu.signIn();
		ShadowLooper.idleMainLooper();
		glu.submitScore("highscores", 1200);
		glu.loadScores("highscores", 2, 10);
		glu.unlockAchievement("first_win");
		glu.saveToCloud(0, "c2F2ZWQgZ2FtZQ==");
		glu.loadFromCloud(0);
		ShadowLooper.idleMainLooper();
		System.out.println("getLoadedData(0) = " + glu.getLoadedData(0).trim());
		glu.signOut();
		ShadowLooper.idleMainLooper();

		for (String message : unityMessages()) {
			System.out.println("Unity: " + message);
		}
	}

	/** Registers the billing service for GoogleActivity's bind intent, then launches the activity. */
	static GoogleActivity launch(IInAppBillingService.Stub billing) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static void givePlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
	}

	static void addAccount(String name) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
	}

	/** Runs the purchase screen last started for the activity and hands its result back, as Android does. */
	static void finishPurchase(GoogleActivity activity) {
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BillingServiceStandIn.PurchaseScreen purchase =
				Robolectric.buildActivity(BillingServiceStandIn.PurchaseScreen.class, screen).setup().get();
		shadowOf(activity).callOnActivityResult(requestCode, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
	}

	/** The Unity messages sent so far, each as "gameObject method message". */
	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String lastMessage() {
		List<String> messages = unityMessages();
		return messages.get(messages.size() - 1);
	}
}
