// Part of the stand-in backend (see Backend): the endpoints of pipeline-gas bills (socket 031, 078, 079), red packets and card applications,
// and the payment endpoints that every area's pay screen shares (pay types, limits, wallet, UnionPay tn, Alipay order), kept by business type.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

class GasBillApi {
	static void register(final Backend b) {
		// ---- companies and bills ----
		b.route(URLS.getServerUrl() + URLS.COMPANY_TASK, call -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("gasCompanies")) {
				JsonObject c = e.getAsJsonObject();
				// master=true: the companies that take bill payments; false (card applications): every company of the city
				if (c.get("cityName").getAsString().equals(call.get("city"))
						&& (!"true".equals(call.get("master")) || c.get("master").getAsBoolean())) {
					out.add(c);
				}
			}
			return Backend.ok(out);
		});
		b.route(URLS.getServerUrl() + URLS.HIS_ACCOUT_I_TASKS, call -> {
			JsonObject user = b.user(call.get("UserName"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("gasPayNoHistory")) {
				JsonObject h = e.getAsJsonObject();
				JsonObject bill = bill(b, h.get("paymentNo").getAsString());
				JsonObject company = company(b, h.get("company").getAsString());
				if (h.get("username").equals(user.get("username")) && h.get("company").getAsString().equals(call.get("CityCode")) && bill != null) {
					JsonObject o = new JsonObject();
					o.addProperty("veratrag", h.get("paymentNo").getAsString());
					o.addProperty("bukrs", h.get("company").getAsString());
					o.addProperty("address", bill.get("address").getAsString());
					o.addProperty("comName", company.get("name").getAsString());
					o.addProperty("cityName", company.get("cityName").getAsString());
					out.add(o);
				}
			}
			return Backend.ok(out);
		});
		// 031: pay s20, bank s10, company s10, order s20, "W", phone n10
		b.socket("031", f -> {
			String payNo = f.substring(0, 20).trim();
			String co = f.substring(30, 40).trim();
			JsonObject bill = bill(b, payNo);
			if (bill == null) {
				return s(payNo, 20) + "04";
			}
			if (!bill.get("company").getAsString().equals(co)) {
				return s(payNo, 20) + "28";
			}
			StringBuilder r = new StringBuilder(s(payNo, 20) + "00" + s(bill.get("name").getAsString(), 60) + s(bill.get("address").getAsString(), 100)
					+ s(co, 4) + n(bill.get("balance").getAsLong(), 10) + n(bill.get("owing").getAsLong(), 10));
			JsonArray months = bill.getAsJsonArray("months");
			r.append(n(months.size(), 3));
			for (JsonElement m : months) {
				JsonArray items = m.getAsJsonObject().getAsJsonArray("items");
				r.append(m.getAsJsonObject().get("month").getAsString()).append(n(items.size(), 3));
				for (JsonElement i : items) {
					for (String k : new String[] { "last", "now", "use", "price", "total", "fine", "other" }) {
						r.append(n(i.getAsJsonObject().get(k).getAsLong(), 10));
					}
				}
			}
			return r.toString();
		});

		// ---- orders and their payment, by business type ("P" bill, "C" CNG card, "I" IC card, ...) ----
		// 078: account s20, ic n2, count n2, company s4, bank s10, order s20, business s1, gas n10, money n10, "W", phone n10, name s50[, activity n10]
		b.socket("078", f -> {
			String account = f.substring(0, 20).trim();
			String co = f.substring(24, 28).trim();
			String order = f.substring(38, 58).trim();
			String business = f.substring(58, 59);
			long gas = Long.parseLong(f.substring(59, 69).trim());
			long money = Long.parseLong(f.substring(69, 79).trim());
			String head = f.substring(0, 38) + s(order, 21);
			String name = "";
			if (business.equals("P")) {
				JsonObject bill = bill(b, account);
				if (bill == null) {
					return head + "04";
				}
				if (!bill.get("company").getAsString().equals(co)) {
					return head + "28";
				}
				if (money < bill.get("owing").getAsLong()) {
					return head + "08";
				}
				name = bill.get("name").getAsString();
			}
			if (money <= 0 || order.isEmpty() || payOrder(b, order) != null) {
				return head + "04";
			}
			JsonObject o = new JsonObject();
			o.addProperty("order", order);
			o.addProperty("business", business);
			o.addProperty("account", account);
			o.addProperty("company", co);
			o.addProperty("gas", gas);
			o.addProperty("money", money);
			o.addProperty("username", f.substring(90, Math.min(f.length(), 140)).trim());
			o.addProperty("name", name);
			o.addProperty("date", SettingsApi.date(System.currentTimeMillis()));
			o.addProperty("paid", false);
			b.list("payOrders").add(o);
			// name60, standard price, can buy, total, balance, tiers
			return head + "00" + s(name, 60) + n(0, 10) + n(0, 10) + n(money, 10) + n(0, 10) + "000";
		});
		// 079: account s20, ic n2, count n2, company s4, bank s10, order s21, buy n10, money n10, "W", phone n10
		b.socket("079", f -> {
			JsonObject o = payOrder(b, f.substring(38, 59).trim());
			String result;
			if (o == null) {
				result = "05";
			} else if (Long.parseLong(f.substring(69, 79).trim()) != o.get("money").getAsLong()) {
				result = "90";
			} else {
				result = o.get("paid").getAsBoolean() ? "00" : "75";
			}
			return f.substring(0, 59) + n(o == null ? 0 : o.get("gas").getAsLong(), 10)
					+ n(o == null ? 0 : o.get("money").getAsLong(), 10) + result;
		});
		b.onPaid(order -> {
			JsonObject o = payOrder(b, order);
			if (o == null || o.get("paid").getAsBoolean()) {
				return false;
			}
			takeShare(b, o);
			paid(b, o);
			return true;
		});
		b.route(URLS.getServerUrl() + URLS.QUERY_PAYMENT_TYPE_TASKS, call -> {
			JsonArray entity = new JsonArray();
			for (JsonElement e : b.list("paymentTypes")) {
				JsonObject t = e.getAsJsonObject();
				if (t.get("sales").getAsString().contains(call.get("salesType"))) {
					JsonObject o = new JsonObject();
					o.add("name", t.get("name"));
					o.add("id", t.get("id"));
					entity.add(o);
				}
			}
			JsonObject o = Backend.ok(null);
			o.add("entity", entity);
			return o;
		});
		b.route(URLS.getServerUrl() + URLS.PAYLIMIE_BY_TYPE_TASKS, call -> {
			JsonObject limits = b.data.getAsJsonObject("payLimits");
			if (limits == null || !limits.has(call.get("type"))) {
				return Backend.fail("该业务暂不支持缴费");
			}
			JsonObject o = Backend.ok(null);
			o.add("message", limits.get(call.get("type")));
			return o;
		});
		b.route(URLS.GET_WALLET_INFO_URL, call -> {
			JsonObject wallet = wallet(b, userBySmartId(b, call.get("smartId")));
			JsonObject data = new JsonObject();
			data.addProperty("flag", wallet != null);
			if (wallet != null) {
				JsonObject balance = new JsonObject();
				balance.addProperty("Total", wallet.get("total").getAsString());
				balance.addProperty("usable", wallet.get("usable").getAsString());
				JsonObject payways = new JsonObject();
				payways.add("walletbalance", balance);
				data.add("payways", payways);
			}
			return Backend.ok(data);
		});
		b.route(URLS.LOCK_WALLET_STATUS_URL, call -> {
			JsonObject wallet = wallet(b, userBySmartId(b, call.get("smartId")));
			long amount = Long.parseLong(Api.json(call).get("payAmount").getAsString());
			if (wallet == null || wallet.get("usable").getAsLong() < amount) {
				return Backend.fail("钱包余额不足");
			}
			wallet.addProperty("usable", wallet.get("usable").getAsLong() - amount);
			return Backend.ok(null);
		});
		b.route(URLS.getServerUrl() + URLS.UPPPAY_GETTN_TASKS, call -> {
			JsonObject user = b.user(call.get("username"));
			List<String> orders = new ArrayList<String>();
			for (JsonElement e : b.list("payOrders")) {
				if (!e.getAsJsonObject().get("paid").getAsBoolean()) {
					orders.add(e.getAsJsonObject().get("order").getAsString());
				}
			}
			JsonObject order = payOrder(b, Crypto.reveal(call.get("tradeId"), orders));
			if (user == null || order == null) {
				return Backend.fail("订单不存在");
			}
			JsonObject o = Backend.ok(null);
			if (call.get("size").isEmpty()) {
				share(order, user, 0);
				o.addProperty("tn", tn(order));
				return o;
			}
			// the split the pay screens send: the wallet's share (at most its usable balance), the rest by UnionPay
			long money = order.get("money").getAsLong();
			long fromWallet = walletShare(b, user, money, call.get("data"));
			if (fromWallet < 0) {
				return Backend.fail("支付金额与订单不符");
			}
			boolean direct = fromWallet == money;
			if (direct && !take(wallet(b, user), money)) {
				return Backend.fail("钱包余额不足");
			}
			if (direct) {
				paid(b, order);
			} else {
				// the bank's notice of the rest (Backend.paid) takes the wallet's share and marks the order paid
				share(order, user, fromWallet);
				o.addProperty("tn", tn(order));
			}
			o.addProperty("direct", direct);
			return o;
		});
		b.route(URLS.getServerUrl() + URLS.ALIPAY_GETORDER_TASKS, call -> {
			List<String> orders = new ArrayList<String>();
			for (JsonElement e : b.list("payOrders")) {
				orders.add(e.getAsJsonObject().get("order").getAsString());
			}
			JsonObject order = payOrder(b, Crypto.reveal(call.get("tradeId"), orders));
			if (b.user(call.get("username")) == null || order == null || order.get("paid").getAsBoolean()) {
				return Backend.fail("订单不存在或已支付");
			}
			share(order, null, 0);
			JsonObject o = Backend.ok(null);
			// The order string built here holds only out_trade_no and total_fee, with no
			// signature, partner, seller or sign_type fields; a real Alipay order string for the
			// mobile SDK must carry these and be signed by the merchant's server before Alipay
			// accepts it.
			o.addProperty("orderInfo", "out_trade_no=\"" + order.get("order").getAsString() + "\"&total_fee=\"" + money(order.get("money").getAsLong()) + "\"");
			return o;
		});
		// the payment server's calls for the orders of the other areas (water, heat, home services): jsonData {orderId, ...}
		b.route("http://payserver.example:8081/alipay/getOrderInfo", call -> {
			JsonObject data = new JsonObject();
			// In this stub the order string holds nothing but the order id, with no amount and no
			// signature, unlike the signed string that Alipay's mobile SDK needs to start a
			// payment.
			data.addProperty("orderInfo", "out_trade_no=\"" + Api.json(call).get("orderId").getAsString() + "\"");
			return Backend.ok(data);
		});
		b.route("http://payserver.example:8081/unionpay/getTnCode", call -> {
			JsonObject req = Api.json(call);
			JsonObject o = Backend.ok(null);
			String order = req.get("orderId").getAsString();
			long fromWallet = 0, rest = 0;
			if (req.has("data")) {
				for (JsonElement e : JsonParser.parseString(req.get("data").getAsString()).getAsJsonArray()) {
					long amount = e.getAsJsonObject().get("amount").getAsLong();
					if (e.getAsJsonObject().get("type").getAsString().equals("WALLET")) {
						fromWallet += amount;
					} else {
						rest += amount;
					}
				}
			}
			boolean direct = fromWallet > 0 && rest == 0;
			if (fromWallet > 0) {
				JsonObject wallet = wallet(b, userBySmartId(b, req.has("smartId") ? req.get("smartId").getAsString() : call.get("smartId")));
				if (walletCents(wallet) < fromWallet) {
					return Backend.fail("钱包余额不足");
				}
				if (direct) {
					take(wallet, fromWallet);
				}
			}
			o.addProperty("direct", direct);
			if (!direct) {
				JsonObject data = new JsonObject();
				// The tn is made up here as "TN" plus the order id; a real UnionPay tn is issued
				// by UnionPay's servers for each transaction and cannot be built from the
				// merchant's order number.
				data.addProperty("tnCode", "TN" + order);
				o.add("data", data);
			}
			return o;
		});

		// ---- red packets ----
		b.route(URLS.getServerUrl() + URLS.GET_REDPAPER_TASKS, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			// a business with a running activity hands out its packet to whoever asks after paying
			for (JsonElement e : b.list("redPaperOffers")) {
				JsonObject offer = e.getAsJsonObject();
				if (offer.get("type").getAsString().equals(call.get("type"))) {
					JsonObject p = new JsonObject();
					p.addProperty("uuid", "RP" + (b.list("redPapers").size() + 1) + "-" + System.nanoTime());
					p.add("username", user.get("username"));
					p.add("name", offer.get("name"));
					p.add("amount", offer.get("amount"));
					p.addProperty("claimed", false);
					p.addProperty("gainDate", System.currentTimeMillis());
					b.list("redPapers").add(p);
				}
			}
			return Backend.ok(redPapers(b, user, false).size());
		});
		b.route(URLS.getServerUrl() + URLS.GET_REDPAPER_LIST_TASKS, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			boolean claimed = "false".equals(call.get("status"));
			List<JsonObject> all = redPapers(b, user, claimed);
			int from = claimed ? (Integer.parseInt(call.get("pn")) - 1) * 10 : 0;
			JsonArray out = new JsonArray();
			for (int i = from; i < all.size() && (!claimed || i < from + 10); i++) {
				out.add(all.get(i));
			}
			return Backend.ok(out);
		});
		b.route(URLS.getServerUrl() + URLS.OPEN_REDPAPER_TASKS, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			List<String> uuids = new ArrayList<String>();
			for (JsonObject p : redPapers(b, user, false)) {
				uuids.add(p.get("uuid").getAsString());
			}
			String uuid = Crypto.reveal(call.get("uuid"), uuids);
			for (JsonObject p : redPapers(b, user, false)) {
				if (p.get("uuid").getAsString().equals(uuid)) {
					p.addProperty("claimed", true);
					JsonObject wallet = wallet(b, user);
					if (wallet == null) {
						wallet = new JsonObject();
						wallet.add("username", user.get("username"));
						wallet.addProperty("total", 0);
						wallet.addProperty("usable", 0);
						b.list("wallets").add(wallet);
					}
					long cents = new java.math.BigDecimal(p.get("amount").getAsString()).movePointRight(2).longValue();
					wallet.addProperty("total", wallet.get("total").getAsLong() + cents);
					wallet.addProperty("usable", wallet.get("usable").getAsLong() + cents);
					return Backend.ok(p.get("amount").getAsString());
				}
			}
			return Backend.fail("红包不存在或已领取");
		});

		// ---- card applications ----
		b.route(URLS.getServerUrl() + URLS.CARDAPPLY_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			// names, addresses and mobiles the company knows (its customers), so that it can read what the app encrypted
			List<String> names = new ArrayList<String>(), addresses = new ArrayList<String>(), mobiles = new ArrayList<String>();
			for (JsonElement e : b.list("gasBills")) {
				names.add(e.getAsJsonObject().get("name").getAsString());
				addresses.add(e.getAsJsonObject().get("address").getAsString());
				mobiles.add(e.getAsJsonObject().get("mobile").getAsString());
			}
			mobiles.add(user.get("username").getAsString());
			List<String> cities = new ArrayList<String>(), companies = new ArrayList<String>();
			for (JsonElement e : b.list("cities")) {
				cities.add(e.getAsJsonObject().get("name").getAsString());
			}
			for (JsonElement e : b.list("gasCompanies")) {
				companies.add(e.getAsJsonObject().get("code").getAsString());
			}
			String company = Crypto.reveal(call.get("company"), companies);
			if (Crypto.reveal(call.get("city"), cities) == null || company == null) {
				return Backend.fail("请选择燃气公司");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", "CA" + (b.list("cardApplies").size() + 1));
			a.add("username", user.get("username"));
			a.addProperty("company", company);
			a.addProperty("customerName", kept(call.get("customerName"), names));
			a.addProperty("postDate", System.currentTimeMillis() + "");
			a.addProperty("postalAddress", kept(call.get("address"), addresses));
			a.addProperty("mobile", kept(call.get("mobile"), mobiles));
			a.add("paymentAmount", call.get("amount").isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(call.get("amount")));
			a.addProperty("paymentType", "");
			a.addProperty("paymentCode", "");
			a.addProperty("sender", "");
			a.addProperty("senderMobile", "");
			JsonObject result = new JsonObject();
			result.addProperty("code", "PROPOSER_STATUS_APPLY");
			result.addProperty("name", "已受理");
			a.add("result", result);
			a.addProperty("description", "");
			b.list("cardApplies").add(a);
			return Backend.ok(null);
		});
		b.route(URLS.getServerUrl() + URLS.GET_CARDAPPLY_LIST_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("cardApplies")) {
				if (e.getAsJsonObject().get("username").equals(user.get("username"))) {
					out.add(e);
				}
			}
			return Backend.ok(out);
		});
		b.route(URLS.getServerUrl() + URLS.CHANGE_CARDAPPLY_STATUE_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			for (JsonElement e : b.list("cardApplies")) {
				JsonObject a = e.getAsJsonObject();
				if (user != null && a.get("username").equals(user.get("username")) && a.get("id").getAsString().equals(call.get("id"))
						&& Crypto.is(call.get("paymentCode"), a.get("paymentCode").getAsString())) {
					if (!a.getAsJsonObject("result").get("code").getAsString().equals("PROPOSER_STATUS_NOPAY")) {
						return Backend.fail("该申请当前不能确认收货");
					}
					a.getAsJsonObject("result").addProperty("code", "PROPOSER_STATUS_COMPLETED");
					a.getAsJsonObject("result").addProperty("name", "完成");
					return Backend.ok(null);
				}
			}
			return Backend.fail("申请不存在");
		});
	}

	/** A paid order: a bill's payment goes to its account, whose number joins the payer's history. */
	static void paid(Backend b, JsonObject order) {
		order.addProperty("paid", true);
		JsonObject bill = order.get("business").getAsString().equals("P") ? bill(b, order.get("account").getAsString()) : null;
		if (bill == null) {
			return;
		}
		long left = bill.get("balance").getAsLong() - bill.get("owing").getAsLong() + order.get("money").getAsLong();
		bill.addProperty("owing", Math.max(0, -left));
		bill.addProperty("balance", Math.max(0, left));
		if (left >= 0) {
			bill.add("months", new JsonArray());
		}
		for (JsonElement e : b.list("gasPayNoHistory")) {
			JsonObject h = e.getAsJsonObject();
			if (h.get("username").getAsString().equals(order.get("username").getAsString()) && h.get("paymentNo").equals(bill.get("paymentNo"))) {
				return;
			}
		}
		JsonObject h = new JsonObject();
		h.add("username", order.get("username"));
		h.add("paymentNo", bill.get("paymentNo"));
		h.add("company", bill.get("company"));
		b.list("gasPayNoHistory").add(h);
	}

	static JsonObject bill(Backend b, String paymentNo) {
		for (JsonElement e : b.list("gasBills")) {
			if (e.getAsJsonObject().get("paymentNo").getAsString().equals(paymentNo)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject company(Backend b, String code) {
		for (JsonElement e : b.list("gasCompanies")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject payOrder(Backend b, String order) {
		for (JsonElement e : b.list("payOrders")) {
			if (e.getAsJsonObject().get("order").getAsString().equals(order)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject userBySmartId(Backend b, String smartId) {
		for (JsonElement e : b.list("users")) {
			if (e.getAsJsonObject().get("smartId").getAsString().equals(smartId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The wallet's share (in cents) of the split that the pay screens send for an amount: the whole amount
	 * from the wallet, or its usable balance and the rest by UnionPay; -1 for any other split.
	 */
	static long walletShare(Backend b, JsonObject user, long money, String data) {
		long usable = walletCents(wallet(b, user));
		List<String> splits = new ArrayList<String>();
		splits.add("[{\"id\":\"\",\"amount\":" + money + ",\"type\":\"WALLET\"}]");
		if (usable > 0 && usable < money) {
			splits.add("[{\"id\":\"\",\"amount\":" + usable + ",\"type\":\"WALLET\"},{\"id\":\"\",\"amount\":" + (money - usable) + ",\"type\":\"UNIONPAY\"}]");
		}
		String split = Crypto.reveal(data, splits);
		return split == null ? -1 : JsonParser.parseString(split).getAsJsonArray().get(0).getAsJsonObject().get("amount").getAsLong();
	}

	/** Records on an order the wallet's share of its split and whose wallet it is, for the bank's notice; 0: the bank pays it all. */
	static void share(JsonObject order, JsonObject user, long cents) {
		order.remove("wallet");
		if (cents > 0) {
			order.addProperty("wallet", cents);
			order.add("payer", user.get("username"));
		}
	}

	/** The bank's notice of a split: the share that the order recorded is taken from the payer's wallet, once. */
	static void takeShare(Backend b, JsonObject order) {
		if (order.has("wallet")) {
			take(wallet(b, b.user(order.get("payer").getAsString())), order.remove("wallet").getAsLong());
		}
	}

	/** The usable cents of a wallet, 0 for none. */
	static long walletCents(JsonObject wallet) {
		return wallet == null ? 0 : wallet.get("usable").getAsLong();
	}

	/** Takes cents from a wallet's usable and total balance; false, taking nothing, when it hasn't that much usable. */
	static boolean take(JsonObject wallet, long cents) {
		if (wallet == null || wallet.get("usable").getAsLong() < cents) {
			return false;
		}
		wallet.addProperty("usable", wallet.get("usable").getAsLong() - cents);
		wallet.addProperty("total", wallet.get("total").getAsLong() - cents);
		return true;
	}

	static JsonObject wallet(Backend b, JsonObject user) {
		for (JsonElement e : b.list("wallets")) {
			if (user != null && e.getAsJsonObject().get("username").equals(user.get("username"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static List<JsonObject> redPapers(Backend b, JsonObject user, boolean claimed) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("redPapers")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("username").equals(user.get("username")) && p.get("claimed").getAsBoolean() == claimed) {
				out.add(p);
			}
		}
		return out;
	}

	static String tn(JsonObject order) {
		// In this stub the tn is only "TN" followed by the order number, with nothing issued by
		// UnionPay; the real UnionPay payment plugin takes a tn that UnionPay's own servers return
		// for the merchant's order.
		String tn = "TN" + order.get("order").getAsString();
		order.addProperty("tn", tn);
		return tn;
	}

	static String kept(String value, List<String> candidates) {
		String plain = Crypto.reveal(value, candidates);
		return plain == null ? value : plain;
	}

	static String money(long cents) {
		return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
	}

	/** A text field, space-padded on the left. */
	static String s(String v, int len) {
		return v.length() >= len ? v.substring(v.length() - len) : String.format("%" + len + "s", v);
	}

	/** A number field, zero-padded. */
	static String n(long v, int len) {
		return String.format("%0" + len + "d", v);
	}
}
