// Part of the stand-in backend (see Backend): the endpoints that the app's start calls.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

class Api {
	static void register(final Backend b) {
		AccountApi.register(b);
		SettingsApi.register(b);
		// the meter's routes before the IC card's: each passes on what isn't its own
		MeterApi.register(b);
		CardApi.register(b);
		CngApi.register(b);
		WaterHeatApi.register(b);
		HomeServiceApi.register(b);
		HomeOrderApi.register(b);
		// the shared pay endpoints last: the areas' own routes answer their orders first
		GasBillApi.register(b);
		b.route(URLS.ECEJ_DOWNLOAD, call -> Backend.ok(b.data.getAsJsonObject("app").get("downloadUrl").getAsString()));
		b.route(b.data.getAsJsonObject("app").get("downloadUrl").getAsString(), call -> b.data.getAsJsonObject("app").get("apk").getAsString().getBytes("UTF-8"));
		b.route(URLS.getServerUrl() + URLS.CHECK_APK_VERSION, call -> {
			JsonObject app = b.data.getAsJsonObject("app");
			String latest = app.get("version").getAsString();
			JsonObject o = Backend.ok(null);
			o.addProperty("result", Crypto.is(call.get("version"), latest) ? "0" : "1");
			o.addProperty("version", Crypto.encrypt(latest, Crypto.MOD_B));
			o.addProperty("url", Crypto.encrypt(app.get("downloadUrl").getAsString(), Crypto.MOD_B));
			o.addProperty("force", false);
			o.addProperty("global", false);
			return o;
		});
		b.route(URLS.getServerUrl() + URLS.USER_LOGIN, call -> {
			JsonObject user = b.user(call.get("txtUsername"));
			if (user == null || !Crypto.is(call.get("txtPassword"), user.get("password").getAsString())) {
				return Backend.fail("用户名或密码错误");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : "");
			o.addProperty("activities", user.get("activities").getAsString());
			o.addProperty("smartId", user.get("smartId").getAsString());
			o.addProperty("userid", user.get("userId").getAsString());
			return o;
		});
		b.route(URLS.GET_ROLER_INFO_URL, call -> {
			JsonObject city = b.city(json(call).get("cityName").getAsString());
			return city == null ? Backend.fail("该城市暂未开通服务") : Backend.ok(city.get("roles"));
		});
		b.route(URLS.getServerUrl() + URLS.GET_HEAD_FILE, call -> {
			JsonObject user = b.user(call.get("userName"));
			// a user without a picture: 200 with a body that isn't an image
			return user == null ? null : user.has("head") ? java.util.Base64.getDecoder().decode(user.get("head").getAsString()) : new byte[0];
		});
	}

	/** The jsonData parameter that homeserver's HttpTool sends (plain when debug is true). */
	static JsonObject json(Backend.Call call) {
		return JsonParser.parseString(call.get("jsonData")).getAsJsonObject();
	}
}
