package com.game.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.game.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;

public class RpcTest extends GameTest {

	@Before
	public void trustTheGameServer() {
		// Makes default HTTPS connections use GameServer's SSL context, so that its certificate is
		// accepted.
		HttpsURLConnection.setDefaultSSLSocketFactory(GameServer.SSL_CONTEXT.getSocketFactory());
	}

	@Test
	public void hexSavedAsBytesAndEncryptedFilesReadBack() throws Exception {
		File hex = new File(game.getFilesDir(), "data.bin");
		// Two hex digits make each byte, so 00 ff 7f 80 are stored as the signed bytes 0, -1, 127
		// and -128.
		Utils.saveHex2Bin(hex.getPath(), "00ff7f80");
		assertArrayEquals(new byte[] { 0, -1, 127, -128 }, Files.readAllBytes(hex.toPath()));
		File enc = new File(game.getFilesDir(), "level.enc");
		FileOutputStream out = new FileOutputStream(enc);
		// readEncFile is expected to decrypt AES output made with KeyUtils.createKey() back into
		// the UTF-8 text, and to give null for a missing file.
		out.write(AESCodec.encrypt("{\"level\":3}".getBytes("UTF-8"), KeyUtils.createKey()));
		out.close();
		assertEquals("{\"level\":3}", Utils.readEncFile(enc.getPath()));
		assertNull(Utils.readEncFile(enc.getPath() + ".missing"));
	}

	private static String address(HttpServer server) {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Binds a free port and then closes it, so a later connect to that port is normally refused
	 * rather than left to time out.
	 */
	private static String refusingAddress() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "127.0.0.1:" + socket.getLocalPort();
	}

	/** The calls that Lua function 3 (session) and 4 (answer) got, once 4 has its answer. */
	private static List<String> awaitAnswer() throws InterruptedException {
		// Waits for any call to function 4, checking up to 100 times at 100 ms, then returns what
		// was recorded and clears CALLS for the next post.
		for (int i = 0; i < 100 && !Cocos2dxLuaJavaBridge.CALLS.toString().contains("4:"); i++) {
			Thread.sleep(100);
		}
		List<String> calls = new ArrayList<String>(Cocos2dxLuaJavaBridge.CALLS);
		Cocos2dxLuaJavaBridge.CALLS.clear();
		return calls;
	}

	@Test
	public void postSendsTheRequestAndHandsOnSessionAndAnswer() throws Exception {
		HttpServer server = GameServer.start(0);
		try {
			Rpc.post(address(server), null, "c1", "d1", "", "1", "login", "{a:1}", 3, 4);
			List<String> calls = awaitAnswer();
			// Function 3 gets the session cookie first, then function 4 gets the echoed request.
			// With a null clientId, the head leaves clientId out.
			assertTrue(calls.get(0).startsWith("3:JSESSIONID="));
			assertEquals("4:{head:{deviceId:\"d1\",clientId:\"c1\",version:\"1\"},body:{a:1}}", calls.get(1));
			Rpc.post(address(server), null, null, "d1", "", "1", "login", "{a:1}", 3, 4);
			assertEquals("4:{head:{deviceId:\"d1\",version:\"1\"},body:{a:1}}", awaitAnswer().get(1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void postRetriesOnceOnTheBackupServer() throws Exception {
		HttpServer server = GameServer.start(0);
		try {
			// The first address refuses, so the post is retried on the backup. When both refuse,
			// only function 4 is called, with a network-connection error in JSON.
			Rpc.post(refusingAddress(), address(server), "c1", "d1", "", "1", "login", "{a:1}", 3, 4);
			assertTrue(awaitAnswer().get(1).startsWith("4:{head:"));
		} finally {
			server.stop(0);
		}
		Rpc.post(refusingAddress(), refusingAddress(), "c1", "d1", "", "1", "login", "{a:1}", 3, 4);
		assertEquals(Arrays.asList("4:{\"error\":\"网络连接异常\"}"), awaitAnswer());
	}

	@Test
	public void postWithoutNetworkAnswersAtOnce() throws Exception {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, post is expected to answer function 4 with a no-network error
		// before returning, so CALLS is checked without waiting.
		Rpc.post(refusingAddress(), null, "c1", "d1", "", "1", "login", "{a:1}", 3, 4);
		assertEquals(Arrays.asList("4:{\"error\":\"没有网络连接\"}"), Cocos2dxLuaJavaBridge.CALLS);
	}
}
