// Stand-in ad server (see AdServer): not written yet.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class WallHandler implements HttpHandler {
	public void handle(HttpExchange exchange) throws IOException {
		AdServer.send(exchange, 404, new byte[0]);
	}
}
