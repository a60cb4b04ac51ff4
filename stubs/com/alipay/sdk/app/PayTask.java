package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt). No Alipay client or server is
 * here, so every payment ends unpaid, as cancelled by the user (status 6001).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
