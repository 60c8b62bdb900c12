// Stand-in for the Alipay mobile payment client (the app's code imports no Alipay SDK and none is served
// by any registry here): a billing service, so pay() answers unpaid ("6001") unless a test's own call to
// setNextResult chose the answer of the next payment; a paid answer set by a test also sends the bank's notice of
// the order string to the stand-in backend (stubs.backend.Backend.paid).
package com.alipay.client;

import android.app.Activity;

public class PayClient {
	public static final String RESULT_PAID = "9000";
	public static final String RESULT_PROCESSING = "8000";
	public static final String RESULT_UNPAID = "6001";

	private static String nextResult = RESULT_UNPAID;

	/** For tests: the result status the next pay() answers; later payments answer unpaid again. */
	public static synchronized void setNextResult(String resultStatus) {
		nextResult = resultStatus;
	}

	public PayClient(Activity activity) {
	}

	/** Pays the signed order string; answers the result status (9000 paid, 8000 processing, other not paid). */
	public String pay(String orderInfo) {
		synchronized (PayClient.class) {
			String result = nextResult;
			nextResult = RESULT_UNPAID;
			if (RESULT_PAID.equals(result)) {
				stubs.backend.Backend.paid(orderInfo);
			}
			return result;
		}
	}
}
