/*
 * Builds the app's tab shell: five tabs are added to the activity's TabHost, and every one of them
 * starts HomeActivity. The first tab uses the plain intent, while the other four carry a "tab"
 * extra holding a radio-button id from the layout. A RadioGroup found in the same layout gets a
 * MainTabListener to handle tab switching.
 */
package com.privirix.jishi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class MainActivity extends TabActivity {

	TabHost tabHost;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because getTabHost and findViewById both look up views
		// inside it.
		setContentView(R.layout.m_mainpage);
		//获取管理者
		tabHost = this.getTabHost(); 
		
		
		// 首页
		Intent mainIntent = new Intent().setClass(this, HomeActivity.class);
		// The tab tag and the indicator both come from the same localized string, so the tag
		// itself varies with the device language.
		TabSpec  homePage = tabHost.newTabSpec(getResources().getString(R.string.txt_main_page)).
	            setIndicator(getResources().getString(R.string.txt_main_page)).
	            setContent(mainIntent);
		
		// The home tab has no "tab" extra. Each later tab copies mainIntent with the Intent copy
		// constructor, so its putExtra changes only the copy and never the shared home intent.
		tabHost.addTab(homePage);

		// 个人
		TabSpec  personalPage = tabHost.newTabSpec(getResources().getString(R.string.txt_personal_page)).
	            setIndicator(getResources().getString(R.string.txt_personal_page)).
	            setContent(new Intent(mainIntent).putExtra("tab", R.id.main_tab_personal));
		
		tabHost.addTab(personalPage);
		
		// 健康
		TabSpec  healthPage = tabHost.newTabSpec(getResources().getString(R.string.txt_health_page)).
	            setIndicator(getResources().getString(R.string.txt_health_page)).
	            setContent(new Intent(mainIntent).putExtra("tab", R.id.main_tab_health));
		
		tabHost.addTab(healthPage);

		// 购物车
		TabSpec  cartPage = tabHost.newTabSpec(getResources().getString(R.string.txt_cart_page)).
	            setIndicator(getResources().getString(R.string.txt_cart_page)).
	            setContent(new Intent(mainIntent).putExtra("tab", R.id.main_tab_cart));
		
		tabHost.addTab(cartPage);
		
		// 我的管家
		TabSpec  myInfoPage = tabHost.newTabSpec(getResources().getString(R.string.txt_myinfo_page)).
	            setIndicator(getResources().getString(R.string.txt_myinfo_page)).
	            setContent(new Intent(mainIntent).putExtra("tab", R.id.main_tab_myinfo));
		
		tabHost.addTab(myInfoPage);
		
		
		// 设置监听器
		RadioGroup radioGroup = (RadioGroup)this.findViewById(R.id.main_tab_group);
		// The listener gets this activity, so it can act on the tab host set up above; the radio
		// group comes from the m_mainpage layout.
		radioGroup.setOnCheckedChangeListener( new MainTabListener(this));
      
	}
	

}
