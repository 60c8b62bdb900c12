// Part of the stand-in backend (see Backend): the endpoints of CNG cards.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.platformapp.urls.URLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CngApi {
	static void register(final Backend b) {
		b.route(URLS.CNG_CARD_INFO_URL, call -> {
			JsonObject card = card(b, call.get("cardId"));
			return card == null ? Backend.fail("系统未发现卡相关信息!") : Backend.ok(shown(card));
		});
		b.route(URLS.CNG_BADING_LIST_URL, call -> list(bound(b, call.get("username"))));
		b.route(URLS.CNG_LAST_LIST_URL, call -> {
			JsonObject user = b.user(call.get("username"));
			List<JsonObject> cards = new ArrayList<JsonObject>();
			for (JsonElement t : b.list("cngTrades")) {
				JsonObject trade = t.getAsJsonObject();
				JsonObject card = card(b, trade.get("cardId").getAsString());
				if (user != null && trade.has("username") && trade.get("username").getAsString().equals(user.get("username").getAsString())
						&& card != null && !cards.contains(card)) {
					cards.add(0, card);
				}
			}
			return list(cards);
		});
		b.route(URLS.CNG_BIND_URL, call -> {
			JsonObject user = b.user(call.get("username"));
			JsonObject card = card(b, call.get("cardId"));
			if (user == null || card == null) {
				return Backend.fail("系统未发现卡相关信息!");
			}
			String phone = card.get("phone").getAsString();
			if (call.params.containsKey("identityId")) {
				if (!Crypto.is(call.get("identityId"), card.get("identityId").getAsString())) {
					return Backend.fail("身份证号与卡信息不符！");
				}
			} else if (!Crypto.is(call.get("mobile"), phone) || b.smsCodes.get(phone) == null
					|| !Crypto.is(call.get("captcha"), b.smsCodes.get(phone))) {
				return Backend.fail("验证码错误！");
			}
			String name = user.get("username").getAsString();
			if (bound(b, name).contains(card)) {
				return Backend.fail("该卡已绑定！");
			}
			JsonObject binding = new JsonObject();
			binding.addProperty("username", name);
			binding.addProperty("cardId", card.get("cardId").getAsString());
			b.list("cngBindings").add(binding);
			return Backend.ok(null);
		});
		b.route(URLS.CNG_REMOVE_URL, call -> {
			JsonObject user = b.user(call.get("username"));
			JsonObject card = card(b, call.get("cardId"));
			for (JsonElement e : b.list("cngBindings")) {
				JsonObject binding = e.getAsJsonObject();
				if (user != null && card != null && binding.get("username").equals(user.get("username"))
						&& binding.get("cardId").equals(card.get("cardId"))) {
					b.list("cngBindings").remove(e);
					return Backend.ok(null);
				}
			}
			return Backend.fail("该卡未绑定！");
		});
		b.route(URLS.CNG_SUNMMARY_URL, call -> {
			JsonArray all = new JsonArray();
			for (JsonObject card : bound(b, call.get("username"))) {
				Map<String, float[]> months = new LinkedHashMap<String, float[]>();
				for (JsonObject trade : trades(b, card)) {
					String month = new SimpleDateFormat("yyyyMM").format(new Date(trade.get("postDate").getAsLong()));
					float[] sums = months.computeIfAbsent(month, m -> new float[2]);
					sums["TB".equals(trade.get("tradeClass").getAsString()) ? 1 : 0] += trade.get("amount").getAsFloat();
				}
				JsonArray points = new JsonArray();
				for (Map.Entry<String, float[]> e : months.entrySet()) {
					JsonObject p = new JsonObject();
					p.add("cardId", card.get("cardId"));
					p.addProperty("monthOf", e.getKey());
					p.addProperty("rechargeSummary", e.getValue()[0]);
					p.addProperty("expenseSummary", e.getValue()[1]);
					points.add(p);
				}
				all.add(points);
			}
			return Backend.ok(all);
		});
		b.route(URLS.getServerUrl() + URLS.QUERY_BUYDETAILSLIST_TASKS, call -> {
			JsonObject card = card(b, call.get("cardId"));
			if (card == null) {
				return Backend.fail("系统未发现卡相关信息!");
			}
			JsonArray out = new JsonArray();
			for (JsonObject trade : trades(b, card)) {
				JsonObject t = trade.deepCopy();
				t.remove("username");
				out.add(t);
			}
			return Backend.ok(out);
		});
		b.route(URLS.getServerUrl() + URLS.QUERY_ACTIVITYS_TASKS, call -> {
			JsonArray out = new JsonArray();
			for (JsonElement a : b.list("cngActivities")) {
				JsonObject activity = a.getAsJsonObject();
				if (Crypto.is(call.get("tradeType"), activity.get("tradeType").getAsString())
						&& Crypto.is(call.get("activityType"), activity.get("activityType").getAsString())) {
					out.add(activity);
				}
			}
			return Backend.ok(out);
		});
		// 078 create order: card 20, 2, 2, company 4, bank 10, order 20, state 1, 10, cents 10, "W", phone, name 50,
		// activity 10. Reply: card 20, 18, order 21, error 2.
		b.socket("078", f -> {
			String cardId = f.substring(0, 20).trim();
			String order = f.substring(38, 58).trim();
			String error = "00";
			JsonObject card = card(b, cardId);
			if (!"C".equals(f.substring(58, 59))) {
				return null;
			} else if (card == null) {
				error = "02";
			} else {
				JsonObject o = new JsonObject();
				o.addProperty("order", order);
				o.addProperty("cardId", cardId);
				o.addProperty("cents", Long.parseLong(f.substring(69, 79)));
				o.addProperty("username", f.substring(f.length() - 60, f.length() - 10).trim());
				o.addProperty("activity", f.substring(f.length() - 10));
				o.addProperty("date", SettingsApi.date(System.currentTimeMillis()));
				o.addProperty("paid", false);
				b.list("cngOrders").add(o);
			}
			return String.format("%20s%18s%21s%s", cardId, "", order, error);
		});
		// 079 pay result: card 20, ic 2, count 2, company 4, bank 10, order 21, buy 10, pay 10, "W", phone.
		// Credits the card once for an order that 078 made. Reply: the same fields, then result 2.
		b.socket("079", f -> {
			String cardId = f.substring(0, 20).trim();
			String order = f.substring(38, 59).trim();
			String result = null;
			for (JsonElement e : b.list("cngOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("order").getAsString().equals(order) && o.get("cardId").getAsString().equals(cardId)) {
					result = "00";
					if (!o.get("paid").getAsBoolean()) {
						o.addProperty("paid", true);
						JsonObject card = card(b, cardId);
						java.math.BigDecimal yuan = java.math.BigDecimal.valueOf(o.get("cents").getAsLong(), 2);
						card.addProperty("balance", card.get("balance").getAsBigDecimal().add(yuan).toPlainString());
						JsonObject trade = new JsonObject();
						trade.addProperty("tradeId", order);
						trade.addProperty("cardId", cardId);
						trade.addProperty("tradeClass", "T1");
						trade.addProperty("amount", yuan);
						trade.addProperty("remark", "在线充值");
						trade.addProperty("postDate", System.currentTimeMillis());
						trade.add("username", o.get("username"));
						b.list("cngTrades").add(trade);
					}
				}
			}
			return result == null ? null : f.substring(0, 38) + String.format("%21s", order) + "0000000000" + f.substring(69, 79) + result;
		});
		// UnionPay's tn for a CNG order; GasBillApi answers the other orders
		b.route(URLS.getServerUrl() + URLS.UPPPAY_GETTN_TASKS, call -> {
			List<String> orders = new ArrayList<String>();
			for (JsonElement e : b.list("cngOrders")) {
				orders.add(e.getAsJsonObject().get("order").getAsString());
			}
			String order = Crypto.reveal(call.get("tradeId"), orders);
			if (order == null) {
				return null;
			}
			JsonObject o = Backend.ok(null);
			// As with the card orders, this stub forms the tn from the order number instead of
			// getting one issued by UnionPay.
			o.addProperty("tn", "TN" + order);
			o.addProperty("direct", false);
			return o;
		});
	}

	/** The card that a (plain or encrypted) card number stands for, else null. */
	static JsonObject card(Backend b, String cardId) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement c : b.list("cngCards")) {
			ids.add(c.getAsJsonObject().get("cardId").getAsString());
		}
		String id = Crypto.reveal(cardId, ids);
		for (JsonElement c : b.list("cngCards")) {
			if (c.getAsJsonObject().get("cardId").getAsString().equals(id)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The cards bound to a (plain or encrypted) user name, in binding order. */
	static List<JsonObject> bound(Backend b, String username) {
		JsonObject user = b.user(username);
		List<JsonObject> cards = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("cngBindings")) {
			JsonObject binding = e.getAsJsonObject();
			if (user != null && binding.get("username").equals(user.get("username"))) {
				cards.add(card(b, binding.get("cardId").getAsString()));
			}
		}
		return cards;
	}

	private static List<JsonObject> trades(Backend b, JsonObject card) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement t : b.list("cngTrades")) {
			if (t.getAsJsonObject().get("cardId").equals(card.get("cardId"))) {
				out.add(t.getAsJsonObject());
			}
		}
		return out;
	}

	/** A card as the app sees it: without the holder's ID number. */
	static JsonObject shown(JsonObject card) {
		JsonObject c = card.deepCopy();
		c.remove("identityId");
		return c;
	}

	private static JsonObject list(List<JsonObject> cards) {
		JsonArray data = new JsonArray();
		for (JsonObject c : cards) {
			data.add(shown(c));
		}
		JsonObject o = Backend.ok(data);
		o.addProperty("result", cards.size());
		return o;
	}
}
