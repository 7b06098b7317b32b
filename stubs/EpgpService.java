// Stand-in for the guild's EPGP web service (an ASP.NET Service1.asmx that can't be had here), for the
// tests and the start: serves GetEpgpInfo and GetLootInfo on 127.0.0.1 port 80 from stubs/guilds.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgpService implements HttpHandler {
	/** The guilds served; a test may add to them. */
	public final JSONArray guilds;
	private final HttpServer server;

	public EpgpService() throws IOException, JSONException {
		guilds = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/guilds.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject answer = new JSONObject();
		try {
			JSONObject q = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			JSONObject guild = find(guilds, new String[] { "region", "realm", "name" },
				q.getString("zone"), q.getString("realm"), q.getString("guildName"));
			String method = exchange.getRequestURI().getPath();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (method.endsWith("/GetEpgpInfo")) {
				JSONArray members = guild.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					JSONObject m = members.getJSONObject(i);
					rows.add(new JSONObject().put("memberName", m.getString("name")).put("memberClass", m.getString("class"))
						.put("ep", m.getInt("ep")).put("gp", m.getInt("gp"))
						.put("pr", String.format(Locale.US, "%.2f", m.getDouble("ep") / m.getDouble("gp"))));
				}
				Collections.sort(rows, (a, b) -> Double.compare(b.optDouble("pr"), a.optDouble("pr")));
			} else if (method.endsWith("/GetLootInfo")) {
				JSONArray loot = find(guild.getJSONArray("members"), new String[] { "name" }, q.getString("playerName")).getJSONArray("loot");
				for (int i = 0; i < loot.length(); i++) {
					rows.add(loot.getJSONObject(i));
				}
				SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US);
				Collections.sort(rows, (a, b) -> {
					try {
						return date.parse(b.optString("dateTime")).compareTo(date.parse(a.optString("dateTime")));
					} catch (java.text.ParseException e) {
						throw new IllegalArgumentException(e);
					}
				});
			} else {
				throw new IllegalArgumentException("Unknown web method name: " + method);
			}
			answer.put("d", new JSONArray(rows));
		} catch (Exception e) {
			status = 500;
			answer = new JSONObject(Collections.singletonMap("Message", String.valueOf(e.getMessage())));
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The entry whose fields under keys match the values, ignoring case. */
	private static JSONObject find(JSONArray entries, String[] keys, String... values) throws JSONException {
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			int k = 0;
			while (k < keys.length && e.getString(keys[k]).equalsIgnoreCase(values[k])) {
				k++;
			}
			if (k == keys.length) {
				return e;
			}
		}
		throw new IllegalArgumentException("Not found: " + String.join(", ", values));
	}
}
