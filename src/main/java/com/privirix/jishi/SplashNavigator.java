/*
 * Routes the splash screen: the first launch records that it happened and goes to
 * ViewPagerActivity, and every later launch goes to HomeActivity; both paths finish the splash.
 */
package com.privirix.jishi;

import android.content.Intent;

class SplashNavigator implements Runnable {

	final splashScreen activity;

	SplashNavigator(splashScreen activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.prefs.getBoolean("firststart", true)) { // 初次启动路由 跳转到新特性页面
			// The flag is committed before navigating, so the new-feature pages appear only once,
			// even if the user leaves them early.
			activity.editor = activity.prefs.edit();

			activity.editor.putBoolean("firststart", false);

			activity.editor.commit();
			Intent mainIntent = new Intent(activity, ViewPagerActivity.class);
			activity.startActivity(mainIntent);
			activity.finish();
		} else { // 第二次以上启动路由 直接跳到主页
			Intent mainIntent = new Intent(activity, HomeActivity.class);
			activity.startActivity(mainIntent);
			activity.finish();
		}
	}

}
