/*
 * Fetches WeChat prepay fields from the pay server for the order stored on HomeActivity, builds a
 * PayReq from them and sends it to WeChat through the open SDK. It runs on the background thread
 * that wxpay starts. Any failure, whether network, JSON or a false is_success, ends as a toast
 * through message 104.
 */
package com.privirix.jishi;

import android.os.Message;

import com.privirix.jishi.util.AndroidUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the order's prepay fields from the backend and hands the pay request to WeChat.
 */
class WXPayTask implements Runnable {

	final HomeActivity activity;

	WXPayTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Each value is URL-encoded, so the order id #2024 goes out as %232024; payCallback is
			// sent as the description.
			String uri = HomeActivity.payServerUrl + "wxpay/prepay.php?orderid=" + URLEncoder.encode(activity.orderId, "utf-8")
					+ "&amount=" + URLEncoder.encode(activity.totalFee, "utf-8")
					+ "&description=" + URLEncoder.encode(activity.payCallback, "utf-8");
			JSONObject json = new JSONObject(new String(AndroidUtils.readAll(new URL(uri).openStream()), "UTF-8"));
			if (!json.getBoolean("is_success"))
				throw new Exception(json.getString("msg"));
			JSONObject data = json.getJSONObject("data");
			PayReq req = new PayReq();
			req.appId = data.getString("appid");
			req.partnerId = data.getString("partnerid");
			req.prepayId = data.getString("prepayid");
			req.nonceStr = data.getString("noncestr");
			req.timeStamp = data.getString("timestamp");
			req.packageValue = data.getString("package");
			req.sign = data.getString("sign");
			WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req);
		} catch (Exception e) {
			// String.valueOf turns an exception with no message into the text null rather than a
			// null obj.
			Message.obtain(activity.handler, 104, String.valueOf(e.getMessage())).sendToTarget();
		}
	}
}
