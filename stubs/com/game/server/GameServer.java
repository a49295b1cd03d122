/*
 * Stand-in for the game's server (not part of this project), speaking Rpc's protocol on
 * 127.0.0.1: a POST at any servlet path is decrypted with the shared key and the request text is
 * answered back, encrypted, with its length in Enc-Length and the session cookie in Set-Cookie.
 * Run: java -cp target/classes com.game.server.GameServer [port]  (0 or none: a free port)
 */
package com.game.server;

import com.game.extensions.AESCodec;
import com.game.extensions.KeyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.UUID;

public class GameServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					byte[] request = AESCodec.decrypt(exchange.getRequestBody().readAllBytes(), KeyUtils.createKey());
					byte[] answer = AESCodec.encrypt(request, KeyUtils.createKey());
					String session = exchange.getRequestHeaders().getFirst("Cookie");
					if (session == null) {
						session = "JSESSIONID=" + UUID.randomUUID();
					}
					exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
					exchange.getResponseHeaders().add("Enc-Length", String.valueOf(answer.length));
					exchange.sendResponseHeaders(200, answer.length);
					OutputStream out = exchange.getResponseBody();
					out.write(answer);
					out.close();
				} catch (Exception e) {
					exchange.sendResponseHeaders(400, -1);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Game server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
