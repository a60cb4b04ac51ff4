/*
 * Turns ShareSDK share outcomes into handler messages for HomeActivity: 102 on error and 103 on
 * completion, while a cancelled share posts nothing.
 */
package com.privirix.jishi;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareCallback implements PlatformActionListener {

	final HomeActivity activity;

	ShareCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// obtainMessage returns a pooled Message already targeted at this handler; only what is
		// set, so the handler receives no platform or error details.
		Message msg = activity.handler.obtainMessage();
		msg.what = 102;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 103;
		activity.handler.sendMessage(msg);
	}

	public void onCancel(Platform platform, int action) {

	}

}
