/*
 * Outcome callbacks that AliPayUtils makes after a payment attempt.
 */
package com.ralrovel.platformapp.alipay;

/**
 * 支付宝支付结果回调
 */
public interface ALiPayInterface {
	public void paySuccess();

	public void payError();

	public void payProgress();
}
