package com.google.android.gms.games;

/** Google Play services stand-in (README). */
public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
