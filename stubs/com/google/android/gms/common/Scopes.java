package com.google.android.gms.common;

/** Google Play services stand-in (README): the OAuth scopes that the clients ask for. */
public class Scopes {
	public static final String GAMES = "https://www.googleapis.com/auth/games";
	public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final String APP_STATE = "https://www.googleapis.com/auth/appstate";
}
