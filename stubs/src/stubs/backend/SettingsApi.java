// Part of the stand-in backend (see Backend): the endpoints of the settings page's services: accounts, devices, transactions, wallet, invitations, feedback, about, city, messages.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class SettingsApi {
	static final List<String> GROUPS = java.util.Arrays.asList("我家", "亲友家", "朋友家", "其他");

	static void register(final Backend b) {
		String s = URLS.getServerUrl();
		// gas accounts and CNG cards bound to a user ("cardType" Gas or Cng)
		b.route(s + URLS.GET_ACCOUNTNUMBER, call -> {
			JsonObject user = b.user(call.get("userName"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray out = new JsonArray();
			if (!Crypto.is(call.get("cardType"), "Gas")) {
				// the CNG tab lists the cards bound on the CNG screens, by card number
				for (JsonObject card : CngApi.bound(b, call.get("userName"))) {
					JsonObject a = CngApi.shown(card);
					a.add("id", card.get("cardId"));
					out.add(a);
				}
				return Backend.ok(out);
			}
			for (JsonElement e : b.list("gasAccounts")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("user").getAsString().equals(user.get("username").getAsString())) {
					out.add(a);
				}
			}
			return Backend.ok(out);
		});
		b.route(s + URLS.ADD_ACCOUNTNUMBER, call -> {
			JsonObject user = b.user(call.get("userName"));
			JsonObject contract = find(b.list("contracts"), "contractNo", call.get("contractNo"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			if (contract == null) {
				return Backend.fail("合同编号不存在");
			}
			if (!Crypto.is(call.get("custName"), contract.get("owner").getAsString())) {
				return Backend.fail("房主姓名与合同不符");
			}
			String username = user.get("username").getAsString();
			for (JsonElement e : b.list("gasAccounts")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("user").getAsString().equals(username) && a.get("contractNo").equals(contract.get("contractNo"))) {
					return Backend.fail("该账户已添加");
				}
			}
			String group = Crypto.reveal(call.get("groupType"), GROUPS);
			JsonObject a = new JsonObject();
			a.addProperty("id", "G" + System.nanoTime());
			a.addProperty("user", username);
			a.addProperty("contractAddr", contract.get("address").getAsString());
			a.addProperty("contractNo", contract.get("contractNo").getAsString());
			a.addProperty("groupType", group == null ? GROUPS.get(0) : group);
			a.addProperty("custName", contract.get("owner").getAsString());
			a.addProperty("companyName", contract.get("companyName").getAsString());
			a.addProperty("companyCode", contract.get("companyCode").getAsString());
			a.addProperty("cityName", contract.get("city").getAsString());
			b.list("gasAccounts").add(a);
			JsonObject o = Backend.ok(null);
			o.addProperty("message", "添加成功");
			return o;
		});
		b.route(s + URLS.UPDATE_GROUP, call -> {
			JsonObject a = find(b.list("gasAccounts"), "id", call.get("id"));
			String group = Crypto.reveal(call.get("groupType"), GROUPS);
			if (a == null || group == null) {
				return Backend.fail(a == null ? "账户不存在" : "分组不正确");
			}
			a.addProperty("groupType", group);
			return Backend.ok(null);
		});
		b.route(s + URLS.DETELE_ACCOUNTNUMBER_GAS, call -> {
			JsonObject a = find(b.list("gasAccounts"), "id", call.get("id"));
			if (a == null) {
				return Backend.fail("账户不存在");
			}
			b.list("gasAccounts").remove(a);
			return Backend.ok(null);
		});
		// the contract walk: the areas whose name holds what was typed, then building, unit, room, contract number
		b.route(s + URLS.QUERY_CONTRACT_ADDRESS_TASKS, call -> {
			String city = Crypto.reveal(call.get("city"), values(b, null, "city"));
			Set<String> parts = new LinkedHashSet<String>();
			for (String area : values(b, new String[] { "city", city }, "area")) {
				for (int i = 0; i < area.length(); i++) {
					for (int j = i + 1; j <= area.length(); j++) {
						parts.add(area.substring(i, j));
					}
				}
			}
			String typed = Crypto.reveal(call.get("area"), parts);
			JsonArray out = new JsonArray();
			for (String area : values(b, new String[] { "city", city }, "area")) {
				if (typed != null && area.contains(typed)) {
					JsonObject o = new JsonObject();
					o.addProperty("areaName", area);
					out.add(o);
				}
			}
			return out.size() == 0 ? Backend.fail("未查询到该街道或小区") : Backend.ok(out);
		});
		walk(b, s + URLS.QUERY_CONTRACT_BANCODE_TASKS, new String[] { "city", "area" }, "building");
		walk(b, s + URLS.QUERY_CONTRACT_UNITCODE_TASKS, new String[] { "city", "area", "building" }, "unit");
		walk(b, s + URLS.QUERY_CONTRACT_ROOMCODE_TASKS, new String[] { "city", "area", "building", "unit" }, "room");
		b.route(s + URLS.QUERY_CONTRACT_TASKS, call -> {
			String[] keys = { "city", "area", "building", "unit", "room" };
			String[] params = { "city", "area", "building", "unit", "roomNumber" };
			List<JsonObject> left = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("contracts")) {
				left.add(e.getAsJsonObject());
			}
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i], value = call.get(params[i]);
				left.removeIf(c -> !Crypto.is(value, c.get(key).getAsString()));
			}
			if (left.isEmpty()) {
				return Backend.fail("未查询到合同编号");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("contractNo", left.get(0).get("contractNo").getAsString());
			return o;
		});
		// the user's paid orders of one business, 5 to a page, newest first: those paid since (held by the areas), then the seeded ones
		b.route("http://orders.example:8081/comeservice/order/payallorderlist", call -> {
			JsonObject q = Api.json(call);
			int page = Integer.parseInt(q.get("page").getAsString());
			String userId = q.get("userId").getAsString(), type = q.get("TRADE_Type").getAsString();
			List<JsonObject> all = paidOrders(b, userId, type);
			for (JsonElement e : b.list("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("userId").getAsString().equals(userId) && o.get("card_type").getAsString().equals(type)) {
					all.add(o);
				}
			}
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * 5; i < all.size() && i < page * 5; i++) {
				out.add(all.get(i));
			}
			return Backend.ok(out);
		});
		// the wallet: balance and bonuses by mobile number, signed with the number's MD5; bonuses 5 at a time before lastId
		b.route("http://appapi.wallet.example/gf/user/info", call -> {
			JsonObject w = walletCall(b, call, "wallets");
			if (w.has("results")) {
				return w;
			}
			JsonObject o = results(200, "成功");
			o.add("data", w);
			return o;
		});
		b.route("http://appapi.wallet.example/gf/member/record", call -> {
			JsonObject w = walletCall(b, call, "wallets");
			if (w.has("results")) {
				return w;
			}
			long last = Long.parseLong(call.get("lastId"));
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("bonuses")) {
				JsonObject o = e.getAsJsonObject();
				long id = Long.parseLong(o.get("bonusId").getAsString());
				if (o.get("mobileNo").getAsString().equals(call.get("mobileNo")) && (last == 0 || id < last) && out.size() < 5) {
					out.add(o);
				}
			}
			JsonObject o = results(200, "成功");
			o.add("data", out);
			return o;
		});
		// invitations (the city's activity and its code: AccountApi's APP_CODE_TRACE), the user's code in it and its QR picture
		b.route(URLS.SHARED_APP_CODE, call -> {
			JsonObject user = b.user(call.get("username"));
			JsonObject a = find(b.list("codeTrace"), "code", call.get("activityCode"));
			if (user == null || a == null) {
				return Backend.fail(user == null ? "用户不存在" : "暂无邀请活动");
			}
			JsonObject mine = find(b.list("invitations"), "username", user.get("username").getAsString());
			if (mine == null) {
				mine = new JsonObject();
				mine.addProperty("username", user.get("username").getAsString());
				mine.addProperty("invitationCode", "Y" + user.get("username").getAsString().substring(7));
				mine.addProperty("invitationCount", "0");
				b.list("invitations").add(mine);
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("invitationCode", mine.get("invitationCode").getAsString());
			o.addProperty("invitationCount", mine.get("invitationCount").getAsString());
			o.addProperty("dimensionCode", "/comeservice/activity/qrcode?code=" + mine.get("invitationCode").getAsString());
			for (String k : new String[] { "description", "startDate", "endDate", "rules" }) {
				o.addProperty(k, a.get(k).getAsString());
			}
			return o;
		});
		b.route("/comeservice/activity/qrcode", call -> png(call.get("code").hashCode()));
		// feedback: the user's questions and the answers given, and a new question
		b.route(s + URLS.QUERY_IDEAS_LIST_TASKS, call -> {
			String userId = userId(b, call.get("userId"));
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("ideas")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
					out.add(e);
				}
			}
			return Backend.ok(out);
		});
		b.route(s + URLS.IDEA_NOTICE_SUBMIT_TASKS, call -> {
			String userId = userId(b, call.get("userId"));
			if (userId == null || b.user(call.get("username")) == null) {
				return Backend.fail("请先登录！");
			}
			JsonObject idea = new JsonObject();
			idea.addProperty("userId", userId);
			idea.addProperty("problem", call.get("problem"));
			idea.addProperty("answer", "");
			idea.addProperty("postDate", String.valueOf(System.currentTimeMillis()));
			b.list("ideas").add(idea);
			return Backend.ok(null);
		});
		b.route(s + URLS.ABOUT_US, call -> {
			JsonObject o = Backend.ok(null);
			o.addProperty("content", b.data.getAsJsonObject("about").get("content").getAsString());
			return o;
		});
		// the cities served, for the home grid's city list
		b.route(s + URLS.CITY_TASK, call -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("cities")) {
				JsonObject c = new JsonObject();
				for (String k : new String[] { "name", "fullName", "shortName" }) {
					c.add(k, e.getAsJsonObject().get(k));
				}
				out.add(c);
			}
			return Backend.ok(out);
		});
		// messages: 10 to a page, or the carousel's; their pictures
		b.route(s + URLS.MESSAGE_LIST, call -> {
			boolean carousel = "true".equals(call.get("carousel"));
			int page = carousel ? 1 : Integer.parseInt(call.get("page"));
			JsonArray out = new JsonArray();
			int n = 0;
			for (JsonElement e : b.list("messages")) {
				if ((!carousel || e.getAsJsonObject().get("carousel").getAsBoolean()) && n++ / 10 == page - 1) {
					out.add(e);
				}
			}
			JsonObject o = Backend.ok(null);
			o.add("messageEntities", out);
			return o;
		});
		b.route("/comeservice/message/image", call -> png(call.get("id").hashCode()));
		// the home grid's two web pages
		b.route("http://www.home.example/league.html", call -> b.data.getAsJsonObject("pages").get("league").getAsString().getBytes("UTF-8"));
		b.route("http://apply.home.example:81/join.html", call -> b.data.getAsJsonObject("pages").get("join").getAsString().getBytes("UTF-8"));
	}

	/**
	 * The paid orders of a user and business that the areas hold (P bills, C CNG top-ups, I IC-card and meter
	 * purchases, W water and H heating bills), newest first, as the transaction list's rows.
	 */
	static List<JsonObject> paidOrders(Backend b, String userId, String type) {
		JsonObject user = WaterHeatApi.userOf(b, userId);
		String name = user == null ? "" : user.get("username").getAsString();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (type.equals("P")) {
			for (JsonObject o : CardApi.objects(b, "payOrders")) {
				if (o.get("business").getAsString().equals("P") && o.get("paid").getAsBoolean() && o.get("username").getAsString().equals(name)) {
					rows.add(row(type, o.get("name").getAsString(), o.get("account").getAsString(), GasBillApi.money(o.get("money").getAsLong()), o.get("date").getAsString(), "缴费成功"));
				}
			}
		}
		if (type.equals("C")) {
			for (JsonObject o : CardApi.objects(b, "cngOrders")) {
				if (o.get("paid").getAsBoolean() && o.get("username").getAsString().equals(name)) {
					JsonObject card = CngApi.card(b, o.get("cardId").getAsString());
					rows.add(row(type, card.get("name").getAsString(), o.get("cardId").getAsString(), GasBillApi.money(o.get("cents").getAsLong()), o.get("date").getAsString(), "充值成功"));
				}
			}
		}
		if (type.equals("I")) {
			Set<String> cards = new LinkedHashSet<String>();
			for (String devices : new String[] { "icDevices", "meterDevices" }) {
				for (JsonObject d : CardApi.objects(b, devices)) {
					if (d.get("mobile").getAsString().equals(name)) {
						cards.add(d.get("cardId").getAsString());
					}
				}
			}
			for (JsonObject o : CardApi.objects(b, "icOrders")) {
				if (!"ORDER_STATUS_NOPAY".equals(o.get("status").getAsString()) && cards.contains(o.get("cardId").getAsString())) {
					rows.add(row(type, o.get("customer").getAsString(), o.get("cardId").getAsString(), o.get("payment").getAsString(), date(o.get("postDate").getAsLong()), "购气成功"));
				}
			}
			for (JsonObject o : CardApi.objects(b, "meterOrders")) {
				if (!com.ralrovel.bluetableapp.tools.Constants.order_status_nopay.equals(o.getAsJsonObject("status").get("code").getAsString())
						&& cards.contains(o.get("cardId").getAsString())) {
					rows.add(row(type, o.get("customer").getAsString(), o.get("cardId").getAsString(), o.get("payable").getAsString(), date(o.get("postDate").getAsLong()), "购气成功"));
				}
			}
		}
		for (JsonObject o : CardApi.objects(b, "billOrders")) {
			if (o.get("type").getAsString().equals(type) && o.get("paid").getAsBoolean() && o.get("userId").getAsString().equals(userId)) {
				rows.add(row(type, o.get("cardName").getAsString(), o.get("codeId").getAsString(), o.get("price").getAsString(), o.get("orderTime").getAsString(), "缴费成功"));
			}
		}
		rows.sort((x, y) -> y.get("payment_date").getAsString().compareTo(x.get("payment_date").getAsString()));
		return rows;
	}

	/** A row of the transaction list, as BuyDetailsPojo reads it. */
	static JsonObject row(String type, String name, String number, String price, String date, String status) {
		JsonObject r = new JsonObject();
		r.addProperty("card_type", type);
		r.addProperty("customer_name", name);
		r.addProperty("payment_no", number);
		r.addProperty("payment_price", price);
		r.addProperty("payment_date", date);
		r.addProperty("statue_name", status);
		return r;
	}

	/** A time as the transaction list shows it. */
	static String date(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
	}

	/** The wallet of a signed wallet request, else the wallet service's error answer. */
	static JsonObject walletCall(Backend b, Backend.Call call, String list) throws Exception {
		String mobile = call.get("mobileNo");
		StringBuilder md5 = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(mobile.getBytes("UTF-8"))) {
			md5.append(String.format("%02x", x & 0xff));
		}
		if (!md5.toString().equals(call.get("sign"))) {
			return results(401, "签名错误");
		}
		for (JsonElement e : b.list(list)) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("username").getAsString().equals(mobile)) {
				JsonObject o = w.deepCopy();
				o.addProperty("blance", String.format("%.2f", w.get("total").getAsLong() / 100.0));
				return o;
			}
		}
		return results(404, "钱包未开通");
	}

	static JsonObject results(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("returncode", code);
		r.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("results", r);
		return o;
	}

	/** The user id that a (plain or encrypted) value stands for, else null. */
	static String userId(Backend b, String value) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement u : b.list("users")) {
			ids.add(u.getAsJsonObject().get("userId").getAsString());
		}
		return Crypto.reveal(value, ids);
	}

	/** A plain stand-in picture: the seed's bits as black and white squares, as PNG. */
	static byte[] png(int bits) throws java.io.IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, ((bits >> ((x / 8 + y / 8 * 8) % 32)) & 1) == 1 ? 0 : 0xFFFFFF);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The entry whose field the (plain or encrypted) value stands for. */
	static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (Crypto.is(value, o.get(field).getAsString())) {
				return o;
			}
		}
		return null;
	}

	/** The distinct values of a contracts field, among the contracts matching the given plain field/value pairs. */
	static List<String> values(Backend b, String[] where, String field) {
		Set<String> out = new LinkedHashSet<String>();
		for (JsonElement e : b.list("contracts")) {
			JsonObject c = e.getAsJsonObject();
			boolean match = true;
			for (int i = 0; where != null && i < where.length; i += 2) {
				match &= c.get(where[i]).getAsString().equals(where[i + 1]);
			}
			if (match) {
				out.add(c.get(field).getAsString());
			}
		}
		return new ArrayList<String>(out);
	}

	/** One step of the contract walk: the encrypted params narrow the contracts, the answer lists the next field. */
	static void walk(final Backend b, String url, final String[] params, final String field) {
		b.route(url, call -> {
			String[] where = new String[params.length * 2];
			for (int i = 0; i < params.length; i++) {
				where[2 * i] = params[i];
				String plain = Crypto.reveal(call.get(params[i]), values(b, java.util.Arrays.copyOf(where, 2 * i), params[i]));
				where[2 * i + 1] = plain == null ? "" : plain;
			}
			JsonArray out = new JsonArray();
			for (String v : values(b, where, field)) {
				JsonObject o = new JsonObject();
				o.addProperty(field, v);
				out.add(o);
			}
			return out.size() == 0 ? Backend.fail("未查询到数据") : Backend.ok(out);
		});
	}
}
