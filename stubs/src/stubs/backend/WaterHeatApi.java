// Part of the stand-in backend (see Backend): the endpoints of water and heating bills.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrovel.platformapp.urls.URLS;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class WaterHeatApi {
	static void register(final Backend b) {
		// the billing companies of a city and business (W water, H heating)
		b.route("/company/findCopyrightList", call -> {
			JsonObject in = Api.json(call);
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("billCompanies")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("cityName").getAsString().equals(str(in, "cityName")) && c.get("busType").getAsString().equals(str(in, "busType"))) {
					JsonObject o = new JsonObject();
					o.add("copyrightCode", c.get("copyrightCode"));
					o.add("copyrightName", c.get("copyrightName"));
					out.add(o);
				}
			}
			return out.size() == 0 ? Backend.fail("当前城市暂无出账单位") : Backend.ok(out);
		});
		b.route("/water/findPaymentDetail", call -> detail(b, "waterBills", Api.json(call)));
		b.route("/heat/findPaymentDetail", call -> detail(b, "heatBills", Api.json(call)));
		// the accounts that the user paid before at this company
		b.route("/payhistory/hisPaymentList", call -> {
			JsonObject in = Api.json(call);
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("billHistory")) {
				JsonObject h = e.getAsJsonObject();
				if (h.get("userId").getAsString().equals(str(in, "userId")) && h.get("type").getAsString().equals(str(in, "type"))
						&& h.get("copyrightCode").getAsString().equals(str(in, "copyrightCode"))) {
					JsonObject o = new JsonObject();
					o.add("cardName", h.get("cardName"));
					o.add("codeId", h.get("codeId"));
					out.add(o);
				}
			}
			return Backend.ok(out.size() == 0 ? "" : out.toString());
		});
		b.route("/comeservice/order/createPaymentOrder", call -> createOrder(b, "waterBills", Api.json(call)));
		b.route("/heat/createPaymentOrder", call -> createOrder(b, "heatBills", Api.json(call)));
		b.route("/comeservice/order/findOrderResult", call -> {
			JsonObject in = Api.json(call);
			JsonObject order = order(b, "orderId", str(in, "orderId"));
			if (order == null || !order.get("userId").getAsString().equals(str(in, "userId"))) {
				return null;
			}
			JsonObject o = new JsonObject();
			o.addProperty("payPrice", order.get("price").getAsString());
			o.addProperty("orderTime", order.get("orderTime").getAsString());
			o.addProperty("payStatus", order.get("paid").getAsBoolean());
			return Backend.ok(o);
		});
		// UnionPay TN by order number (plain), or a split of wallet and UnionPay parts (HttpTool)
		b.route("http://payserver.example:8081/unionpay/getTnCode", call -> {
			JsonObject in = Api.json(call);
			JsonObject order = order(b, "localOrderNo", str(in, "orderId"));
			if (order == null) {
				return null;
			}
			if (order.get("paid").getAsBoolean()) {
				return Backend.fail("订单已支付");
			}
			long wallet = 0;
			long unionpay = in.has("data") ? 0 : cents(order.get("price").getAsString());
			if (in.has("data")) {
				for (JsonElement e : JsonParser.parseString(str(in, "data")).getAsJsonArray()) {
					JsonObject part = e.getAsJsonObject();
					if ("WALLET".equals(part.get("type").getAsString())) {
						wallet += part.get("amount").getAsLong();
					} else {
						unionpay += part.get("amount").getAsLong();
					}
				}
				if (wallet + unionpay != cents(order.get("price").getAsString())) {
					return Backend.fail("支付金额与订单金额不符");
				}
			}
			JsonObject payer = userOf(b, order.get("userId").getAsString());
			JsonObject purse = GasBillApi.wallet(b, payer);
			if (wallet > GasBillApi.walletCents(purse)) {
				return Backend.fail("钱包余额不足");
			}
			JsonObject o = Backend.ok(null);
			if (unionpay == 0) {
				// the wallet pays the whole order
				GasBillApi.take(purse, wallet);
				paid(b, order);
				o.addProperty("direct", true);
				return o;
			}
			// the bank's notice takes the wallet's share
			GasBillApi.share(order, payer, wallet);
			JsonObject tn = new JsonObject();
			tn.addProperty("tnCode", "TN" + order.get("localOrderNo").getAsString());
			o.addProperty("direct", false);
			o.add("data", tn);
			return o;
		});
		b.onPaid(no -> {
			JsonObject order = order(b, "localOrderNo", no);
			if (order == null || order.get("paid").getAsBoolean()) {
				return false;
			}
			GasBillApi.takeShare(b, order);
			paid(b, order);
			return true;
		});
		b.route("http://payserver.example:8081/alipay/getOrderInfo", call -> {
			JsonObject in = Api.json(call);
			JsonObject order = order(b, "localOrderNo", str(in, "orderId"));
			if (order == null || !order.get("type").getAsString().equals(str(in, "type"))) {
				return null;
			}
			GasBillApi.share(order, null, 0);
			JsonObject o = new JsonObject();
			o.addProperty("orderInfo", "out_trade_no=\"" + order.get("localOrderNo").getAsString() + "\"&total_fee=\"" + order.get("price").getAsString() + "\"");
			return Backend.ok(o);
		});

		// the pay types of a water or heating company; others' come from GasBillApi
		b.route(URLS.getServerUrl() + URLS.QUERY_PAYMENT_TYPE_TASKS, call -> {
			JsonObject company = company(b, call.get("corpCode"), call.get("salesType"));
			if (company == null) {
				return null;
			}
			JsonObject o = Backend.ok(null);
			o.add("entity", company.get("payTypes"));
			return o;
		});
	}

	private static JsonObject detail(Backend b, String bills, JsonObject in) {
		JsonObject bill = bill(b, bills, str(in, "copyrightCode"), str(in, "codeId"));
		if (bill == null) {
			return Backend.fail("未查询到该缴费号的账单信息，请核对后重试！");
		}
		JsonObject o = bill.deepCopy();
		o.remove("copyrightCode");
		return Backend.ok(o);
	}

	private static JsonObject createOrder(Backend b, String bills, JsonObject in) {
		JsonObject bill = bill(b, bills, str(in, "copyrightCode"), str(in, "codeId"));
		if (bill == null || userOf(b, str(in, "userId")) == null) {
			return Backend.fail(bill == null ? "未查询到该缴费号的账单信息，请核对后重试！" : "[LOGINOUT]请重新登录");
		}
		BigDecimal price;
		try {
			price = new BigDecimal(str(in, "price")).stripTrailingZeros();
		} catch (NumberFormatException e) {
			price = null;
		}
		if (price == null || price.scale() > 2) {
			return Backend.fail("缴费金额有误");
		}
		BigDecimal least = new BigDecimal(bill.get("cardPrice").getAsString());
		if (bill.has("minPay")) {
			least = least.max(new BigDecimal(bill.get("minPay").getAsString()));
		}
		if (price.signum() <= 0 || price.compareTo(least) < 0) {
			return Backend.fail("缴费金额不能小于" + least.toPlainString() + "元");
		}
		int n = b.list("billOrders").size() + 1;
		String now = SettingsApi.date(System.currentTimeMillis());
		JsonObject order = new JsonObject();
		order.addProperty("orderId", String.valueOf(90000 + n));
		order.addProperty("localOrderNo", str(in, "type") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", n));
		order.addProperty("type", str(in, "type"));
		order.addProperty("bills", bills);
		order.addProperty("copyrightCode", str(in, "copyrightCode"));
		order.addProperty("codeId", str(in, "codeId"));
		order.addProperty("cardName", bill.get("cardName").getAsString());
		order.addProperty("userId", str(in, "userId"));
		order.addProperty("price", price.setScale(2).toPlainString());
		order.addProperty("orderTime", now);
		order.addProperty("paid", false);
		b.list("billOrders").add(order);
		JsonObject o = new JsonObject();
		o.add("localOrderNo", order.get("localOrderNo"));
		o.add("orderId", order.get("orderId"));
		return Backend.ok(o);
	}

	/** A paid order settles its bill (arrears first, the rest to the balance) and joins the history. */
	private static void paid(Backend b, JsonObject order) {
		order.addProperty("paid", true);
		JsonObject bill = bill(b, order.get("bills").getAsString(), order.get("copyrightCode").getAsString(), order.get("codeId").getAsString());
		BigDecimal price = new BigDecimal(order.get("price").getAsString());
		BigDecimal owed = new BigDecimal(bill.get("cardPrice").getAsString());
		BigDecimal rest = price.subtract(owed).max(BigDecimal.ZERO);
		String balance = bill.has("accountMoney") ? "accountMoney" : "lastBalance";
		if (bill.get("cardPrice").getAsJsonPrimitive().isNumber()) {
			bill.addProperty("cardPrice", owed.subtract(price).max(BigDecimal.ZERO));
		} else {
			bill.addProperty("cardPrice", owed.subtract(price).max(BigDecimal.ZERO).setScale(2).toPlainString());
		}
		bill.addProperty(balance, new BigDecimal(bill.get(balance).getAsString()).add(rest).stripTrailingZeros().toPlainString());
		for (JsonElement e : b.list("billHistory")) {
			JsonObject h = e.getAsJsonObject();
			if (h.get("userId").getAsString().equals(order.get("userId").getAsString()) && h.get("codeId").getAsString().equals(order.get("codeId").getAsString())
					&& h.get("copyrightCode").getAsString().equals(order.get("copyrightCode").getAsString())) {
				return;
			}
		}
		JsonObject h = new JsonObject();
		for (String k : new String[] { "userId", "type", "copyrightCode", "codeId", "cardName" }) {
			h.add(k, order.get(k));
		}
		b.list("billHistory").add(h);
	}

	private static JsonObject bill(Backend b, String bills, String copyrightCode, String codeId) {
		for (JsonElement e : b.list(bills)) {
			JsonObject bill = e.getAsJsonObject();
			if (bill.get("copyrightCode").getAsString().equals(copyrightCode) && bill.get("codeId").getAsString().equals(codeId)) {
				return bill;
			}
		}
		return null;
	}

	private static JsonObject company(Backend b, String code, String busType) {
		for (JsonElement e : b.list("billCompanies")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("copyrightCode").getAsString().equals(code) && c.get("busType").getAsString().equals(busType)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject order(Backend b, String key, String value) {
		for (JsonElement e : b.list("billOrders")) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject userOf(Backend b, String userId) {
		for (JsonElement u : b.list("users")) {
			if (u.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static long cents(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).longValueExact();
	}

	private static String str(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
	}
}
