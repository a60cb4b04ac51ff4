/*
 * Runs an Alipay payment for orderInfo and always posts the result string to the HomeActivity
 * handler as message code 1001, whether or not the payment call succeeded.
 */
package com.privirix.jishi;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

class AlipayTask implements Runnable {
	 private final String orderInfo;

	 final HomeActivity activity;

	 AlipayTask(HomeActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

public void run() {
    // 构造PayTask 对象
    PayTask alipay = new PayTask(activity);
    // 调用支付接口，获取支付结果
    String result = "";
    // If pay throws, the error is only logged and result stays empty, so the handler still
    // receives exactly one message, carrying an empty string.
    try { 
    result = alipay.pay(orderInfo);
    }catch(Exception e){
    	Log.e("pay", String.valueOf(e.getMessage()));
    }

    Message msg = new Message();
    msg.what = 1001;
    msg.obj = result;
    activity.handler.sendMessage(msg);
}
}
