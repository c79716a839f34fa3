// Stand-in for the app wall's server (see AdServer): GET /wall answers the app list as the wall reads
// it, a JSON array of com.nb.bl.model.AppInfo fields. Icons and app files are AdServer's /files/; the
// sixth app is served here, at /wall/<name>, by a busy server: 503 on its first request, then the file.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

class WallHandler implements HttpHandler {
	private final Set<String> asked = new HashSet<>();

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"GET".equals(exchange.getRequestMethod())) {
			AdServer.send(exchange, 404, new byte[0]);
			return;
		}
		if (path.startsWith("/wall/")) {
			if (asked.add(path)) {
				AdServer.send(exchange, 503, new byte[0]);
			} else {
				AdServer.serveFile(exchange, AdServer.fileBytes(path));
			}
			return;
		}
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= 6; i++) {
			String files = AdServer.BASE + "/files/app" + i;
			list.append(String.format("{\"type\":1,\"id\":%d,\"appId\":\"app%d\",\"packageName\":\"com.example.app%d\","
					+ "\"title\":\"应用%d\",\"label\":\"应用%d\",\"url\":\"%s.apk\",\"iconUrl\":\"%s.png\"},", 1000 + i, i, i, i, i,
					i == 6 ? AdServer.BASE + "/wall/app6" : files, files));
		}
		list.append("{\"type\":2,\"id\":2001,\"title\":\"活动\",\"url\":\"" + AdServer.BASE + "/files/page.html\"}]");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		AdServer.send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
	}
}
