package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat Pay SDK's answer listener (billing, not rebuilt).
 */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
