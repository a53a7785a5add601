/*
 * Holds the WeChat Pay key, merchant number and app id plus the unified-order endpoint;
 * AppRegister reads APP_ID.
 */
package com.qualator.util;

public class Constants {

	//支付密钥
	public static final String API_KEY = "YOUR_API_KEY";
	
	//微信支付商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	//微信支付APPID
	public static final String APP_ID = "YOUR_APP_ID";
	
	//微信统一下单url
	public static final String UNIFIEDORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	
}
