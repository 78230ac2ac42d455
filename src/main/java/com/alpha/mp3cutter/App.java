/*
 * Application subclass that, when the process starts, reads the auto_name preference into a static
 * flag that other code can read without a Context.
 */
package com.alpha.mp3cutter;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

public class App extends Application {

	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static boolean auto_name = true;

	public void onCreate() {
		super.onCreate();

		loadSettings();

		Log.i("App", "onCreate App");
	}

	public void loadSettings() {
		// Defaults to true when the key has never been saved.
		auto_name = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("auto_name", true);
	}

	public void showNotification() {

	}

}
