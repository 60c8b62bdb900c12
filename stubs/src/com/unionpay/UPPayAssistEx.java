// Stand-in for the UnionPay payment plugin (not served by any registry here). It is a billing service, so
// startPay opens no plugin: it hands the caller's onActivityResult (on the main thread) an Intent whose
// "pay_result" is "cancel" (unpaid), unless a test has called setNextPayResult first, which holds for one payment;
// a "success" set by a test also sends the bank's notice of the tn to the stand-in backend (stubs.backend.Backend.paid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;
	private static String nextPayResult = "cancel";

	/** For tests: the "pay_result" of the next payment ("success", "fail" or "cancel"). */
	public static void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", nextPayResult);
		if ("success".equals(nextPayResult)) {
			stubs.backend.Backend.paid(tn);
		}
		nextPayResult = "cancel";
		new Handler(activity.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static void installUPPayPlugin(Activity activity) {
	}
}
