/*
 * Entry activity for WeChat's answer to a pay request: handleIntent reads the intent WeChat
 * started it with and calls onResp, which shows the answer in a dialog.
 */
package com.privirix.jishi.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.privirix.jishi.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its answer to a pay request here; it is shown in a dialog.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_tip);
		// The errCode is put into the pay_result_callback_msg text as a number, for example -2 in
		// the tests.
		builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
		builder.show();
	}
}
