/*
 * Stand-in for the WeChat SDK: WeChat's answer to a request. errCode 0 is done, -1 failed, -2
 * cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
