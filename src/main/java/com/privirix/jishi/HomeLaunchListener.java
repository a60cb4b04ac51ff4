/*
 * Click handler for ViewPagerActivity that opens HomeActivity and finishes the pager, so pressing
 * Back from the home screen does not return to it.
 */
package com.privirix.jishi;

import android.content.Intent;
import android.view.View;

class HomeLaunchListener implements View.OnClickListener {

	final ViewPagerActivity activity;

	HomeLaunchListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, HomeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
