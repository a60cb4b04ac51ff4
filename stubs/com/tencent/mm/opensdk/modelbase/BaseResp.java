package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat Pay SDK's answer (billing, not rebuilt).
 */
public class BaseResp {
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
}
