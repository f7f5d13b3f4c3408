/*
 * Stand-in for the WeChat SDK: a pay request (type 5) for a prepaid order.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId;

	@Override
	public int getType() {
		return 5;
	}
}
