/*
 * Sends image data to the privirix_user.uploadimage SOAP service and reports the outcome to
 * HomeActivity's handler. It posts message 100 only when both the outer object and its nested
 * "result" object have is_success true; every other outcome posts 101.
 */
package com.privirix.jishi;

import android.os.Message;

import com.privirix.jishi.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadTask implements Runnable {

	 private final String imageData;

	 final HomeActivity activity;
	 
	
	 ImageUploadTask(HomeActivity activity, String imageData) {
		this.activity = activity;
		this.imageData =  imageData;
	}
		@Override
		public void run() {

			String jsonMsg = SoapClient.callSoapService("privirix_user.uploadimage",imageData);
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonMsg);
				// A missing is_success or result key throws JSONException, and that path also ends
				// in message 101.
				if (jsonObj != null && jsonObj.getBoolean("is_success")){
					JSONObject resultObj = jsonObj.getJSONObject("result");
				if(resultObj.getBoolean("is_success")){
				Message msg = Message.obtain(activity.handler, 100);
				msg.sendToTarget();
		    }else{
		    	Message msg = Message.obtain(activity.handler, 101);
				msg.sendToTarget();
		    }
				}else{
					Message msg = Message.obtain(activity.handler, 101);
					msg.sendToTarget();
				}

			} catch (JSONException e) {
				Message msg = Message.obtain(activity.handler, 101);
				msg.sendToTarget();
			}

		

		}
	}
