// Part of the stand-in backend (see Backend): the endpoints of home service: the hub and booking an order.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Routes each home-service path to a handler that reads the request JSON or call parameters and
 * filters the lists in Backend's shared data through where, which compares a field's string form
 * with the query value, missing fields counting as empty. createOrder checks that the user exists
 * and that address, phone and date are given. It then copies the request into a new order numbered
 * from the current size of homeOrders, with state "1" and payStatus and evaluateStatus 2, and puts
 * any address or contact the user has not used before at the head of their history lists. The
 * dispatch routes answer as {success, list, message}, paging ten to a page from page 1 unless the
 * call says otherwise.
 */
class HomeServiceApi {
	static final String COME = "/comeservice/";
	static final String MASTER = "/dispatch/api/home/master/";

	static void register(final Backend b) {
		b.route(COME + "address/getCopyrightListnew", call -> Backend.ok(where(b, "homeCopyrights", "city", Api.json(call), "cityName")));
		b.route(COME + "banner/getBannerList", call -> Backend.ok(b.list("homeBanners")));
		b.route(COME + "bussiness/findnew", call -> Backend.ok(where(b, "homeBusinesses", "copyrightCode", Api.json(call), "copyrightCode")));
		b.route(COME + "service/find", call -> {
			JsonObject q = Api.json(call);
			JsonObject o = Backend.ok(where(b, "homeServices", "businessId", q, "bussinessID"));
			o.addProperty("message", has(b.list("homeSingleChoice"), str(q, "bussinessID")) ? "0" : "1");
			return o;
		});
		b.route(COME + "repair/faults", call -> {
			JsonArray out = new JsonArray();
			java.util.List<String> ids = Arrays.asList(str(Api.json(call), "ServciceID").split(","));
			for (JsonElement e : b.list("homeFaults")) {
				if (ids.contains(str(e.getAsJsonObject(), "serviceID"))) {
					out.add(e);
				}
			}
			return Backend.ok(out);
		});
		b.route(COME + "open/opencondition", call -> {
			JsonArray out = new JsonArray();
			String ids = "," + str(Api.json(call), "serviceID").replaceAll("[\\[\\]\" ]", "") + ",";
			for (JsonElement e : b.list("homeConditions")) {
				if (ids.contains("," + str(e.getAsJsonObject(), "serviceID") + ",")) {
					out.add(e);
				}
			}
			return Backend.ok(out);
		});
		b.route(COME + "open/isBlueCard", call -> {
			JsonArray found = where(b, "homeCardTypes", "bukrs", Api.json(call), "bukrs");
			return found.size() == 0 ? Backend.fail("该公司暂不支持选卡") : Backend.ok(found.get(0));
		});
		b.route(COME + "worktime/getTime", call -> {
			JsonObject work = b.data.getAsJsonObject("homeWorkTime");
			JsonArray days = new JsonArray();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			for (JsonElement name : work.getAsJsonArray("days")) {
				JsonObject day = new JsonObject();
				day.addProperty("dateName", name.getAsString());
				day.addProperty("dateId", f.format(c.getTime()));
				JsonArray slots = new JsonArray();
				int i = 0;
				for (JsonElement slot : work.getAsJsonArray("slots")) {
					JsonObject s = new JsonObject();
					s.addProperty("timeName", slot.getAsString());
					s.addProperty("timeid", String.valueOf(++i));
					slots.add(s);
				}
				day.add("data", slots);
				days.add(day);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			JsonObject o = Backend.ok(days);
			o.addProperty("message", work.get("interval").getAsString());
			return o;
		});
		b.route(COME + "address/getHisaddressList", call -> {
			JsonObject q = Api.json(call);
			JsonArray out = new JsonArray();
			for (JsonElement e : where(b, "homeAddresses", "userId", q, "userId")) {
				if (str(e.getAsJsonObject(), "bukrs").equals(str(q, "bukrs"))) {
					out.add(e);
				}
			}
			return Backend.ok(out);
		});
		b.route(COME + "address/getHisContants", call -> Backend.ok(where(b, "homeContacts", "userId", Api.json(call), "userId")));
		b.route("/common/resource/uploadresource", call -> {
			// the one uploaded part (Multipart keys a part that has a filename by that filename)
			byte[] file = call.files.isEmpty() ? null : call.files.values().iterator().next();
			if (file == null || file.length == 0) {
				return Backend.fail("文件为空");
			}
			JsonObject saved = new JsonObject();
			saved.addProperty("id", "F" + (b.list("homeFiles").size() + 1));
			saved.addProperty("fileType", call.get("fileType"));
			saved.addProperty("size", file.length);
			b.list("homeFiles").add(saved);
			JsonObject data = new JsonObject();
			data.addProperty("id", saved.get("id").getAsString());
			return Backend.ok(data);
		});
		b.route(COME + "order/createServiceOrder", call -> createOrder(b, Api.json(call)));

		// dispatch: masters, teams, their schedules and reviews
		b.route(MASTER + "list.do", call -> masters(b, call, "2".equals(call.get("flag")) ? "neighborhoods" : "vertrag",
				"2".equals(call.get("flag")) ? call.get("iv_suppl1") : call.get("vertrag")));
		b.route(MASTER + "listByStationId.do", call -> masters(b, call, "stationCode", call.get("stationId")));
		b.route(MASTER + "info.json", call -> list(where(b, "homeMasters", "masterId", call.get("masterId"))));
		b.route(MASTER + "schedule.json", call -> list(where(b, "homeSchedules", "owner", call.get("masterId"))));
		b.route(MASTER + "constructionList.json", call -> list(page(where(b, "homeConstructions", "werks", call.get("werks")), call)));
		b.route(MASTER + "constructionInfo.do", call -> list(where(b, "homeConstructions", "constructionId", call.get("constructionId"))));
		b.route(MASTER + "conStructionSchedule.do", call -> list(where(b, "homeSchedules", "owner", call.get("constructionId"))));
		b.route(MASTER + "commentList.json", call -> comments(b, call, call.get("masterId")));
		b.route(MASTER + "conCommentList.json", call -> comments(b, call, call.get("constructionId")));
		b.route(MASTER + "getStationStationpositionList.json", call -> {
			// parsed raw by the app: one key per station, no success or message
			String facCode = str(Api.json(call), "facCode");
			JsonObject o = new JsonObject();
			for (JsonElement e : b.list("homeStations")) {
				JsonObject st = e.getAsJsonObject();
				if (!facCode.isEmpty() && !facCode.equals(str(st, "facCode"))) {
					continue;
				}
				JsonArray points = new JsonArray();
				for (JsonElement p : st.getAsJsonArray("polygon")) {
					JsonObject point = new JsonObject();
					point.addProperty("positionY", p.getAsJsonArray().get(0).getAsString());
					point.addProperty("positionX", p.getAsJsonArray().get(1).getAsString());
					point.addProperty("stationCode", str(st, "stationCode"));
					point.addProperty("facCode", str(st, "facCode"));
					point.addProperty("stationName", str(st, "stationName"));
					points.add(point);
				}
				o.add(str(st, "stationCode"), points);
			}
			o.add("list", new JsonArray());
			return o;
		});
	}

	private static JsonObject createOrder(Backend b, JsonObject q) {
		if (userName(b, str(q, "userId")).isEmpty()) {
			return Backend.fail("[LOGINOUT]请重新登录");
		}
		if (str(q, "address").isEmpty() || str(q, "phone").isEmpty() || str(q, "dateName").isEmpty()) {
			return Backend.fail("订单信息不完整");
		}
		JsonObject order = q.deepCopy();
		String orderId = "SO" + (1000 + b.list("homeOrders").size() + 1);
		order.addProperty("orderId", orderId);
		order.addProperty("localOrderNo", "L" + orderId);
		order.addProperty("state", "1");
		// not yet due to pay or rate
		order.addProperty("payStatus", 2);
		order.addProperty("evaluateStatus", 2);
		order.addProperty("hopeTime", str(q, "dateName") + " " + str(q, "timeName"));
		order.addProperty("isprospect", q.has("isprospect") ? str(q, "isprospect") : "0");
		b.list("homeOrders").add(order);
		// the address and the contact join the user's history
		boolean known = false;
		for (JsonElement e : where(b, "homeAddresses", "userId", str(q, "userId"))) {
			known |= str(e.getAsJsonObject(), "address").equals(str(q, "address"));
		}
		if (!known) {
			JsonObject a = new JsonObject();
			a.addProperty("userId", str(q, "userId"));
			a.addProperty("bukrs", str(q, "copyrightCode"));
			for (String k : new String[] { "address", "vertrag", "floor", "room", "unitId", "neighborhood", "stationCode" }) {
				a.addProperty(k, str(q, k));
			}
			a.addProperty("tel_number", str(q, "phone"));
			prepend(b.list("homeAddresses"), a);
		}
		known = false;
		for (JsonElement e : where(b, "homeContacts", "userId", str(q, "userId"))) {
			known |= str(e.getAsJsonObject(), "phone").equals(str(q, "phone"));
		}
		if (!known) {
			JsonObject c = new JsonObject();
			c.addProperty("userId", str(q, "userId"));
			c.addProperty("name", str(q, "name"));
			c.addProperty("phone", str(q, "phone"));
			prepend(b.list("homeContacts"), c);
		}
		JsonObject data = new JsonObject();
		data.addProperty("orderId", orderId);
		JsonObject o = Backend.ok(data);
		o.addProperty("message", "预约成功");
		return o;
	}

	private static String userName(Backend b, String userId) {
		for (JsonElement u : b.list("users")) {
			if (str(u.getAsJsonObject(), "userId").equals(userId)) {
				return str(u.getAsJsonObject(), "username");
			}
		}
		return "";
	}

	/** invokeNum 1: the masters that serve the place; an empty first page makes the app ask again with 2: all of the factory. */
	private static JsonObject masters(Backend b, Backend.Call call, String key, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement e : b.list("homeMasters")) {
			JsonObject m = e.getAsJsonObject();
			if (!call.get("werks").isEmpty() && !m.get("werks").getAsString().equals(call.get("werks"))
					|| !call.get("auart").isEmpty() && !has(m.getAsJsonArray("auart"), call.get("auart"))) {
				continue;
			}
			JsonElement v = m.get(key);
			boolean near = v != null && (v.isJsonArray() ? has(v.getAsJsonArray(), value) : v.getAsString().equals(value));
			if ("2".equals(call.get("invokeNum")) || near) {
				found.add(m);
			}
		}
		JsonObject o = list(page(found, call));
		o.addProperty("vstelle", found.size() > 0 ? str(found.get(0).getAsJsonObject(), "vstelle") : "");
		return o;
	}

	private static JsonObject comments(Backend b, Backend.Call call, String owner) {
		JsonArray all = where(b, "homeComments", "owner", owner);
		int size = call.get("pageCount").isEmpty() ? 10 : Integer.parseInt(call.get("pageCount"));
		int no = call.get("pageNum").isEmpty() ? 1 : Integer.parseInt(call.get("pageNum"));
		JsonArray out = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
			out.add(all.get(i));
		}
		return list(out);
	}

	private static JsonArray page(JsonArray all, Backend.Call call) {
		int size = call.get("pageSize").isEmpty() ? 10 : Integer.parseInt(call.get("pageSize"));
		int no = call.get("pageNo").isEmpty() ? 1 : Integer.parseInt(call.get("pageNo"));
		JsonArray out = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject list(JsonArray items) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("list", items);
		o.addProperty("message", "成功");
		return o;
	}

	private static JsonArray where(Backend b, String list, String key, JsonObject q, String param) {
		return where(b, list, key, str(q, param));
	}

	private static JsonArray where(Backend b, String list, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.list(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	/** The newest first, as the app shows history. */
	private static void prepend(JsonArray list, JsonElement e) {
		list.add(e);
		for (int i = list.size() - 1; i > 0; i--) {
			list.set(i, list.get(i - 1));
		}
		list.set(0, e);
	}

	private static boolean has(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
