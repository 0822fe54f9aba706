// Replacement for the promo server that PromoActivity and PutGratisDatabaseAsyn post to. It knows
// the promo codes and the gratis device ids it is started with, binds each code to the first
// device that uses it and registers devices; each reply ends with the word the app reads.
// Start: java -cp target/classes promoserver.PromoServer CODE,CODE GRATIS_ID,GRATIS_ID [port]
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PromoServer {

	private final Map<String, String> codeDevice = new HashMap<String, String>();
	private final Set<String> gratis;
	private final Set<String> registered = new HashSet<String>();
	private final HttpServer server;

	public PromoServer(int port, Set<String> codes, Set<String> gratis) throws IOException {
		for (String code : codes) {
			codeDevice.put(code, null);
		}
		this.gratis = gratis;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/promotion/promo_check_huntedvillage.php", this::promoCheck);
		server.createContext("/promotion/gratis_register.php", this::gratisRegister);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void promoCheck(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String code = form.get("pass");
		String device = form.get("deviceId");
		String reply;
		if (!codeDevice.containsKey(code)) {
			reply = "false_passNotMatch";
		} else if (codeDevice.get(code) == null || codeDevice.get(code).equals(device)) {
			codeDevice.put(code, device);
			reply = "true";
		} else {
			reply = "false_deviceIdNotMatch";
		}
		reply(exchange, reply);
	}

	private synchronized void gratisRegister(HttpExchange exchange) throws IOException {
		String device = form(exchange).get("deviceId");
		if (gratis.contains(device)) {
			reply(exchange, "isThere");
		} else {
			reply(exchange, registered.add(device) ? "inserted" : "alreadyThere");
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String word) throws IOException {
		byte[] body = ("result: " + word).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		new PromoServer(port, new HashSet<String>(Arrays.asList(args[0].split(","))),
				new HashSet<String>(Arrays.asList(args.length > 1 ? args[1].split(",") : new String[0])));
		System.out.println("promo server listening on port " + port);
	}
}
