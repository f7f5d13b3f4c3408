/*
 * Holds the WeChat application, API key and merchant identifiers used by payment code.
 */
package com.calriren.zhifu;

public class Constants {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 开放平台和商户平台通用的API密钥，需要在开发者平台和商户平台进行设置
	 public static final String API_KEY = "YOUR_API_KEY";

	// 商家号，在商户平台开通支付产品后，由商户平台颁发。
	 public static final String MCH_ID = "YOUR_MCH_ID";
}
