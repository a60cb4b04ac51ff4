package com.tencent.mm.opensdk.modelpay;

/**
 * Stand-in for the WeChat Pay SDK's pay request (billing, not rebuilt): the fields the app sets.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
