// Stand-in for the offerwall SDK's ad server (see AdServer): decodes each packet as the client's
// Packet/CryptoManager encode it (header, Base64, gzip, 3DES with the key the client sent RSA-encrypted
// with registration 101), answers in the same packet format with JSON bodies, and keeps per device its
// client id, key, points, events and app list. The developer's switches stand for its backend settings.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kk.offerwall.other.ConfigFlags;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class OfferwallHandler implements HttpHandler {
	private static final BigInteger MODULUS = new BigInteger("9f76c3939ec008c3ad8598e592241e4c819c2570f1fd39e6b4b4b93152636bfe4b1a9a4f0e22e8f0143297338200e13de9418035d591cc22c921ce60ca699ecd2a1bcc252a2ce45e245be219a93edac0ff8a2b27ba07166e663902ec49c6762a0521eb670084dcb3fc14cd5dc25cb1d7f43d17a3a4ab2a4e1443f3bb99af92cd", 16);
	private static final BigInteger PRIVATE = new BigInteger("7d6f8ea8b0579e8d4e11a913ecc13c9431e00213b646db24ff40a9ec824272d0b583579e98201ddbbc078fa894badc7336e8af51a98de665f691012662127336f0de11d64ff57084e0ba02211eeb4afd196231b0bb7100b593b50d5aac23079c5ab2e506c7db58717795a900406869e9a0cad8ecf5d95a412ccb082a5bab7c1", 16);
	private static final int ACTIVATION_REWARD = 10;

	/** The developer's backend switches. */
	public static int offerWallSwitch = 1, activationSwitch = 1;

	public static class Device {
		public String clientId, key, iv;
		public int points;
		public final List<JsonElement> events = new ArrayList<>();
		public JsonElement apps;
	}

	private static final Map<String, Device> devices = new ConcurrentHashMap<>();

	public static Device device(String clientId) {
		return devices.get(clientId);
	}

	public void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestMethod().equals("GET")) {
			AdServer.send(exchange, 200, "<html><body><script>document.write(platform.getDeviceApps())</script></body></html>".getBytes());
			return;
		}
		AdServer.Request packet = AdServer.read(exchange);
		if (packet == null) {
			return;
		}
		short command = packet.command;
		byte encoding = packet.encoding;
		Device device = devices.get(packet.id);
		JsonObject reply = new JsonObject();
		try {
			byte[] body = packet.body;
			JsonObject request = command != 101 && device == null ? null
					: new Gson().fromJson(new String(AdServer.code(false, encoding, body, device == null ? null : device.key,
							device == null ? null : device.iv)), JsonObject.class);
			if (command == 101) {
				device = register(request, reply);
			} else if (device == null) {
				reply.addProperty("code", 2);
			} else if (command == 103) {
				for (JsonElement event : request.getAsJsonArray("events")) {
					device.events.add(event);
					if (event.getAsJsonObject().get("eventType").getAsInt() == 5) {
						device.points += ACTIVATION_REWARD;
					}
				}
			} else if (command == 104) {
				device.apps = request.get("appList");
			} else if (command == 106 && request.get("spend").getAsInt() > device.points) {
				reply.addProperty("code", 10601);
			} else if (command == 105 || command == 106) {
				device.points -= command == 106 ? request.get("spend").getAsInt() : 0;
				reply.addProperty("points", device.points);
			} else {
				reply.addProperty("code", 3);
			}
		} catch (Exception e) {
			reply.addProperty("code", 4);
		}
		if (!reply.has("code")) {
			reply.addProperty("code", 0);
		}
		AdServer.reply(exchange, command, device == null ? ConfigFlags.apply(encoding, 0, (byte) 0) : encoding,
				device == null ? "" : device.clientId, reply.toString(), device == null ? null : device.key, device == null ? null : device.iv);
	}

	private static Device register(JsonObject request, JsonObject reply) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(MODULUS, PRIVATE)));
		String key = new String(rsa.doFinal(Base64.getDecoder().decode(request.get("secretKey").getAsString())));
		String iv = new String(rsa.doFinal(Base64.getDecoder().decode(request.get("secretIv").getAsString())));
		Device device = null;
		for (Device known : devices.values()) {
			if (known.key.equals(key) && known.iv.equals(iv)) {
				device = known;
			}
		}
		if (device == null) {
			device = new Device();
			device.clientId = "c" + (devices.size() + 1);
			device.key = key;
			device.iv = iv;
			devices.put(device.clientId, device);
		}
		JsonObject config = new JsonObject();
		config.addProperty("offerWallSwitch", offerWallSwitch);
		config.addProperty("activationSwitch", activationSwitch);
		reply.addProperty("clientId", device.clientId);
		reply.addProperty("offerwallUrl", AdServer.BASE + "/offerwall/page?client=" + device.clientId);
		reply.add("config", config);
		reply.addProperty("serverTime", System.currentTimeMillis() / 1000);
		reply.addProperty("deviceSign", "user-" + device.clientId);
		reply.addProperty("sendAppList", device.apps == null ? 1 : 0);
		return device;
	}
}
