package com.calnelix.app;

import android.app.Application;

import com.calnelix.askadoctor.Debug;

/**
 * The application object (the manifest's android:name). Screens report their views through
 * trackScreenView, which only logs the screen name.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void trackScreenView(String screenName) {
		Debug.out("SCREEN VIEW :" + screenName);
	}
}
