/*
 * Launcher screen: shows the splash layout, then after two seconds SplashNavigator runs on the
 * main thread and opens the guide on the first start or the home screen on later starts.
 */
package com.privirix.jishi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: shows the splash, then SplashNavigator opens the guide or the home screen.
 */
public class splashScreen extends Activity {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		prefs = getSharedPreferences("splash", MODE_PRIVATE);
		new Handler().postDelayed(new SplashNavigator(this), 2000);
	}
}
