// Part of the stand-in backend (see Backend): the endpoints of the IC-card gas meter: card data, purchase, charging and orders (socket 049, 073-079, 085-087).
// The cards ("icCards": customer, prices, tiers, the card's key) are the company's; "icDevices" are the users' bound card readers
// (and, with meter=true, Bluetooth meters: the device and order endpoints serve both); "icOrders" are the orders, money in yuan text.
// The key rounds and ciphers are the ones the card reader stand-in (stubs.reader.CardReader) computes from the same card key.
// An encrypted value the stand-in can't recognise (a new device name, an unknown device number or MAC) is kept as received.
// An order counts as paid (079 answers 0) once its "paid" is true: set by a balance-paid order, a wallet paying it whole,
// or the bank's notice (Backend.paid), which the payment stand-ins send only when a test set them to pay.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.platformapp.urls.URLS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.reader.CardReader;

class CardApi {
	static final String COMPLETED = "ORDER_STATUS_COMPLETED";
	static final int PAGE = 10;

	static void register(final Backend b) {
		final String server = URLS.getServerUrl();

		b.route(server + URLS.DEVICE_FIND_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonObject d : devices(b, user.get("username").getAsString(), meter(call))) {
				out.add(d);
			}
			return Backend.ok(out.toString());
		});
		b.route(server + URLS.DEVICE_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			List<String> equipIds = new ArrayList<String>();
			for (JsonObject c : objects(b, "icCards")) {
				equipIds.add(c.get("equipId").getAsString());
			}
			for (JsonObject d : objects(b, "icDevices")) {
				equipIds.add(d.get("equipId").getAsString());
			}
			String equipId = orValue(Crypto.reveal(call.get("equipId"), equipIds), call.get("equipId"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			String mobile = user.get("username").getAsString();
			JsonObject device = null;
			for (JsonObject d : devices(b, mobile, meter(call))) {
				if (d.get("equipId").getAsString().equals(equipId)) {
					device = d;
				}
			}
			if (device == null) {
				device = new JsonObject();
				device.addProperty("equipId", equipId);
				device.addProperty("mobile", mobile);
				device.addProperty("meter", meter(call));
				device.add("mac", com.google.gson.JsonNull.INSTANCE);
				b.list("icDevices").add(device);
			}
			JsonObject card = cardOfEquip(b, equipId);
			List<String> names = new ArrayList<String>();
			if (device.has("equipDesc")) {
				names.add(device.get("equipDesc").getAsString());
			}
			if (card != null) {
				names.add(card.get("address").getAsString());
			}
			String name = Crypto.reveal(call.get("equipDesc"), names);
			// a new name the stand-in can't recognise is kept as received
			device.addProperty("equipDesc", name == null ? call.get("equipDesc") : name);
			List<String> cards = new ArrayList<String>();
			List<String> companies = new ArrayList<String>();
			List<String> factors = new ArrayList<String>();
			for (JsonObject c : objects(b, "icCards")) {
				cards.add(c.get("cardId").getAsString());
				companies.add(c.get("company").getAsString());
				factors.add(c.get("encryptionFactor").getAsString());
			}
			device.addProperty("cardId", orValue(Crypto.reveal(call.get("cardId"), cards), call.get("cardId")));
			device.addProperty("company", orValue(Crypto.reveal(call.get("company"), companies), call.get("company")));
			device.addProperty("bankCode", orValue(Crypto.reveal(call.get("bankCode"), Arrays.asList("AI0001")), call.get("bankCode")));
			device.addProperty("encryptionFactor", orValue(Crypto.reveal(call.get("encryptFactor"), factors), call.get("encryptFactor")));
			if (call.params.containsKey("mac")) {
				List<String> macs = new ArrayList<String>();
				for (JsonObject d : objects(b, "icDevices")) {
					if (d.has("mac") && !d.get("mac").isJsonNull()) {
						macs.add(d.get("mac").getAsString());
					}
				}
				device.addProperty("mac", orValue(Crypto.reveal(call.get("mac"), macs), call.get("mac")));
			}
			device.addProperty("cardRemark", call.get("cardRemark"));
			device.addProperty("cardCount", call.get("cardCount"));
			JsonObject o = Backend.ok(null);
			o.addProperty("equipDesc", device.get("equipDesc").getAsString());
			return o;
		});
		b.route(server + URLS.DEVICE_DELETE_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			JsonArray all = b.list("icDevices");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject d = all.get(i).getAsJsonObject();
				if (user != null && d.get("mobile").getAsString().equals(user.get("username").getAsString())
						&& Crypto.is(call.get("equipId"), d.get("equipId").getAsString())) {
					all.remove(i);
					return Backend.ok(null);
				}
			}
			return Backend.fail("设备不存在");
		});
		b.route(server + URLS.ORDER_LIST, call -> {
			List<String[]> pairs = cardsOf(b, call.get("params"));
			if (pairs == null) {
				return Backend.fail("参数错误");
			}
			boolean complete = "true".equalsIgnoreCase(call.get("isComplete"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : objects(b, "icOrders")) {
				for (String[] p : pairs) {
					if (p[0].equals(o.get("company").getAsString()) && p[1].equals(o.get("cardId").getAsString())
							&& complete == COMPLETED.equals(o.get("status").getAsString())) {
						found.add(o);
					}
				}
			}
			if ("true".equals(call.get("downloadCount"))) {
				JsonObject o = Backend.ok(null);
				o.addProperty("result", found.size());
				return o;
			}
			java.util.Collections.reverse(found);
			int page = call.get("pn").isEmpty() ? 1 : Integer.parseInt(call.get("pn"));
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
				JsonObject o = found.get(i).deepCopy();
				JsonObject status = new JsonObject();
				status.addProperty("code", o.get("status").getAsString());
				o.add("status", status);
				out.add(o);
			}
			return Backend.ok(out.toString());
		});
		b.route(server + URLS.ORDER_CANCEL, call -> {
			JsonArray all = b.list("icOrders");
			for (int i = 0; i < all.size(); i++) {
				JsonObject o = all.get(i).getAsJsonObject();
				if (Crypto.is(call.get("orderId"), o.get("tradeId").getAsString())) {
					if (!"ORDER_STATUS_NOPAY".equals(o.get("status").getAsString())) {
						return Backend.fail("订单已支付，不能取消");
					}
					all.remove(i);
					return Backend.ok(null);
				}
			}
			return Backend.fail("订单不存在");
		});
		b.route(server + URLS.HISTORY_ORDER, call -> {
			JsonObject card = null;
			for (JsonObject c : objects(b, "icCards")) {
				if (Crypto.is(call.get("IV_CARDID"), c.get("cardId").getAsString())
						&& Crypto.is(call.get("IV_BUKRS"), c.get("company").getAsString())) {
					card = c;
				}
			}
			if (card == null) {
				return Backend.fail("卡信息错误");
			}
			JsonArray out = new JsonArray();
			for (JsonObject o : objects(b, "icOrders")) {
				if (o.get("cardId").getAsString().equals(card.get("cardId").getAsString())
						&& COMPLETED.equals(o.get("status").getAsString())) {
					out.add(o);
				}
			}
			return Backend.ok(out.toString());
		});

		// 049 customer info, and with a gas amount the quote of a purchase
		b.socket("049", f -> {
			JsonObject card = card(b, f.substring(0, 20), f.substring(24, 28));
			int gas = Integer.parseInt(f.substring(38, 48));
			String head = s(f.substring(0, 20).trim(), 20) + f.substring(20, 24) + s(f.substring(24, 28).trim(), 4);
			if (card == null) {
				return head + "25";
			}
			if (gas > card.get("maxBuy").getAsInt()) {
				return head + "07";
			}
			StringBuilder r = new StringBuilder(head).append("00");
			r.append(s(card.get("customer").getAsString(), 60)).append(s(card.get("address").getAsString(), 100));
			r.append(n(card.get("price").getAsInt(), 10)).append(n(card.get("maxBuy").getAsInt(), 6));
			r.append(n(card.get("bought").getAsInt(), 10));
			if (gas == 0) {
				JsonArray tiers = card.getAsJsonArray("tiers");
				r.append(n(card.get("maxBuy").getAsInt(), 10)).append(n(card.get("balance").getAsInt(), 10)).append(n(0, 10));
				r.append(n(tiers.size(), 3));
				for (JsonElement t : tiers) {
					int price = t.getAsJsonObject().get("price").getAsInt();
					r.append(n(price, 10)).append(n(t.getAsJsonObject().get("amount").getAsInt(), 10)).append(n(price, 10));
				}
			} else {
				List<int[]> split = split(card, gas);
				int cost = 0;
				for (int[] t : split) {
					cost += t[2];
				}
				int balance = card.get("balance").getAsInt();
				r.append(n(gas, 10)).append(n(balance, 10)).append(n(Math.max(0, cost - balance), 10));
				r.append(n(card.getAsJsonArray("tiers").size() == 0 ? 0 : split.size(), 3));
				for (int[] t : card.getAsJsonArray("tiers").size() == 0 ? new ArrayList<int[]>() : split) {
					r.append(n(t[0], 10)).append(n(t[1], 10)).append(n(t[2], 10));
				}
			}
			return r.toString();
		});

		// 078 create order: the card's ("I") requests here, the others to the other areas' routes
		b.socket("078", f -> {
			if (f.charAt(58) != 'I') {
				return null;
			}
			JsonObject card = card(b, f.substring(0, 20), f.substring(24, 28));
			int gas = Integer.parseInt(f.substring(59, 69));
			String head = s(f.substring(0, 20).trim(), 20) + f.substring(20, 24) + s(f.substring(24, 28).trim(), 4)
					+ f.substring(28, 38);
			if (card == null) {
				return head + s(f.substring(38, 58).trim(), 21) + "25";
			}
			for (JsonObject o : objects(b, "icOrders")) {
				if (o.get("cardId").getAsString().equals(card.get("cardId").getAsString())
						&& "ORDER_STATUS_NOPAY".equals(o.get("status").getAsString())) {
					return head + s(o.get("tradeId").getAsString(), 21) + "01";
				}
			}
			if (gas <= 0 || gas > card.get("maxBuy").getAsInt()) {
				return head + s(f.substring(38, 58).trim(), 21) + "07";
			}
			List<int[]> split = split(card, gas);
			int cost = 0;
			StringBuilder formula = new StringBuilder();
			for (int[] t : split) {
				cost += t[2];
				formula.append(formula.length() == 0 ? "" : " + ").append(yuan(t[0])).append("*").append(t[1]);
			}
			int balance = card.get("balance").getAsInt();
			int used = Math.min(balance, cost);
			int total = cost - used;
			String tradeId = "I" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
					+ String.format("%04d", b.list("icOrders").size() + 1);
			JsonObject order = new JsonObject();
			order.addProperty("tradeId", tradeId);
			order.addProperty("cardId", card.get("cardId").getAsString());
			order.addProperty("company", card.get("company").getAsString());
			order.addProperty("customer", card.get("customer").getAsString());
			order.addProperty("gas", String.valueOf(gas));
			order.addProperty("price", yuan(card.get("price").getAsInt()));
			order.addProperty("payment", yuan(total));
			order.addProperty("payable", yuan(cost));
			order.addProperty("postDate", String.valueOf(System.currentTimeMillis()));
			order.addProperty("status", total == 0 ? "ORDER_STATUS_CARD" : "ORDER_STATUS_NOPAY");
			order.addProperty("paymentCalculate", formula + " - " + yuan(used) + " = " + yuan(total));
			order.addProperty("balance", yuan(used));
			order.addProperty("jtFlag", card.getAsJsonArray("tiers").size() > 0);
			order.addProperty("paymentType", total == 0 ? "BALANCE" : "UNIONPAY");
			order.addProperty("meter", false);
			order.addProperty("paid", total == 0);
			b.list("icOrders").add(order);
			card.addProperty("balance", balance - used);
			StringBuilder r = new StringBuilder(head).append(s(tradeId, 21)).append("00");
			r.append(s(card.get("customer").getAsString(), 60)).append(n(card.get("price").getAsInt(), 10));
			r.append(n(gas, 10)).append(n(total, 10)).append(n(card.get("balance").getAsInt(), 10));
			r.append(n(card.getAsJsonArray("tiers").size() == 0 ? 0 : split.size(), 3));
			for (int[] t : card.getAsJsonArray("tiers").size() == 0 ? new ArrayList<int[]>() : split) {
				r.append(n(t[0], 10)).append(n(t[1], 10)).append(n(t[2], 10));
			}
			return r.toString();
		});

		// 079 pay result of an order of a card: paid (0) once the payment has been recorded on the order, else 75
		b.socket("079", f -> {
			JsonObject order = order(b, f.substring(38, 59));
			if (order == null) {
				return null;
			}
			String result = "75";
			if (order.has("paid") && order.get("paid").getAsBoolean()) {
				result = "00";
				if ("ORDER_STATUS_NOPAY".equals(order.get("status").getAsString())) {
					order.addProperty("status", "ORDER_STATUS_CARD");
				}
			}
			return f.substring(0, 79) + result;
		});

		// UnionPay's tn for an order of a card, or with the split ("size", "data") the wallet's share: a wallet paying
		// the whole order pays it at once (direct); GasBillApi answers the other orders
		b.route(server + URLS.UPPPAY_GETTN_TASKS, call -> {
			JsonObject order = payOrder(b, call.get("tradeId"));
			if (order == null) {
				return null;
			}
			JsonObject user = b.user(call.get("username"));
			if (user == null || !"ORDER_STATUS_NOPAY".equals(order.get("status").getAsString())) {
				return Backend.fail("订单不存在或已支付");
			}
			JsonObject o = Backend.ok(null);
			// In this stub the tn is built by prefixing the trade number, with no request to
			// UnionPay, which issues its own transaction number for each payment.
			String tn = "TN" + order.get("tradeId").getAsString();
			if (call.get("size").isEmpty()) {
				GasBillApi.share(order, user, 0);
				o.addProperty("tn", tn);
				return o;
			}
			long money = new BigDecimal(order.get("payment").getAsString()).movePointRight(2).longValue();
			long fromWallet = GasBillApi.walletShare(b, user, money, call.get("data"));
			if (fromWallet < 0) {
				return Backend.fail("支付金额与订单不符");
			}
			boolean direct = fromWallet == money;
			if (direct && !GasBillApi.take(GasBillApi.wallet(b, user), money)) {
				return Backend.fail("钱包余额不足");
			}
			if (direct) {
				order.addProperty("paymentType", "WALLET");
				order.addProperty("paid", true);
			} else {
				// the bank's notice of the rest (Backend.paid) takes the wallet's share and marks the order paid
				GasBillApi.share(order, user, fromWallet);
				o.addProperty("tn", tn);
			}
			o.addProperty("direct", direct);
			return o;
		});
		b.onPaid(tradeId -> {
			JsonObject order = order(b, tradeId);
			if (order == null || !"ORDER_STATUS_NOPAY".equals(order.get("status").getAsString())) {
				return false;
			}
			GasBillApi.takeShare(b, order);
			order.addProperty("paid", true);
			return true;
		});
		// Alipay's order string for an unpaid order of a card; GasBillApi answers the other orders
		b.route(server + URLS.ALIPAY_GETORDER_TASKS, call -> {
			JsonObject order = payOrder(b, call.get("tradeId"));
			if (order == null) {
				return null;
			}
			if (b.user(call.get("username")) == null || !"ORDER_STATUS_NOPAY".equals(order.get("status").getAsString())) {
				return Backend.fail("订单不存在或已支付");
			}
			GasBillApi.share(order, null, 0);
			JsonObject o = Backend.ok(null);
			// This stub sends only the trade number and amount, unsigned, unlike a real Alipay
			// order string, which also names the partner, subject and notify URL and carries a
			// signature.
			o.addProperty("orderInfo", "out_trade_no=\"" + order.get("tradeId").getAsString() + "\"&total_fee=\"" + order.get("payment").getAsString() + "\"");
			return o;
		});

		// 074/075 key rounds: the card's challenge, answered with the key the reader checks
		b.socket("074", "174", f -> keyRound(b, f, "c1", "k174", 34));
		b.socket("075", "175", f -> keyRound(b, f, "c2", "k175", 18));

		// 085 buy confirm: the card's cipher (what is on the card) → the write cipher for the order's gas
		b.socket("085", f -> {
			JsonObject card = card(b, f.substring(0, 20), f.substring(24, 28));
			JsonObject order = order(b, f.substring(38, 59));
			String head = f.substring(0, 28);
			if (card == null || order == null) {
				return head + "25";
			}
			String key = card.get("key").getAsString();
			byte[] state = CardReader.seal(key, "card", CardReader.bytes(f.substring(142).trim()));
			String status = order.get("status").getAsString();
			if (!CardReader.hex(state).startsWith(card.get("cardId").getAsString())) {
				return head + "90";
			}
			if (!"ORDER_STATUS_CARD".equals(status)) {
				return head + ("ORDER_STATUS_NOPAY".equals(status) ? "75" : "79");
			}
			if (java.nio.ByteBuffer.wrap(state, 6, 4).getInt() > 0) {
				return head + "44";
			}
			int gas = Integer.parseInt(order.get("gas").getAsString());
			byte[] write = java.nio.ByteBuffer.allocate(18).put(CardReader.bytes(card.get("cardId").getAsString()))
					.putInt(gas).put(java.util.Arrays.copyOf(CardReader.seal(key, order.get("tradeId").getAsString(), new byte[10]), 10)).array();
			StringBuilder r = new StringBuilder(head).append("00");
			r.append(s(card.get("customer").getAsString(), 60)).append(s(card.get("address").getAsString(), 100));
			r.append(n(card.get("balance").getAsInt(), 10)).append(n(card.get("balance").getAsInt(), 10));
			r.append(CardReader.hex(CardReader.seal(key, "write", write))).append("000");
			return r.toString();
		});

		// 086 write result: mark 10 = written, the order waits for the meter
		b.socket("086", f -> {
			JsonObject order = order(b, f.substring(14, 35));
			String head = f.substring(0, 35);
			if (order == null) {
				return head + "25";
			}
			if (!"10".equals(f.substring(59, 61))) {
				return head + "90";
			}
			order.addProperty("status", "ORDER_STATUS_METER");
			return head + "00";
		});

		// 087 meter read: the card's cipher after it was inserted in the meter → the order is completed
		b.socket("087", f -> {
			JsonObject order = order(b, f.substring(14, 35));
			JsonObject card = card(b, f.substring(35, 55), f.substring(10, 14));
			String head = f.substring(0, 35);
			if (order == null || card == null) {
				return head + "25";
			}
			byte[] read = CardReader.seal(card.get("key").getAsString(), "meter", CardReader.bytes(f.substring(91).trim()));
			if (!CardReader.hex(read).startsWith(order.get("cardId").getAsString())) {
				return head + "51";
			}
			if (!"ORDER_STATUS_METER".equals(order.get("status").getAsString())) {
				return head + "05";
			}
			order.addProperty("status", COMPLETED);
			card.addProperty("bought", card.get("bought").getAsInt() + Integer.parseInt(order.get("gas").getAsString()));
			java.nio.ByteBuffer meter = java.nio.ByteBuffer.wrap(read, 4, 8);
			return head + "00" + n(meter.getInt(), 10) + n(meter.getInt(), 10);
		});
	}

	/** 074/075: co s4, bank s10, unicid (the card's feature info, 16), the challenge from the card. */
	static String keyRound(Backend b, String f, String challenge, String label, int length) {
		String co = f.substring(0, 4);
		String factor = f.substring(14, 30);
		String data = f.substring(30).trim();
		JsonObject card = null;
		for (JsonObject c : objects(b, "icCards")) {
			if (c.get("encryptionFactor").getAsString().equalsIgnoreCase(factor)) {
				card = c;
			}
		}
		String head = co + f.substring(4, 14);
		if (card == null) {
			return head + "25";
		}
		String key = card.get("key").getAsString();
		if (!CardReader.hex(CardReader.seal(key, challenge, new byte[8])).equalsIgnoreCase(data)) {
			return head + "90";
		}
		return head + "00" + CardReader.hex(CardReader.seal(key, label + data.toUpperCase(), new byte[length]));
	}

	/** The gas split over the card's tiers: {price, amount, cost} in cents; one price when the card has no tiers. */
	static List<int[]> split(JsonObject card, int gas) {
		List<int[]> out = new ArrayList<int[]>();
		JsonArray tiers = card.getAsJsonArray("tiers");
		if (tiers.size() == 0) {
			int price = card.get("price").getAsInt();
			out.add(new int[] { price, gas, price * gas });
			return out;
		}
		int rest = gas;
		for (JsonElement t : tiers) {
			int price = t.getAsJsonObject().get("price").getAsInt();
			int amount = t.getAsJsonObject().get("amount").getAsInt();
			int take = amount == 0 ? rest : Math.min(rest, amount);
			if (take > 0) {
				out.add(new int[] { price, take, price * take });
			}
			rest -= take;
		}
		return out;
	}

	/** The "company,card;…" list the app encrypts, read back from the devices stored for each user. */
	static List<String[]> cardsOf(Backend b, String value) {
		Map<String, List<String>> byUser = new LinkedHashMap<String, List<String>>();
		List<String> candidates = new ArrayList<String>();
		for (JsonObject d : objects(b, "icDevices")) {
			String key = d.get("mobile").getAsString() + d.get("meter").getAsBoolean();
			if (!byUser.containsKey(key)) {
				byUser.put(key, new ArrayList<String>());
			}
			String pair = d.get("company").getAsString() + "," + d.get("cardId").getAsString();
			byUser.get(key).add(pair);
			candidates.add(pair);
		}
		for (List<String> pairs : byUser.values()) {
			candidates.add(String.join(";", pairs));
		}
		for (JsonObject c : objects(b, "icCards")) {
			candidates.add(c.get("company").getAsString() + "," + c.get("cardId").getAsString());
		}
		String plain = Crypto.reveal(value, candidates);
		if (plain == null) {
			return null;
		}
		List<String[]> out = new ArrayList<String[]>();
		for (String pair : plain.split(";")) {
			out.add(pair.split(","));
		}
		return out;
	}

	static List<JsonObject> devices(Backend b, String mobile, boolean meter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : objects(b, "icDevices")) {
			if (d.get("mobile").getAsString().equals(mobile) && d.get("meter").getAsBoolean() == meter) {
				out.add(d);
			}
		}
		return out;
	}

	static JsonObject card(Backend b, String cardId, String company) {
		for (JsonObject c : objects(b, "icCards")) {
			if (c.get("cardId").getAsString().equals(cardId.trim()) && c.get("company").getAsString().equals(company.trim())) {
				return c;
			}
		}
		return null;
	}

	static JsonObject cardOfEquip(Backend b, String equipId) {
		for (JsonObject c : objects(b, "icCards")) {
			if (c.get("equipId").getAsString().equals(equipId)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject order(Backend b, String tradeId) {
		for (JsonObject o : objects(b, "icOrders")) {
			if (o.get("tradeId").getAsString().equals(tradeId.trim())) {
				return o;
			}
		}
		return null;
	}

	/** The order of a card that an encrypted trade number stands for, else null. */
	static JsonObject payOrder(Backend b, String tradeId) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject o : objects(b, "icOrders")) {
			ids.add(o.get("tradeId").getAsString());
		}
		String id = Crypto.reveal(tradeId, ids);
		return id == null ? null : order(b, id);
	}

	static List<JsonObject> objects(Backend b, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.list(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static boolean meter(Backend.Call call) {
		return "true".equals(call.get("meter"));
	}

	static String orValue(String revealed, String received) {
		return revealed == null ? received : revealed;
	}

	static String yuan(int cents) {
		return new BigDecimal(cents).movePointLeft(2).setScale(2).toString();
	}

	/** A text field, space-padded on the left. */
	static String s(String value, int width) {
		return String.format("%" + width + "s", value);
	}

	/** A number field, zero-padded. */
	static String n(long value, int width) {
		return String.format("%0" + width + "d", value);
	}
}
