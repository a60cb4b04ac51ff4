/*
 * Exposes methods to JavaScript in the WebView, each forwarding either to HomeActivity or to the
 * "userStoreKey" SharedPreferences file. setValue and getValue form a string key-value store that
 * all pages share. The other methods pass their arguments straight to activity actions such as
 * scanning, dialing, photos, payment and sharing.
 */
package com.privirix.jishi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.privirix.jishi.HomeActivity;

/**
 * 与JS交互的类
 */
public class JsBridge {
	HomeActivity activity;
	/**
	 * Name of the preferences file that setValue and getValue both use.
	 */
	private static String storeName = "userStoreKey";  
	public JsBridge(HomeActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void scan(String scanType) {
		activity.scan(scanType);
	}

	@JavascriptInterface
	public void hideMenu() {
		activity.showMenu(false);
	}

	@JavascriptInterface
	public void showMenu() {
		activity.showMenu(true);
	}
	
	@JavascriptInterface
	public Boolean setValue(String key,String value){
		// An empty key stores nothing and returns false to the page.
		if(key.isEmpty()){
			return false;
		}else{
			SharedPreferences settings = activity.getSharedPreferences(storeName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
		    if(settings.contains(key)) {
		    	editor.remove(key);
		    }
		    editor.putString(key, value);
		    // commit writes synchronously, so a getValue call right after this one sees the new
		    // value.
		    editor.commit();	
		}
		return true;
	}
	
	
	@JavascriptInterface
	public String getValue(String key){
		if(key.isEmpty()){
			return "";
		}else{
			SharedPreferences pref =activity.getSharedPreferences(storeName, Context.MODE_PRIVATE);  
			// Missing keys and empty keys both return "", so a stored empty string cannot be told
			// apart from an absent one.
			return pref.getString(key, "");
		}
		
	}
	
	@JavascriptInterface
	public void call(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
		activity.startActivity(intent);

	}

	@JavascriptInterface
	public void qqService(String qqAccount) {
		activity.connectQQ(qqAccount);
	}

	@JavascriptInterface
	public void bophoto(int type,String name) {
		activity.clientPhoto(type,name);

	}

	@JavascriptInterface
	public void storepage(String pageLink){
		// An empty link is ignored, so the previously stored page is kept.
		if(!pageLink.isEmpty())
			activity.setLastPage(pageLink);
	}
	
     @JavascriptInterface
     public void upload(String postData,int handleType){
        // Empty post data is ignored; handleType is passed through unchanged.
        if(!postData.isEmpty()){
        	activity.dealPhoto(postData, handleType);
        }
     }
     
     @JavascriptInterface
	public void pay(String orderid, String totalFee, String payCallback) {
		// The three payment entry points take the same order id, total fee and callback and differ
		// only in which HomeActivity method they call.
		activity.pay(orderid,totalFee,payCallback);
	}
     
     @JavascriptInterface
		public void wxpay(String orderid, String totalFee, String payCallback) {
			activity.wxpay(orderid,totalFee,payCallback);
		}

     @JavascriptInterface
 	public void unionpay(String orderid, String totalFee, String payCallback) {
 		activity.unionpay(orderid,totalFee,payCallback);
 	}
	
     @JavascriptInterface
     public void share(String content,String drawable) {
    	 activity.share(content,drawable);
     }
     
     
}
