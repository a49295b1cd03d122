/*
 * Stand-in for the game's server (not part of this project), speaking Rpc's protocol over HTTPS
 * on 127.0.0.1, with a self-signed certificate that keytool makes at start (clients trust it
 * through SSL_CONTEXT): a POST at any servlet path is decrypted with the shared key and the
 * request text is answered back, encrypted, with its length in Enc-Length and the session cookie
 * in Set-Cookie.
 * Run: java -cp target/classes com.game.server.GameServer [port]  (0 or none: a free port)
 */
package com.game.server;

import com.game.extensions.AESCodec;
import com.game.extensions.KeyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {

	/** Holds the server's key and trusts its certificate. */
	public static final SSLContext SSL_CONTEXT = createContext();

	private static SSLContext createContext() {
		try {
			char[] password = "gameserver".toCharArray();
			File store = File.createTempFile("gameserver", ".p12");
			store.delete();
			store.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
					"-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
					"-ext", "SAN=ip:127.0.0.1").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(store);
			keyStore.load(in, password);
			in.close();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static HttpServer start(int port) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSL_CONTEXT));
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
