// Part of the stand-in backend (see Backend): the endpoints of the Bluetooth gas meter module. Its data:
// "meters" (the gas company's Bluetooth meters: number, company, feature info, Bluetooth address,
// default name, price tiers, stair type and period) and "meterDevices" (the meters users have added).
// It reads and writes the meter's ciphers in the plain layouts of stubs.meter.GasMeter.
// Paths and socket messages shared with the IC-card part answer here for meters only, and pass the
// rest on to the IC-card part (registered after this one): see shared() and sharedSocket().
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetoothsdk.BlueTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.meter.GasMeter;

class MeterApi {
	static void register(final Backend b) {
		shared(b, URLS.DEVICE_FIND_TASK, call -> {
			if (!"true".equals(call.get("meter"))) {
				return null;
			}
			JsonObject user = b.user(call.get("username"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonObject d : devices(b, user.get("username").getAsString())) {
				list.add(d);
			}
			return Backend.ok(list.toString());
		});
		shared(b, URLS.DEVICE_TASK, call -> {
			if (!"true".equals(call.get("meter"))) {
				return null;
			}
			JsonObject user = b.user(call.get("username"));
			JsonObject meter = meter(b, call.get("equipId"));
			if (user == null || meter == null || !Crypto.is(call.get("company"), meter.get("company").getAsString())) {
				return Backend.fail("未找到该蓝牙表");
			}
			String username = user.get("username").getAsString();
			String number = meter.get("equipId").getAsString();
			JsonObject device = device(b, username, number);
			if (device == null) {
				device = new JsonObject();
				device.addProperty("mobile", username);
				device.addProperty("equipId", number);
				device.addProperty("equipDesc", meter.get("name").getAsString());
				b.list("meterDevices").add(device);
			}
			List<String> names = new ArrayList<String>();
			names.add(device.get("equipDesc").getAsString());
			for (JsonElement n : meter.getAsJsonArray("names")) {
				names.add(n.getAsString());
			}
			String name = Crypto.reveal(call.get("equipDesc"), names);
			if (name != null && !name.isEmpty()) {
				device.addProperty("equipDesc", name);
			}
			device.addProperty("cardId", number);
			device.addProperty("cardRemark", call.get("cardRemark"));
			device.addProperty("cardCount", call.get("cardCount"));
			device.addProperty("company", meter.get("company").getAsString());
			device.addProperty("bankCode", "AI0001");
			device.addProperty("encryptionFactor", meter.get("featureInfo").getAsString());
			String mac = Crypto.reveal(call.get("mac"), java.util.Collections.singletonList(meter.get("mac").getAsString()));
			device.addProperty("mac", mac == null ? "null" : mac);
			JsonObject o = Backend.ok(null);
			o.addProperty("equipDesc", device.get("equipDesc").getAsString());
			return o;
		});
		shared(b, URLS.DEVICE_DELETE_TASK, call -> {
			JsonObject user = b.user(call.get("username"));
			JsonObject meter = meter(b, call.get("equipId"));
			JsonObject device = user == null || meter == null ? null
					: device(b, user.get("username").getAsString(), meter.get("equipId").getAsString());
			if (device == null) {
				return null;
			}
			b.list("meterDevices").remove(device);
			return Backend.ok(null);
		});
		shared(b, URLS.ORDER_LIST, call -> {
			// the meters the app lists, as it lists them: "company,card;company,card"
			List<String> candidates = new ArrayList<String>();
			for (JsonElement u : b.list("users")) {
				StringBuilder s = new StringBuilder();
				for (JsonObject d : devices(b, u.getAsJsonObject().get("username").getAsString())) {
					s.append(s.length() == 0 ? "" : ";").append(d.get("company").getAsString()).append(",").append(d.get("cardId").getAsString());
				}
				candidates.add(s.toString());
			}
			String cards = Crypto.reveal(call.get("params"), candidates);
			if (cards == null || cards.isEmpty()) {
				return null;
			}
			JsonArray orders = new JsonArray();
			for (JsonElement e : b.list("meterOrders")) {
				JsonObject order = e.getAsJsonObject();
				boolean done = Constants.order_status_success.equals(order.getAsJsonObject("status").get("code").getAsString());
				if (("," + cards.replace(";", ",;,") + ",").contains("," + order.get("cardId").getAsString() + ",")
						&& done == "TRUE".equals(call.get("isComplete"))) {
					orders.add(order);
				}
			}
			JsonObject o = Backend.ok(orders);
			o.addProperty("result", orders.size());
			return o;
		});
		b.socket("074", "174", fields -> key(b, fields, 68));
		b.socket("075", "175", fields -> key(b, fields, 36));
		sharedSocket(b, "049", fields -> {
			JsonObject meter = meterOfCard(b, fields.substring(0, 20).trim());
			if (meter == null) {
				return null;
			}
			long bought = meter.get("bought").getAsLong();
			return String.format("%-20s%-2s%-2s%-4s%s", meter.get("equipId").getAsString(), fields.substring(20, 22), fields.substring(22, 24),
					meter.get("company").getAsString(), meter.get("void").getAsBoolean() ? "05" : "00")
					+ pad(meter.get("customer").getAsString(), 60) + pad(meter.get("address").getAsString(), 100)
					+ String.format("%010d%06d%010d%010d%010d%010d", tiers(meter).get(0)[0], meter.get("maxBuy").getAsLong(), bought,
							meter.get("maxBuy").getAsLong() - bought, meter.get("balance").getAsLong(), 0)
					+ tierFields(meter);
		});
		sharedSocket(b, "078", fields -> {
			String card = fields.substring(0, 20).trim();
			JsonObject meter = meterOfCard(b, card);
			if (meter == null) {
				return null;
			}
			long amount = Long.parseLong(fields.substring(69, 79).trim());
			boolean unpaid = false;
			for (JsonElement e : b.list("meterOrders")) {
				JsonObject o = e.getAsJsonObject();
				unpaid |= o.get("cardId").getAsString().equals(card) && Constants.order_status_nopay.equals(o.getAsJsonObject("status").get("code").getAsString());
			}
			String tradeId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", b.list("meterOrders").size() + 1);
			long balance = meter.get("balance").getAsLong();
			long deduction = Math.min(balance, amount);
			if (!unpaid) {
				JsonObject order = new JsonObject();
				order.addProperty("customer", meter.get("customer").getAsString());
				order.addProperty("cardId", card);
				order.addProperty("tradeId", tradeId);
				order.addProperty("payment", yuan(amount));
				order.addProperty("payable", yuan(amount - deduction));
				order.addProperty("balance", yuan(deduction));
				order.addProperty("paymentCalculate", yuan(deduction));
				order.addProperty("postDate", System.currentTimeMillis());
				order.addProperty("gas", amount / tiers(meter).get(0)[0]);
				order.addProperty("price", yuan(tiers(meter).get(0)[0]));
				order.addProperty("jtFlag", false);
				order.addProperty("paymentType", amount == deduction ? "BALANCE" : "");
				JsonObject status = new JsonObject();
				status.addProperty("code", amount == deduction ? Constants.order_status_card : Constants.order_status_nopay);
				order.add("status", status);
				b.list("meterOrders").add(order);
				meter.addProperty("balance", balance - deduction);
			}
			return fields.substring(0, 38) + pad(tradeId, 21) + (unpaid ? "01" : "00") + pad(meter.get("customer").getAsString(), 60)
					+ String.format("%010d%010d%010d%010d", tiers(meter).get(0)[0], meter.get("maxBuy").getAsLong() - meter.get("bought").getAsLong(),
							amount - deduction, balance - deduction)
					+ tierFields(meter);
		});
		sharedSocket(b, "085", fields -> {
			JsonObject meter = meterOfCard(b, fields.substring(0, 20).trim());
			JsonObject order = order(b, fields.substring(38, 59).trim());
			if (meter == null || order == null) {
				return null;
			}
			String status = order.getAsJsonObject("status").get("code").getAsString();
			String err = status.equals(Constants.order_status_meter) || status.equals(Constants.order_status_success) ? "79"
					: status.equals(Constants.order_status_nopay) ? "75" : "00";
			String key = "";
			byte[] purchase = BlueTools.hexStringToByte(fields.length() >= 162 ? fields.substring(142, 162) : "00");
			if (err.equals("00") && purchase.length == 10) {
				byte[] load = GasMeter.concat(GasMeter.num(GasMeter.value(purchase, 0, 2) + 1, 2), GasMeter.num(order.get("gas").getAsLong() * 100, 4),
						GasMeter.num(Math.round(order.get("payment").getAsDouble() * 100), 4));
				key = BlueTools.bytesToHexString(GasMeter.concat(load, GasMeter.check(meter.get("equipId").getAsString(), load)));
				order.getAsJsonObject("status").addProperty("code", Constants.order_status_carding);
			} else if (err.equals("00")) {
				err = "99";
			}
			long balance = meter.get("balance").getAsLong();
			return fields.substring(0, 28) + err + pad(meter.get("customer").getAsString(), 60) + pad(meter.get("address").getAsString(), 100)
					+ String.format("%010d%010d", balance, balance) + pad(key, 36) + tierFields(meter);
		});
		sharedSocket(b, "086", fields -> {
			JsonObject meter = meterOfCard(b, fields.substring(35, 55).trim());
			JsonObject order = order(b, fields.substring(14, 35).trim());
			if (meter == null || order == null) {
				return null;
			}
			if (fields.substring(59, 61).equals("10") && Constants.order_status_carding.equals(order.getAsJsonObject("status").get("code").getAsString())) {
				order.getAsJsonObject("status").addProperty("code", Constants.order_status_meter);
				meter.addProperty("bought", meter.get("bought").getAsLong() + order.get("gas").getAsLong());
			}
			return fields.substring(0, 35) + "00";
		});
		b.route(URLS.getServerUrl() + URLS.UPLOAD_HISTORYRECORD_TASKS, call -> {
			JsonObject meter = meter(b, call.get("equipId"));
			JsonObject order = order(b, Crypto.reveal(call.get("tradeId"), tradeIds(b)));
			if (meter == null || order == null || !call.get("data").matches("([0-9A-Fa-f]{2}){10,}")) {
				return Backend.fail("上传用气记录失败");
			}
			byte[] h = BlueTools.hexStringToByte(call.get("data"));
			if (Constants.order_status_meter.equals(order.getAsJsonObject("status").get("code").getAsString())) {
				order.getAsJsonObject("status").addProperty("code", Constants.order_status_success);
			}
			return Backend.ok("表内剩余金额" + yuan(GasMeter.value(h, 4, 4)) + "元，剩余气量" + String.format("%.2f", GasMeter.value(h, 0, 4) / 100.0) + "方");
		});
		// the meter's pay limits ("I"); the payment part (GasBillApi) answers the others
		b.route(URLS.getServerUrl() + URLS.PAYLIMIE_BY_TYPE_TASKS, call -> {
			JsonObject limit = b.data.getAsJsonObject("meterPayLimit");
			if (!"I".equals(call.get("type")) || limit == null) {
				return null;
			}
			JsonObject o = new JsonObject();
			o.addProperty("success", true);
			o.add("message", limit);
			return o;
		});
		sharedSocket(b, "079", fields -> {
			JsonObject order = meterOfCard(b, fields.substring(0, 20).trim()) == null ? null : order(b, fields.substring(38, 59).trim());
			if (order == null) {
				return null;
			}
			// 75: still to pay; 0: paid (the payment platforms tell the server, which marks the order)
			boolean unpaid = Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString());
			return fields.substring(0, 79) + (unpaid ? "75" : "00");
		});
		// UnionPay's tn for a meter order, or the split of wallet and UnionPay the pay screen sends; GasBillApi answers the other orders
		b.route(URLS.getServerUrl() + URLS.UPPPAY_GETTN_TASKS, call -> {
			String tradeId = Crypto.reveal(call.get("tradeId"), tradeIds(b));
			if (tradeId == null) {
				return null;
			}
			JsonObject order = order(b, tradeId);
			JsonObject user = b.user(call.get("username"));
			if (user == null || !Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString())) {
				return Backend.fail("订单不存在或已支付");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("direct", false);
			if (call.get("size").isEmpty()) {
				GasBillApi.share(order, user, 0);
				o.addProperty("tn", "TN" + tradeId);
				return o;
			}
			long money = Math.round(order.get("payable").getAsDouble() * 100);
			long fromWallet = GasBillApi.walletShare(b, user, money, call.get("data"));
			if (fromWallet < 0) {
				return Backend.fail("支付金额与订单不符");
			}
			if (fromWallet == money) {
				if (!GasBillApi.take(GasBillApi.wallet(b, user), money)) {
					return Backend.fail("钱包余额不足");
				}
				// the wallet pays the whole order at once; a split waits for the bank's notice (Backend.paid), which takes the wallet's share
				paid(b, tradeId);
				o.addProperty("direct", true);
			} else {
				GasBillApi.share(order, user, fromWallet);
				o.addProperty("tn", "TN" + tradeId);
			}
			return o;
		});
		b.onPaid(tradeId -> {
			JsonObject order = order(b, tradeId);
			if (!paid(b, tradeId)) {
				return false;
			}
			GasBillApi.takeShare(b, order);
			return true;
		});
		b.route(URLS.getServerUrl() + URLS.ALIPAY_GETORDER_TASKS, call -> {
			String tradeId = Crypto.reveal(call.get("tradeId"), tradeIds(b));
			if (tradeId == null) {
				return null;
			}
			JsonObject order = order(b, tradeId);
			if (b.user(call.get("username")) == null || !Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString())) {
				return Backend.fail("订单不存在或已支付");
			}
			GasBillApi.share(order, null, 0);
			JsonObject o = Backend.ok(null);
			o.addProperty("orderInfo", "out_trade_no=\"" + tradeId + "\"&total_fee=\"" + order.get("payable").getAsString() + "\"");
			return o;
		});
		shared(b, URLS.ORDER_CANCEL, call -> {
			JsonObject order = order(b, Crypto.reveal(call.get("orderId"), tradeIds(b)));
			if (order == null) {
				return null;
			}
			if (!Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString())) {
				return Backend.fail("该订单已支付，不能取消");
			}
			JsonObject meter = meterOfCard(b, order.get("cardId").getAsString());
			meter.addProperty("balance", meter.get("balance").getAsLong() + Math.round(order.get("balance").getAsDouble() * 100));
			b.list("meterOrders").remove(order);
			return Backend.ok(null);
		});
		shared(b, URLS.HISTORY_ORDER, call -> {
			JsonObject meter = meter(b, call.get("IV_CARDID"));
			if (meter == null || !Crypto.is(call.get("IV_BUKRS"), meter.get("company").getAsString())) {
				return null;
			}
			JsonArray orders = new JsonArray();
			for (JsonElement e : b.list("meterOrders")) {
				JsonObject order = e.getAsJsonObject();
				if (order.get("cardId").getAsString().equals(meter.get("equipId").getAsString())
						&& !Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString())) {
					orders.add(order);
				}
			}
			return Backend.ok(orders);
		});
		b.route(URLS.getServerUrl() + URLS.SETTING_TIME_TASKS, call -> {
			JsonObject meter = meter(b, call.get("equipId"));
			if (meter == null || !Crypto.is(call.get("uuid"), meter.get("featureInfo").getAsString())) {
				return Backend.fail("未找到该蓝牙表");
			}
			return Backend.ok(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		});
		b.route(URLS.getServerUrl() + URLS.SETTING_PRICE_TASKS, call -> {
			JsonObject meter = meter(b, call.get("equipId"));
			if (meter == null) {
				return Backend.fail("未找到该蓝牙表");
			}
			String tiers = BlueTools.bytesToHexString(GasMeter.tiersCipher(tiers(meter)));
			return Backend.ok(tiers.equalsIgnoreCase(call.get("data")) ? "" : tiers);
		});
		b.route(URLS.getServerUrl() + URLS.SETTING_CLOSEVALVE_TASKS, call -> {
			JsonObject meter = meter(b, call.get("equipId"));
			List<String> values = new ArrayList<String>();
			for (int i = 1; i <= 255; i++) {
				values.add(i + "");
			}
			String value = Crypto.reveal(call.get("value"), values);
			if (meter == null || value == null) {
				return Backend.fail("报警金额设置失败");
			}
			meter.addProperty("valve", Integer.parseInt(value));
			return Backend.ok(String.format("%02X", Integer.parseInt(value)));
		});
		b.route(URLS.getServerUrl() + URLS.GET_HISTORYRECORD_TASKS, call -> {
			JsonObject meter = meter(b, call.get("equipId"));
			if (meter == null || !call.get("data").matches("([0-9A-Fa-f]{2}){10,}")) {
				return Backend.fail("读取用气记录失败");
			}
			return history(meter, BlueTools.hexStringToByte(call.get("data")));
		});
	}

	static String yuan(long fen) {
		return String.format("%.2f", fen / 100.0);
	}

	/** Left-aligned to a width of characters (the app reads the reply by characters). */
	static String pad(String text, int width) {
		return String.format("%-" + width + "s", text).substring(0, width);
	}

	/** The tier fields of 049 and 078: count, then per tier its price, its m3 and its price again. */
	static String tierFields(JsonObject meter) {
		StringBuilder s = new StringBuilder(String.format("%03d", tiers(meter).size()));
		for (int[] t : tiers(meter)) {
			s.append(String.format("%010d%010d%010d", t[0], t[1], t[0]));
		}
		return s.toString();
	}

	/** A meter order that the wallet or the bank's notice paid becomes ready to load into the meter. */
	static boolean paid(Backend b, String tradeId) {
		JsonObject order = order(b, tradeId);
		if (order == null || !Constants.order_status_nopay.equals(order.getAsJsonObject("status").get("code").getAsString())) {
			return false;
		}
		order.getAsJsonObject("status").addProperty("code", Constants.order_status_card);
		return true;
	}

	static List<String> tradeIds(Backend b) {
		List<String> trades = new ArrayList<String>();
		for (JsonElement e : b.list("meterOrders")) {
			trades.add(e.getAsJsonObject().get("tradeId").getAsString());
		}
		return trades;
	}

	static JsonObject order(Backend b, String tradeId) {
		for (JsonElement e : b.list("meterOrders")) {
			if (e.getAsJsonObject().get("tradeId").getAsString().equals(tradeId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The meter that a card number in a socket message (a meter's number, as added) stands for. */
	static JsonObject meterOfCard(Backend b, String card) {
		for (JsonElement m : b.list("meters")) {
			if (m.getAsJsonObject().get("equipId").getAsString().equals(card)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** The key exchange: the meter's challenge comes back first in the key, 68 hex long for 074, 36 for 075. */
	static String key(Backend b, String fields, int length) {
		String company = fields.substring(0, 4).trim();
		String rest = fields.length() > 14 ? fields.substring(14) : "";
		for (JsonElement e : b.list("meters")) {
			JsonObject meter = e.getAsJsonObject();
			String uuid = meter.get("featureInfo").getAsString();
			if (meter.get("company").getAsString().equals(company) && rest.startsWith(uuid) && rest.length() >= uuid.length() + 16) {
				String challenge = rest.substring(uuid.length(), uuid.length() + 16);
				String key = challenge + BlueTools.bytesToHexString(GasMeter.check(meter.get("equipId").getAsString(), BlueTools.hexStringToByte(challenge)));
				while (key.length() < length) {
					key += key;
				}
				return String.format("%-4s%-10s00", company, "AI0001") + key.substring(0, length);
			}
		}
		return null;
	}

	/** The reply to the meter's history cipher: what is left, the months, the tiers used this year. */
	static JsonObject history(JsonObject meter, byte[] h) {
		JsonObject o = Backend.ok(null);
		o.addProperty("amount", String.format("%.2f", GasMeter.value(h, 4, 4) / 100.0));
		o.addProperty("mayGas", String.format("%.2f", GasMeter.value(h, 0, 4) / 100.0));
		o.addProperty("flag", meter.get("flag").getAsString());
		o.addProperty("period", meter.get("period").getAsString());
		JsonArray months = new JsonArray();
		long used = 0;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < (h[9] & 0xFF); i++) {
			JsonObject m = new JsonObject();
			m.addProperty("yearOf", 2000 + (h[10 + i * 6] & 0xFF));
			m.addProperty("monthOf", h[11 + i * 6] & 0xFF);
			long value = GasMeter.value(h, 12 + i * 6, 4);
			m.addProperty("value", String.format("%.2f", value / 100.0));
			months.add(m);
			used += m.get("yearOf").getAsInt() == year ? value / 100 : 0;
		}
		o.add("data", months);
		JsonArray info = new JsonArray();
		for (int[] t : tiers(meter)) {
			JsonObject i = new JsonObject();
			i.addProperty("price", String.format("%.2f", t[0] / 100.0));
			i.addProperty("gas", t[1] + "");
			long inTier = t[1] == 0 ? used : Math.min(used, t[1]);
			i.addProperty("used", inTier + "");
			used -= inTier;
			info.add(i);
		}
		o.add("amountInfo", info);
		return o;
	}

	/**
	 * Registers a path that the IC-card part answers too: a null answer here means "not a meter",
	 * and the call goes on to the IC-card part's route (registered after this part's).
	 */
	static void shared(Backend b, String path, Backend.Route meter) {
		b.route(URLS.getServerUrl() + path, meter);
	}

	/** A socket message that the IC-card part answers too, in the same way. */
	static void sharedSocket(Backend b, String code, Backend.SocketRoute meter) {
		b.socket(code, meter);
	}

	static List<int[]> tiers(JsonObject meter) {
		List<int[]> list = new ArrayList<int[]>();
		for (JsonElement e : meter.getAsJsonArray("tiers")) {
			JsonArray t = e.getAsJsonArray();
			list.add(new int[] { t.get(0).getAsInt(), t.get(1).getAsInt() });
		}
		return list;
	}

	/** The meter that a (plain or encrypted) number stands for. */
	static JsonObject meter(Backend b, String number) {
		List<String> numbers = new ArrayList<String>();
		for (JsonElement m : b.list("meters")) {
			numbers.add(m.getAsJsonObject().get("equipId").getAsString());
		}
		String plain = Crypto.reveal(number, numbers);
		for (JsonElement m : b.list("meters")) {
			if (m.getAsJsonObject().get("equipId").getAsString().equals(plain)) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	static List<JsonObject> devices(Backend b, String username) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement d : b.list("meterDevices")) {
			if (d.getAsJsonObject().get("mobile").getAsString().equals(username)) {
				list.add(d.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject device(Backend b, String username, String number) {
		for (JsonObject d : devices(b, username)) {
			if (d.get("equipId").getAsString().equals(number)) {
				return d;
			}
		}
		return null;
	}
}
