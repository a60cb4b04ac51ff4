package com.privirix.jishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shop.ShopBackend;

/**
 * The README's start command (not one of the tests): with the backend stand-in running, starts
 * the app as Android does, through the manifest's launcher activity, on a first start and on a
 * later one, and prints the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer backend = ShopBackend.start(ShopBackend.PORT, ShopBackend.load());
		try {
			launch("first start");
			launch("later start");
			Thread.sleep(1000); // lets the home screen's update check finish
		} finally {
			backend.stop(0);
		}
	}

	private static void launch(String which) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = open(intent);
		System.out.println(which + ": " + screen.getLocalClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = open(shadowOf(screen).getNextStartedActivity());
		System.out.println(which + ": -> " + screen.getLocalClassName()
				+ (screen instanceof HomeActivity ? " " + shadowOf(((HomeActivity) screen).webView).getLastLoadedUrl() : ""));
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}
}
