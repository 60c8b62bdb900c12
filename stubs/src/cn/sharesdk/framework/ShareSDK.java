// Stand-in for the ShareSDK framework (not served by any registry here): hands out the named platform.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		return new Platform(name);
	}
}
