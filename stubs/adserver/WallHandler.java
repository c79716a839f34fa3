// Stand-in for the app wall's server (see AdServer): GET /wall answers the app list as the wall reads
// it, a JSON array of com.nb.bl.model.AppInfo fields. Icons and app files are AdServer's /files/.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class WallHandler implements HttpHandler {
	public void handle(HttpExchange exchange) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod()) || !"/wall".equals(exchange.getRequestURI().getPath())) {
			AdServer.send(exchange, 404, new byte[0]);
			return;
		}
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= 5; i++) {
			String files = AdServer.BASE + "/files/app" + i;
			list.append(String.format("{\"type\":1,\"id\":%d,\"appId\":\"app%d\",\"packageName\":\"com.example.app%d\","
					+ "\"title\":\"应用%d\",\"label\":\"应用%d\",\"url\":\"%s.apk\",\"iconUrl\":\"%s.png\"},", 1000 + i, i, i, i, i, files, files));
		}
		list.append("{\"type\":2,\"id\":2001,\"title\":\"活动\",\"url\":\"" + AdServer.BASE + "/files/page.html\"}]");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		AdServer.send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
	}
}
