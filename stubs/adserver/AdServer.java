// Stand-in for the SDKs' ad servers (they are not to be had here): one plain HTTP server on this
// machine (127.0.0.1, the port the manifest's server settings name) that answers each SDK in its
// own format (OfferwallHandler, WallHandler, PopupHandler) and serves the files they download.
package adserver;

import com.kk.offerwall.other.ConfigFlags;
import com.kk.offerwall.other.DesCipher;
import com.kk.offerwall.other.GzipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

public class AdServer {
	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	private static HttpServer server;

	/** Starts the server once; a server already on the port (from another class loader) serves too. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException alreadyServing) {
			return;
		}
		server.createContext("/offerwall", new OfferwallHandler());
		server.createContext("/wall", new WallHandler());
		server.createContext("/popup", new PopupHandler());
		server.createContext("/files/", exchange -> serveFile(exchange, fileBytes(exchange.getRequestURI().getPath())));
		server.start();
	}

	/** The content of a file to download: an image (.png) is one circle in a colour that depends on its name, anything else
	 *  64 KiB that depend on its name. */
	static byte[] fileBytes(String path) throws IOException {
		if (path.endsWith(".png")) {
			BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
			Graphics2D circle = image.createGraphics();
			circle.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			circle.setColor(Color.getHSBColor(Math.floorMod(path.hashCode(), 8) / 8f, 0.7f, 0.85f));
			circle.fillOval(0, 0, 50, 50);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		}
		byte[] data = new byte[64 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (path.hashCode() + i * 31);
		}
		return data;
	}

	/** Answers GET with the bytes, or the part a "Range: bytes=a-b" header asks for. */
	static void serveFile(HttpExchange exchange, byte[] data) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-");
			from = Integer.parseInt(bounds[0]);
			if (bounds.length > 1 && !bounds[1].isEmpty()) {
				to = Math.min(to, Integer.parseInt(bounds[1]));
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, from, to - from + 1);
		}
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A request packet: its command, encoding, the id in its header and its body. */
	static final class Request {
		short command;
		byte encoding;
		String id;
		byte[] body;
	}

	/**
	 * Reads a request packet (8 random bytes, version 11, command, encoding, body length, the id, 15 random
	 * bytes, then the body); answers 400 and gives null when it is none.
	 */
	static Request read(HttpExchange exchange) throws IOException {
		byte[] packet = exchange.getRequestBody().readAllBytes();
		ByteBuffer header = ByteBuffer.wrap(packet);
		int idLength = packet.length - 32 - (packet.length >= 17 ? header.getInt(13) : 0);
		if (packet.length < 32 || header.getShort(8) != 11 || idLength < 0) {
			send(exchange, 400, new byte[0]);
			return null;
		}
		Request request = new Request();
		request.command = header.getShort(10);
		request.encoding = packet[12];
		request.id = new String(packet, 17, idLength);
		request.body = Arrays.copyOfRange(packet, 32 + idLength, packet.length);
		return request;
	}

	/** A body as the encoding flags say: flags[7] 3DES with the client's key and IV, flags[0] gzip, Base64. */
	static byte[] code(boolean encode, byte encoding, byte[] data, String key, String iv) throws Exception {
		byte[] flags = ConfigFlags.getFlags(encoding);
		DesCipher des = new DesCipher();
		if (flags[7] == 1) {
			des.init(key.getBytes(), iv.getBytes());
		}
		if (encode) {
			data = flags[7] == 1 ? des.encrypt(data) : data;
			data = flags[0] == 1 ? GzipUtil.gzip(data) : data;
			return Base64.getEncoder().encode(data);
		}
		data = Base64.getDecoder().decode(data);
		data = flags[0] == 1 ? GzipUtil.gunzip(data) : data;
		return flags[7] == 1 ? des.decrypt(data) : data;
	}

	/** Answers with a packet of the requests' form, its JSON body encoded as the flags say. */
	static void reply(HttpExchange exchange, short command, byte encoding, String id, String json, String key, String iv)
			throws IOException {
		try {
			byte[] body = code(true, encoding, json.getBytes(), key, iv);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[8]);
			out.writeShort(11);
			out.writeShort(command);
			out.writeByte(encoding);
			out.writeInt(body.length);
			out.write(id.getBytes());
			out.write(new byte[15]);
			out.write(body);
			send(exchange, 200, bytes.toByteArray());
		} catch (Exception e) {
			send(exchange, 500, new byte[0]);
		}
	}
}
