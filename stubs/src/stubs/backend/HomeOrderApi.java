// Part of the stand-in backend (see Backend): the endpoints of home service: orders, payment, rating and self-help.
// Data: "homeOrders" (each with its userId and the fields the list, detail, cost and pay screens read),
// "homeSelfHelp" (service types with their troubles and answers), "homePayTypes" (pay types by company),
// "wallets" ({username, total, usable} in cents; shared with the other pay screens).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovel.platformapp.urls.URLS;

class HomeOrderApi {
	static final String COME = "/comeservice/";

	static void register(final Backend b) {
		// a user's orders, ten a page; message = how many there are, "0" = none
		b.route(COME + "order/ServiceOrderList", call -> {
			JsonObject in = Api.json(call);
			JsonArray mine = new JsonArray();
			for (JsonElement e : b.list("homeOrders")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(str(in, "userid"))) {
					mine.add(e);
				}
			}
			int page = in.has("page") ? in.get("page").getAsInt() : 1;
			if (mine.size() == 0 || page < 1 || (page - 1) * 10 >= mine.size()) {
				return Backend.fail("0");
			}
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * 10; i < mine.size() && i < page * 10; i++) {
				out.add(mine.get(i));
			}
			JsonObject o = Backend.ok(out);
			o.addProperty("message", String.valueOf(mine.size()));
			return o;
		});
		b.route(COME + "order/orderInfo", call -> {
			JsonObject order = order(b, str(Api.json(call), "orderId"));
			return order == null ? Backend.fail("订单不存在") : Backend.ok(order);
		});
		// an order can be cancelled until the master starts (states 1, 2)
		b.route(COME + "orderattached/cancelorder", call -> {
			JsonObject order = order(b, str(Api.json(call), "orderId"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if (Integer.parseInt(order.get("state").getAsString()) >= 3) {
				return Backend.fail("师傅已上门，订单不能取消");
			}
			order.addProperty("state", "7");
			return Backend.ok(null);
		});
		b.route(COME + "order/priceTotal", call -> {
			JsonObject order = mine(b, Api.json(call), "userid");
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			JsonObject o = new JsonObject();
			o.add("priceData", order.has("priceData") ? order.get("priceData") : new JsonArray());
			o.add("shopData", order.has("shopData") ? order.get("shopData") : new JsonArray());
			o.add("toltalPrice", order.get("toltalPrice"));
			return Backend.ok(o);
		});
		b.route(COME + "order/payorderInfo", call -> {
			JsonObject order = mine(b, Api.json(call), "userid");
			return order == null ? Backend.fail("订单不存在") : Backend.ok(order);
		});
		// the app asks after the plugin said paid; the order's payStatus is what the bank told the server
		b.route(COME + "order/findOrderResult", call -> {
			JsonObject order = mine(b, Api.json(call), "userId");
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("payStatus", order.get("payStatus").getAsInt() == 1);
			return Backend.ok(o);
		});
		b.route(COME + "orderattached/addevaluation", call -> {
			JsonObject in = Api.json(call);
			JsonObject order = order(b, str(in, "orderID"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if (order.get("evaluateStatus").getAsInt() != 0) {
				return Backend.fail("该订单不能评价");
			}
			int score = Integer.parseInt(str(in, "score"));
			if (score < 1 || score > 5) {
				return Backend.fail("请给出评分");
			}
			order.addProperty("evaluateStatus", 1);
			order.addProperty("score", String.valueOf(score));
			order.addProperty("content", str(in, "content"));
			order.addProperty("feedback", str(in, "feedback"));
			if ("5".equals(order.get("state").getAsString())) {
				order.addProperty("state", "6");
			}
			return Backend.ok(null);
		});
		// self-help: service types, their troubles, a trouble's answer
		b.route(COME + "service/allServiceList", call -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : b.list("homeSelfHelp")) {
				JsonObject t = new JsonObject();
				t.add("typeId", e.getAsJsonObject().get("typeId"));
				t.add("typeName", e.getAsJsonObject().get("typeName"));
				out.add(t);
			}
			return Backend.ok(out);
		});
		b.route(COME + "repair/troubleList", call -> {
			String typeId = str(Api.json(call), "typeId");
			for (JsonElement e : b.list("homeSelfHelp")) {
				if (e.getAsJsonObject().get("typeId").getAsString().equals(typeId)) {
					JsonArray out = new JsonArray();
					for (JsonElement t : e.getAsJsonObject().getAsJsonArray("troubles")) {
						JsonObject o = new JsonObject();
						o.add("id", t.getAsJsonObject().get("id"));
						o.add("name", t.getAsJsonObject().get("name"));
						out.add(o);
					}
					return Backend.ok(out);
				}
			}
			return Backend.fail("暂无该服务的故障");
		});
		b.route(COME + "repair/troubleInfo", call -> {
			String id = str(Api.json(call), "id");
			for (JsonElement e : b.list("homeSelfHelp")) {
				for (JsonElement t : e.getAsJsonObject().getAsJsonArray("troubles")) {
					if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
						JsonObject o = new JsonObject();
						o.add("content", t.getAsJsonObject().get("content"));
						JsonArray out = new JsonArray();
						out.add(o);
						return Backend.ok(out);
					}
				}
			}
			return Backend.fail("暂无解答");
		});

		// the home-service pay types ("S"); the wallet and the other areas' types come from GasBillApi
		b.route(URLS.getServerUrl() + URLS.QUERY_PAYMENT_TYPE_TASKS, call -> {
			JsonObject types = b.data.getAsJsonObject("homePayTypes");
			if (!"S".equals(call.get("salesType")) || types == null || !types.has(call.get("corpCode"))) {
				return null;
			}
			JsonObject o = Backend.ok(null);
			o.add("entity", types.get(call.get("corpCode")));
			return o;
		});
		// UnionPay TN for an unpaid order, by its local order number; with a wallet part ("data"), the parts
		// must add up to the order, and a wallet paying it all pays it at once (direct)
		b.route("http://payserver.example:8081/unionpay/getTnCode", call -> {
			JsonObject in = Api.json(call);
			if (byLocalNo(b, str(in, "orderId")) == null) {
				return null;
			}
			JsonObject order = unpaid(b, str(in, "orderId"));
			if (order == null) {
				return Backend.fail("订单已支付");
			}
			long price = cents(order.get("toltalPrice").getAsString());
			long fromWallet = 0, rest = in.has("data") ? 0 : price;
			if (in.has("data")) {
				for (JsonElement e : com.google.gson.JsonParser.parseString(str(in, "data")).getAsJsonArray()) {
					long amount = e.getAsJsonObject().get("amount").getAsLong();
					if ("WALLET".equals(e.getAsJsonObject().get("type").getAsString())) {
						fromWallet += amount;
					} else {
						rest += amount;
					}
				}
			}
			if (fromWallet + rest != price) {
				return Backend.fail("支付金额与订单金额不符");
			}
			JsonObject payer = GasBillApi.userBySmartId(b, call.get("smartId").isEmpty() ? str(in, "smartId") : call.get("smartId"));
			JsonObject wallet = GasBillApi.wallet(b, payer);
			if (fromWallet > GasBillApi.walletCents(wallet)) {
				return Backend.fail("钱包余额不足");
			}
			JsonObject o = Backend.ok(null);
			o.addProperty("direct", rest == 0);
			if (rest == 0) {
				GasBillApi.take(wallet, fromWallet);
				paid(order);
				return o;
			}
			// the bank's notice takes the wallet's share
			GasBillApi.share(order, payer, fromWallet);
			JsonObject tn = new JsonObject();
			tn.addProperty("tnCode", "TN" + order.get("localOrderNo").getAsString());
			o.add("data", tn);
			return o;
		});
		b.onPaid(no -> {
			JsonObject order = unpaid(b, no);
			if (order == null) {
				return false;
			}
			GasBillApi.takeShare(b, order);
			paid(order);
			return true;
		});
		// Alipay's signed order string for an unpaid home-service order ("S")
		b.route("http://payserver.example:8081/alipay/getOrderInfo", call -> {
			JsonObject in = Api.json(call);
			if (byLocalNo(b, str(in, "orderId")) == null || !"S".equals(str(in, "type"))) {
				return null;
			}
			JsonObject order = unpaid(b, str(in, "orderId"));
			if (order == null) {
				return Backend.fail("订单已支付");
			}
			GasBillApi.share(order, null, 0);
			JsonObject o = new JsonObject();
			o.addProperty("orderInfo", "out_trade_no=\"" + order.get("localOrderNo").getAsString() + "\"&total_fee=\"" + order.get("toltalPrice").getAsString() + "\"");
			return Backend.ok(o);
		});
	}

	/** Paid by the wallet or the bank's notice: the order waits for the user's rating. */
	static void paid(JsonObject order) {
		order.addProperty("payStatus", 1);
		order.addProperty("state", "5");
		order.addProperty("evaluateStatus", 0);
	}

	static JsonObject unpaid(Backend b, String localOrderNo) {
		JsonObject o = byLocalNo(b, localOrderNo);
		return o != null && o.get("payStatus").getAsInt() == 0 ? o : null;
	}

	static JsonObject byLocalNo(Backend b, String localOrderNo) {
		for (JsonElement e : b.list("homeOrders")) {
			if (e.getAsJsonObject().get("localOrderNo").getAsString().equals(localOrderNo)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static long cents(String yuan) {
		return new java.math.BigDecimal(yuan).movePointRight(2).longValueExact();
	}

	static JsonObject order(Backend b, String orderId) {
		for (JsonElement e : b.list("homeOrders")) {
			if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The order named by orderId, if it is the asking user's (by the user id under userKey). */
	static JsonObject mine(Backend b, JsonObject in, String userKey) {
		JsonObject order = order(b, str(in, "orderId"));
		return order == null || !order.get("userId").getAsString().equals(str(in, userKey)) ? null : order;
	}

	static String str(JsonObject in, String name) {
		return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
	}
}
