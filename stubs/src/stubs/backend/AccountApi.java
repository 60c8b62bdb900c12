// Part of the stand-in backend (see Backend): the endpoints of sign-in, registration, forgotten password and profile.
// (USER_LOGIN itself answers in Api, for the start's auto-login.) Values the app encrypts and the stand-in can't
// recognise (a new phone number, a new password or nickname) are kept as received: the app encrypts them the same
// way each time, so the next request that sends them again still matches.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

class AccountApi {
	static void register(final Backend b) {
		String s = URLS.getServerUrl();
		// Whether a city has the registration activity (the invitation-code field), and its code.
		b.route(URLS.APP_CODE_TRACE, call -> {
			List<String> cities = new ArrayList<String>();
			for (JsonElement e : b.list("codeTrace")) {
				cities.add(e.getAsJsonObject().get("city").getAsString());
			}
			String city = Crypto.reveal(call.get("city"), cities);
			for (JsonElement e : b.list("codeTrace")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("city").getAsString().equals(city) && Crypto.is(call.get("activityType"), a.get("activityType").getAsString())) {
					JsonObject code = new JsonObject();
					code.addProperty("code", a.get("code").getAsString());
					return Backend.ok(code);
				}
			}
			return Backend.fail("暂无活动");
		});
		b.route(s + URLS.CHECK_PHONE, call -> b.user(call.get("username")) != null ? Backend.fail("该手机号已注册") : Backend.ok(null));
		b.route(s + URLS.GET_CHECKCODE, call -> {
			String mobile = phone(b, call.get("mobile"));
			String code = String.format("%06d", new java.util.Random().nextInt(1000000));
			synchronized (b.smsCodes) {
				b.smsCodes.put(mobile, code);
			}
			Backend.log("SMS to " + mobile + ": 验证码 " + code);
			return Backend.ok(null);
		});
		b.route(s + URLS.USER_REGISTER, call -> {
			String mobile = phone(b, call.get("mobile"));
			if (b.user(call.get("txtUsername")) != null) {
				return Backend.fail("该手机号已注册");
			}
			if (!captcha(b, mobile, call.get("txtCaptcha"))) {
				return Backend.fail("验证码错误");
			}
			JsonObject user = new JsonObject();
			user.addProperty("username", mobile);
			user.addProperty("password", call.get("txtPassword"));
			user.addProperty("nickname", "");
			user.addProperty("activities", "0");
			user.addProperty("smartId", "S" + (10001 + b.list("users").size()));
			user.addProperty("userId", "U" + (10001 + b.list("users").size()));
			user.addProperty("postDate", java.time.LocalDate.now().toString());
			b.list("users").add(user);
			JsonObject o = Backend.ok(null);
			o.addProperty("activities", "0");
			o.addProperty("smartId", user.get("smartId").getAsString());
			return o;
		});
		// The bound phone goes back encrypted with the "B" key, which the app decrypts with its private key.
		b.route(s + URLS.CHECKUSERNAME, call -> {
			JsonObject user = b.user(call.get("userName"));
			if (user == null) {
				return Backend.fail("用户名不存在");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("state", true);
			o.addProperty("telphone", Crypto.encrypt(user.get("username").getAsString(), Crypto.MOD_B));
			return o;
		});
		b.route(s + URLS.FORGET_PASSWORD, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null || !user.get("username").getAsString().equals(phone(b, call.get("mobile")))) {
				return Backend.fail("用户名与手机号不匹配");
			}
			if (!captcha(b, user.get("username").getAsString(), call.get("captcha"))) {
				return Backend.fail("验证码错误");
			}
			user.addProperty("password", call.get("password"));
			return Backend.ok(null);
		});
		b.route(s + URLS.GET_BASIC, call -> {
			JsonObject user = b.user(call.get("userName"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("nickname", user.get("nickname").getAsString());
			o.addProperty("postDate", user.has("postDate") ? user.get("postDate").getAsString() : "");
			o.addProperty("userName", user.get("username").getAsString());
			return o;
		});
		b.route(s + URLS.UPDATE_NICKNAME, call -> {
			JsonObject user = b.user(call.get("userName"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			user.addProperty("nickname", call.get("nickname"));
			return Backend.ok(null);
		});
	}

	/** The phone number a known user has, else the value as received. */
	/** The phone a (plain or encrypted) mobile stands for: a user's, or a CNG card holder's; else as received. */
	private static String phone(Backend b, String mobile) {
		JsonObject user = b.user(mobile);
		if (user != null) {
			return user.get("username").getAsString();
		}
		List<String> phones = new ArrayList<String>();
		for (JsonElement c : b.list("cngCards")) {
			phones.add(c.getAsJsonObject().get("phone").getAsString());
		}
		String phone = Crypto.reveal(mobile, phones);
		return phone == null ? mobile : phone;
	}

	/** Whether the code is the one last sent to the phone; a code serves once. */
	private static boolean captcha(Backend b, String mobile, String code) {
		synchronized (b.smsCodes) {
			String sent = b.smsCodes.get(mobile);
			if (sent == null || !Crypto.is(code, sent)) {
				return false;
			}
			b.smsCodes.remove(mobile);
			return true;
		}
	}
}
