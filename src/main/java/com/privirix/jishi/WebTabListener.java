/*
 * Bottom-tab handler for HomeActivity that loads the matching page into its single WebView, each
 * page path being relative to clientWebUrl.
 */
package com.privirix.jishi;

import android.widget.RadioGroup;

class WebTabListener implements RadioGroup.OnCheckedChangeListener {
	
	final HomeActivity activity;
	
	WebTabListener(HomeActivity activity) {
		this.activity = activity;
	}
	

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Uses the same radio ids as MainTabListener; choosing a tab loads its page afresh rather
		// than restoring the earlier one, and unknown ids leave the WebView as it is.
		switch (checkedId) {
		case R.id.main_tab_mainpage:
			activity.webView.loadUrl(HomeActivity.clientWebUrl+"index.html");
			break;
		case R.id.main_tab_personal:
			activity.webView.loadUrl(HomeActivity.clientWebUrl+"pages/customize/customize.html");
			break;
		case R.id.main_tab_health:
			activity.webView.loadUrl(HomeActivity.clientWebUrl+"pages/cookbook/health.html");
			break;

		case R.id.main_tab_cart:
			activity.webView.loadUrl(HomeActivity.clientWebUrl+"pages/buy/cart.html");
			break;

		case R.id.main_tab_myinfo:
			activity.webView.loadUrl(HomeActivity.clientWebUrl+"pages/user/manager.html");
			break;
		}
	 
	}

}
