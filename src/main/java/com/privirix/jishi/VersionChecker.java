/*
 * Asks the privirix_clientversion.getversion service about the installed version code. When the
 * server reports a higher versioncode, it posts message 8 to HomeActivity's handler with a Bundle
 * of the version fields plus currentVersion. Any failure, including either is_success being false,
 * is only printed.
 */
package com.privirix.jishi;

import android.os.Bundle;
import android.os.Message;

import com.privirix.jishi.util.AndroidUtils;
import com.privirix.jishi.util.SoapClient;

import org.json.JSONObject;

class VersionChecker implements Runnable {

	final HomeActivity activity;
	VersionChecker(HomeActivity activity){
		this.activity =activity;
	}
	
	@Override
	public void run() {
		int version = AndroidUtils.getVersionCode(activity);
		// The request data is "1," followed by the local version code, for example "1,12" for code
		// 12.
		String data = "1," + version;
		String jsonResult = SoapClient.callSoapService("privirix_clientversion.getversion", data);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonResult);
			if (!jsonObject.getBoolean("is_success"))
				throw new Exception(jsonObject.getString("msg"));
			JSONObject result = jsonObject.getJSONObject("result");
			if (!result.getBoolean("is_success"))
				throw new Exception(result.getString("msg"));
			JSONObject json = result.getJSONObject("data");

			if (json != null) {
				Bundle vBundle = new Bundle();
				// Each key is copied only when present; Bundle.getInt returns 0 for an absent
				// "Version", so a response without versioncode never triggers an update.
				if(json.has("versioncode"))
				    vBundle.putInt("Version", json.getInt("versioncode"));
				if(json.has("versionname"))
				     vBundle.putString("VersionName", json.getString("versionname"));
				if(json.has("url"))
				vBundle.putString("DownUrl", json.getString("url"));
				if(json.has("description"))
				vBundle.putString("Remark", json.getString("description"));
				if(json.has("ismust"))
				    vBundle.putBoolean("ismust", json.getInt("ismust")==1?true : false);

				if (vBundle.getInt("Version") > version) {
					vBundle.putInt("currentVersion", version);
					Message msg = Message.obtain(activity.handler,
							8, vBundle);
					msg.sendToTarget();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
