// Stand-in for the popup ad SDK's server (see AdServer): decodes each packet as the client's ApiRequest
// and popup CryptoManager encode it (the kk header with the platform key, Base64, gzip, 3DES with the key
// pair the client sends RSA-encrypted with registration 101), answers in the same packet format with JSON
// bodies, and keeps per platform key the client's keys, reports (103) and app list (104). Its ads (102)
// point at the files AdServer serves.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class PopupHandler implements HttpHandler {
	private static final KeyPair RSA = rsaKeys();
	private static final String[] ADS = { "com.example.apple", "com.example.melon", "com.example.peach" };

	/** What a registered app sent. */
	public static class Client {
		String key, iv;
		public final List<JsonElement> reports = new CopyOnWriteArrayList<>();
		public JsonElement apps;
	}

	public static final Map<String, Client> clients = new ConcurrentHashMap<>();

	public void handle(HttpExchange exchange) throws IOException {
		AdServer.Request packet = AdServer.read(exchange);
		if (packet == null) {
			return;
		}
		short command = packet.command;
		byte encoding = packet.encoding;
		String platformKey = packet.id;
		Client client = clients.get(platformKey);
		JsonObject reply = new JsonObject();
		try {
			byte[] body = packet.body;
			JsonElement request = command != 101 && client == null ? null
					: new Gson().fromJson(new String(AdServer.code(false, encoding, body, client == null ? null : client.key, client == null ? null : client.iv)), JsonElement.class);
			if (command == 101) {
				platformKey = register(request.getAsJsonObject(), reply);
				client = clients.get(platformKey);
			} else if (client == null) {
				reply.addProperty("code", 2);
			} else if (command == 103) {
				client.reports.addAll(request.getAsJsonObject().getAsJsonArray("reports").asList());
			} else if (command == 104) {
				client.apps = request.getAsJsonObject().get("entries");
			} else if (command == 102) {
				reply.add("ads", ads(request.isJsonObject() ? request.getAsJsonObject().get("packages") : null));
			} else {
				reply.addProperty("code", 3);
			}
		} catch (Exception e) {
			reply.addProperty("code", 4);
		}
		if (!reply.has("code")) {
			reply.addProperty("code", 0);
		}
		AdServer.reply(exchange, command, client == null ? (byte) 0x80 : encoding, platformKey, reply.toString(),
				client == null ? null : client.key, client == null ? null : client.iv);
	}

	/** 101: the key pair must be encrypted with this server's key, else the answer names that key. */
	private static String register(JsonObject request, JsonObject reply) throws Exception {
		if (!request.has("adId")) {
			reply.addProperty("code", 10104);
			return "";
		}
		if (!request.has("packageName")) {
			reply.addProperty("code", 10105);
			return "";
		}
		Client client = new Client();
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, RSA.getPrivate());
			JsonObject pair = request.getAsJsonArray("keyPairs").get(0).getAsJsonObject();
			client.key = new String(rsa.doFinal(Base64.getDecoder().decode(pair.get("key").getAsString())));
			client.iv = new String(rsa.doFinal(Base64.getDecoder().decode(pair.get("secret").getAsString())));
		} catch (Exception e) {
			reply.addProperty("code", 10101);
			reply.addProperty("keyId", ((RSAPublicKey) RSA.getPublic()).getModulus().toString(16));
			return "";
		}
		if (client.key.length() != 24 || client.iv.length() != 8) {
			reply.addProperty("code", 10102);
			return "";
		}
		String platformKey = String.format("%032d", clients.size() + 1);
		clients.put(platformKey, client);
		JsonObject settings = new JsonObject();
		settings.addProperty("activateFlag", 1);
		reply.addProperty("platformKey", platformKey);
		reply.add("settings", settings);
		reply.addProperty("expireAt", System.currentTimeMillis() / 1000);
		reply.addProperty("popupData", "user-" + platformKey);
		reply.addProperty("popupFlag", 1);
		return platformKey;
	}

	/** 102: two ads of the catalogue, the ones not shown yet ("packages" names the shown tasks) first. */
	private static JsonArray ads(JsonElement shown) {
		JsonArray ads = new JsonArray();
		for (int round = 0; round < 2; round++) {
			for (String name : ADS) {
				if (ads.size() < 2 && (round == 1 || shown == null || !shown.toString().contains("task-" + name))) {
					JsonObject ad = new JsonObject();
					ad.addProperty("adToken", name + "-" + System.nanoTime());
					ad.addProperty("adBillingMode", 1);
					ad.addProperty("taskId", "task-" + name);
					ad.addProperty("appId", name.substring(12));
					ad.addProperty("appName", name.substring(12));
					ad.addProperty("appPackageName", name);
					ad.addProperty("appVersion", "1.0");
					ad.addProperty("appIconUrl", AdServer.BASE + "/files/" + name + ".icon.png");
					ad.addProperty("pictureUrlSquare", AdServer.BASE + "/files/" + name + ".png");
					ad.addProperty("appDownloadUrl", AdServer.BASE + "/files/" + name + ".apk");
					ad.addProperty("effectiveAdDuration", 5);
					ads.add(ad);
				}
			}
		}
		return ads;
	}

	private static KeyPair rsaKeys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
