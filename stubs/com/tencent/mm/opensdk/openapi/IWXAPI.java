package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat Pay SDK's API (billing, not rebuilt). No WeChat client is here, so a
 * pay request is answered at once as cancelled by the user, delivered as WeChat delivers it: to
 * the app's wxapi.WXPayEntryActivity, which hands its intent back to handleIntent.
 */
public class IWXAPI {
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean sendReq(PayReq req) {
		Intent answer = new Intent();
		answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.putExtra(ERR_CODE, BaseResp.ERR_USER_CANCEL);
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(answer);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra(ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(ERR_CODE, 0);
		handler.onResp(resp);
		return true;
	}
}
