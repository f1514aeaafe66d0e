/*
 * Stand-in for the app's backend (not part of the app): a small HTTP server that answers the
 * app's <action>.action requests from the data file stubs/backend-data.json and the state it keeps
 * in memory (balances, orders). Run from the project root:
 * mvn -B -q compile exec:java -Dexec.mainClass=backendstub.BackendStub -Dexec.args=18080
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BackendStub {
	private final HttpServer server;
	private final JsonObject data;
	private int orders;

	private BackendStub(int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendStub start(int port) {
		try {
			return new BackendStub(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		start(Integer.parseInt(args[0]));
		System.out.println("BackendStub on port " + args[0]);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".png")) {
			// Pictures named in the data file: one placeholder per folder (head, gift, bean).
			byte[] png = Files.readAllBytes(Paths.get("stubs/images" + path.substring(0, path.indexOf('/', 1)) + ".png"));
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
			return;
		}
		String action = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String reply;
		int code = 200;
		try {
			if ("ueOrderPay".equals(action)) {
				reply = order(body);
			} else {
				JsonObject rq = JsonParser.parseString(body).getAsJsonObject();
				JsonObject rs;
				switch (action) {
				case "getRankListTopLevel": rs = ranking(rq); break;
				case "getUBeanList": rs = bean(rq); break;
				case "exchangePropsV7": rs = exchange(rq); break;
				case "lastlotteryList": rs = lottery(rq); break;
				case "fansDevoteList": rs = devote(rq); break;
				case "roomMirc": rs = mirc(rq); break;
				case "getGiftList": rs = gifts(); break;
				default: rs = null;
				}
				if (rs == null) {
					code = 404;
				}
				// The data file names pictures by path; the app gets them as addresses on this server.
				reply = String.valueOf(rs).replaceAll("\"(head|gift|bean)/",
						"\"http://" + ex.getRequestHeaders().getFirst("Host") + "/$1/");
			}
		} catch (RuntimeException e) {
			code = 400;
			reply = String.valueOf(e);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private JsonObject user(String id) {
		return id == null ? null : data.getAsJsonObject("users").getAsJsonObject(id);
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		return o;
	}

	/** The gift list of the data file (the chat shows gifts by id from it). */
	private JsonObject gifts() {
		JsonObject o = ok();
		o.add("list", data.get("gifts"));
		return o;
	}

	/** The logged-in user whose password is p, or null. */
	private JsonObject login(JsonObject rq) {
		JsonObject u = user(s(rq, "userid"));
		return u != null && s(u, "password").equals(s(rq, "p")) ? u : null;
	}

	/** A row with the user's nickname and head icon added. */
	private JsonObject withUser(JsonObject row) {
		JsonObject r = row.deepCopy(), u = user(s(row, "userid"));
		for (String k : new String[] {"nickname", "headiconurl"}) {
			if (u != null && u.has(k)) {
				r.add(k, u.get(k));
			}
		}
		return r;
	}

	/** One page (1-based, "pagesize" rows) of the list. */
	private JsonArray page(List<JsonObject> rows, String page) {
		int size = data.get("pagesize").getAsInt(), from = (Integer.parseInt(page) - 1) * size;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
			a.add(withUser(rows.get(i)));
		}
		return a;
	}

	/** 10130: the three best of each ranking's scores, the guild and pretty-id flags, the user's unread icon. */
	private JsonObject ranking(JsonObject rq) {
		JsonObject rs = ok();
		rs.addProperty("rankflag", "1");
		rs.add("isshow", data.get("sociaty"));
		rs.add("buydes", data.get("buydes"));
		JsonObject unread = user(s(user(s(rq, "userid")), "unread"));
		rs.addProperty("unreadicon", unread == null ? "" : s(unread, "headiconurl"));
		for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("rankings").entrySet()) {
			List<Map.Entry<String, JsonElement>> scores = new ArrayList<>(list.getValue().getAsJsonObject().entrySet());
			scores.sort((a, b) -> Long.compare(b.getValue().getAsLong(), a.getValue().getAsLong()));
			JsonArray heads = new JsonArray();
			for (Map.Entry<String, JsonElement> e : scores.subList(0, Math.min(3, scores.size()))) {
				JsonObject h = new JsonObject();
				h.add("headiconurl", user(e.getKey()).get("headiconurl"));
				heads.add(h);
			}
			rs.add(list.getKey(), heads);
		}
		return rs;
	}

	/** 10176: the bean item and the user's balance. */
	private JsonObject bean(JsonObject rq) {
		JsonObject u = user(s(rq, "userid"));
		if (u == null) {
			return fail("Unknown user");
		}
		JsonObject key = data.getAsJsonObject("bean").deepCopy();
		key.add("myGold", u.get("gold"));
		JsonObject rs = ok();
		rs.add("key", key);
		return rs;
	}

	/** 10175: deducts the sum of count x propprice of pinfo's list from the balance. */
	private JsonObject exchange(JsonObject rq) {
		JsonObject u = login(rq);
		if (u == null) {
			return fail("Please log in again");
		}
		long total = 0;
		for (JsonElement e : JsonParser.parseString(s(rq, "pinfo")).getAsJsonObject().getAsJsonArray("list")) {
			long count = Long.parseLong(s(e.getAsJsonObject(), "count"));
			if (count <= 0) {
				return fail("Choose a count");
			}
			total += count * Long.parseLong(s(e.getAsJsonObject(), "propprice"));
		}
		long gold = Long.parseLong(s(u, "gold"));
		if (total > gold) {
			return fail("Balance too low: " + total + " needed, " + gold + " left");
		}
		u.addProperty("gold", String.valueOf(gold - total));
		JsonObject rs = ok();
		rs.addProperty("myGold", String.valueOf(gold - total));
		return rs;
	}

	/** 10095: a page of the past rounds of sku, newest first. */
	private JsonObject lottery(JsonObject rq) {
		JsonArray rounds = s(rq, "sku") == null ? null : data.getAsJsonObject("lottery").getAsJsonArray(s(rq, "sku"));
		if (rounds == null) {
			return fail("Unknown goods");
		}
		List<JsonObject> rows = new ArrayList<>();
		rounds.forEach(e -> rows.add(e.getAsJsonObject()));
		rows.sort((a, b) -> Integer.compare(Integer.parseInt(s(b, "issue")), Integer.parseInt(s(a, "issue"))));
		JsonObject rs = ok();
		rs.add("list", page(rows, s(rq, "page")));
		return rs;
	}

	/** 10141: a page of the contributions of type to friendid, largest first. */
	private JsonObject devote(JsonObject rq) {
		if (user(s(rq, "friendid")) == null) {
			return fail("Unknown user");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("devote")) {
			JsonObject d = e.getAsJsonObject();
			if (s(d, "friendid").equals(s(rq, "friendid")) && s(d, "type").equals(s(rq, "type"))) {
				rows.add(d);
			}
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong(s(b, "devote")), Long.parseLong(s(a, "devote"))));
		JsonObject rs = ok();
		rs.add("list", page(rows, s(rq, "page")));
		return rs;
	}

	/** Mic-link answer: type 2 accepts (the link starts after "mircdelay" seconds), 3 refuses. */
	private JsonObject mirc(JsonObject rq) {
		JsonObject u = login(rq), friend = user(s(rq, "friendid"));
		String type = s(rq, "type");
		if (u == null || friend == null || !("2".equals(type) || "3".equals(type))) {
			return fail("Mic link not possible");
		}
		JsonObject key = new JsonObject();
		boolean accept = "2".equals(type);
		long at = System.currentTimeMillis() + (accept ? data.get("mircdelay").getAsLong() * 1000 : 0);
		String when = new SimpleDateFormat("HH:mm:ss").format(new Date(at));
		if (accept) {
			key.addProperty("time", "Mic link with " + s(friend, "nickname") + " starts at " + when);
			key.add("des", data.getAsJsonObject("mircstyles").get(String.valueOf(s(rq, "styletype"))));
		} else {
			key.addProperty("time", "Mic link with " + s(friend, "nickname") + " refused at " + when);
		}
		JsonObject rs = ok();
		rs.add("key", key);
		return rs;
	}

	/** ueOrderPay: an order for the body's userid, money and paytype. */
	private String order(String body) {
		JsonObject rq = JsonParser.parseString(body).getAsJsonObject();
		JsonObject rs;
		if (user(s(rq, "userid")) == null || s(rq, "money") == null || Double.parseDouble(s(rq, "money")) <= 0) {
			rs = fail("Bad order");
		} else {
			rs = ok();
			rs.addProperty("orderid", "UE" + s(rq, "userid") + "-" + ++orders);
			rs.add("userid", rq.get("userid"));
			rs.add("money", rq.get("money"));
			rs.add("paytype", rq.get("paytype"));
		}
		return new Gson().toJson(rs);
	}
}
