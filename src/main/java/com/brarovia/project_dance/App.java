/*
 * Holds static settings that every screen reads: the server base, the API prefix built from it,
 * the placeholder image path, and two regex checks that forms run before posting.
 */
package com.brarovia.project_dance;

import android.app.Application;

/**
 * The application, and the settings every screen shares: where the server is, and the input rules
 * the forms check before sending.
 */
public class App extends Application {
	/**
	 * Base of the server; picture and video paths in answers are relative to it. The system
	 * property dance.server points it elsewhere (tests repoint both fields).
	 */
	public static String URL = System.getProperty("dance.server", "http://localhost:8080/");
	/** Method calls are App.access + method, and a method may carry &key=value parts. */
	public static String access = URL + "api?method=";
	/** The picture shown where the server has none, relative to URL. */
	public static String noImg = "images/noimg.png";

	/** 6 to 20 letters or digits. */
	public static boolean isPwd(String pwd) {
		// matches tests the whole string, so five characters or any symbol fails, and null gives
		// false.
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}");
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match, so 12 digits or a second digit of 2 fails.
		return mobiles != null && mobiles.matches("1[3-9][0-9]{9}");
	}
}
