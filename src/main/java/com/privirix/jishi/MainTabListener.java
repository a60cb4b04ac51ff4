/*
 * Maps each bottom radio button of MainActivity to a tab of its tabHost, selecting the tab whose
 * tag equals the matching page-name string resource.
 */
package com.privirix.jishi;

import android.widget.RadioGroup;

class MainTabListener implements RadioGroup.OnCheckedChangeListener {

	final MainActivity activity;

	MainTabListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Tabs must be registered under exactly these string-resource tags; an unmatched checkedId
		// leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.main_tab_mainpage:
			activity.tabHost.setCurrentTabByTag(activity.getResources().getString(R.string.txt_main_page));
			break;

		case R.id.main_tab_personal:
			activity.tabHost.setCurrentTabByTag(activity.getResources().getString(R.string.txt_personal_page));
			break;
		case R.id.main_tab_health:
			activity.tabHost.setCurrentTabByTag(activity.getResources().getString(R.string.txt_health_page));
			break;

		case R.id.main_tab_cart:
			activity.tabHost.setCurrentTabByTag(activity.getResources().getString(R.string.txt_cart_page));
			break;

		case R.id.main_tab_myinfo:
			activity.tabHost.setCurrentTabByTag(activity.getResources().getString(R.string.txt_myinfo_page));
			break;
		}
	 
	}


}
