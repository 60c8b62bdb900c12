// Stand-in for the JPush SDK (not served by any registry here): there is no push server; setAlias keeps
// the alias and the callback answers success (0) on the main thread; onResume/onPause have nothing to count.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;

public class JPushInterface {
	private static String alias = "";

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
