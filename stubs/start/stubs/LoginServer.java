/*
 * Stand-in for the maker's login server (a game's server, not rebuilt here), on loopback at the
 * port of SERVER_URL in the SDK's settings. GET /phoneThirdBinding binds (thirdtype, openid) to
 * an account id, the same openid getting the same id again, and answers a new token each time.
 */
package stubs;

import android.content.Context;

import com.elnera.sdk.ElneraSDK;
import com.elnera.sdk.util.PropertiesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer implements HttpHandler {

	private final Map<String, String> accounts = new HashMap<>();

	/** Serves handler on the port of SERVER_URL. */
	public static HttpServer serve(Context context, HttpHandler handler) throws IOException {
		URI server = URI.create(PropertiesUtil.getProperties(context, ElneraSDK.SETTINGS)
				.getProperty("SERVER_URL"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
		http.createContext("/", handler);
		http.start();
		return http;
	}

	public static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String openid = query.get("openid");
		if (!exchange.getRequestURI().getPath().equals("/phoneThirdBinding")) {
			answer(exchange, 404, "{\"msg\":\"没有这个接口\"}");
		} else if (openid == null || openid.isEmpty() || query.get("accesstoken") == null
				|| query.get("accesstoken").isEmpty()) {
			answer(exchange, 400, "{\"msg\":\"缺少 openid 或 accesstoken\"}");
		} else {
			String key = query.get("thirdtype") + ":" + openid;
			if (!accounts.containsKey(key)) {
				accounts.put(key, String.valueOf(100001 + accounts.size()));
			}
			answer(exchange, 200, "{\"userid\":\"" + accounts.get(key) + "\",\"token\":\""
					+ UUID.randomUUID().toString().replace("-", "") + "\"}");
		}
	}
}
