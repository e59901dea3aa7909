package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/** Google Play services stand-in (README): a multiplayer invitation; the stand-in sends none. */
public interface Invitation extends Parcelable {
	String getInvitationId();
}
