// Stand-in for the SDKs' ad servers (they are not to be had here): one plain HTTP server on this
// machine (127.0.0.1, the port the manifest's server settings name) that answers each SDK in its
// own format (OfferwallHandler, WallHandler, PopupHandler) and serves the files they download.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;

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

	/** The content of a file to download: 64 KiB that depend on its name. */
	static byte[] fileBytes(String path) {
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
}
