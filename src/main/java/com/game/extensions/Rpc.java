/*
 * Sends encrypted JSON requests by HTTPS POST for Lua scripts through the Cocos2d-x bridge, and
 * hands the decrypted reply to a Lua callback. The public post checks connectivity on the calling
 * thread, retains both Lua callbacks, and runs the blocking private post on a new thread. If that
 * attempt fails, the new thread tries once more against a backup host when one is given. The
 * private post wraps the body in a head/body envelope, encrypts it with ENC_KEY, sends a Cookie
 * when a session id is given, passes any Set-Cookie session to the session callback, and decrypts
 * the Enc-Length prefix of the reply.
 */
package com.game.extensions;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Rpc {
	
	/**
	 * Created once when the class loads and shared by every request encryption and response
	 * decryption.
	 */
	private static final String ENC_KEY = KeyUtils.createKey();
	
	private static boolean isOpenNetwork() {  
		 
		  ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		  
		  // Returns false when there is no active network; otherwise returns what isAvailable
		  // reports for the active network.
		  return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;  
	}  
	
	/**
	 * Reads until read returns -1, in 10240-byte chunks; zero-length reads are skipped rather than
	 * ending the loop. The stream is left open for the caller to close.
	 */
	private static byte[] readAllBytes(InputStream is) throws IOException  {
	    ByteArrayOutputStream bo = new ByteArrayOutputStream(10240);
	    byte[] buff = new byte[10240];
	    int i = is.read(buff);
	    while (i >= 0) {
	      if (i > 0) bo.write(buff, 0, i);
	      i = is.read(buff);
	    }
	    return bo.toByteArray();
	}
	
	
    /**
     * Blocking, so it runs on the worker thread started by the public post. It throws on HTTP
     * status 400 or above and on any I/O, parse or crypto failure, which the caller turns into a
     * retry or an error callback.
     */
    private static String post(String ip, String clientId, String deviceId, String sessionId, String version, String servlet, String data, int sessionCallback) throws Exception {
    	 String newSessionId = sessionId;
    	 URL url = new URL("https://" + ip + "/" + servlet);
 		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
 		 // Connect and read each give up after 1000 ms.
 		 conn.setConnectTimeout(1000);
 		 conn.setReadTimeout(1000);
 		 conn.setDoOutput(true);
 		 conn.setDoInput(true);
 		 conn.setUseCaches(false);
 		 conn.setRequestMethod("POST");
 		 conn.addRequestProperty("Content-type", "multipart/form-data");
 		 conn.setRequestProperty("APP_VERSION", "1.0.1");
 		 // A blank or null session id sends no Cookie header; otherwise the value is sent
 		 // verbatim.
 		 if (sessionId != null && sessionId.trim().length() > 0) {
 			 conn.setRequestProperty("Cookie", sessionId);
 		 }
 		
 		String req;
 		// Values are concatenated without escaping and data becomes the body as-is, e.g. deviceId
 		// "d1", version "2", data "{}" and a null clientId give
 		// {head:{deviceId:"d1",version:"2"},body:{}}.
 		if (clientId != null) {
 			req = "{head:{deviceId:\"" + deviceId + "\",clientId:\"" + clientId + "\",version:\"" + version + "\"},body:" + data + "}";
 		} else {
 			req = "{head:{deviceId:\"" + deviceId + "\",version:\"" + version + "\"},body:" + data + "}";
 		}
 		
 		byte[] send = req.getBytes("UTF-8");
 		send = AESCodec.encrypt(send, ENC_KEY);
 		// The header carries the encrypted length, not the plain-text length.
 		conn.addRequestProperty("Content-Length", String.valueOf(send.length));

 		OutputStream out = conn.getOutputStream();
 		DataOutputStream dos = new DataOutputStream(out);
 		dos.write(send);
 		dos.flush();
 		dos.close();
 		out.close();

 		// The request body is fully written and closed before the status is read.
 		int code = conn.getResponseCode();
 		if (code >= 400) {
 			conn.disconnect();
 			throw new Exception("404 error");
 		}
 		
 		String setCookie = conn.getHeaderField("Set-Cookie");
 		if (setCookie != null) {
 			 // Keeps only the part before the first ';', e.g. "sid=abc; Path=/" becomes "sid=abc".
 			 newSessionId = setCookie.split(";")[0];
 		}
 		
 		InputStream is = conn.getInputStream();
 		byte[] resp;
 		// The stream and connection are closed even if reading fails.
 		try {
 			resp = readAllBytes(is);
 		} finally {
 			is.close();
 			conn.disconnect();
 		}
 		
 		// only the first Enc-Length bytes of the body are encrypted payload
 		int respLen = Integer.valueOf(conn.getHeaderField("Enc-Length"));
		// A missing Enc-Length header or a length larger than the body makes these lines throw;
		// bytes after respLen are dropped.
		byte[] buff = new byte[respLen];
		System.arraycopy(resp, 0, buff, 0, respLen);

		byte[] decData = AESCodec.decrypt(buff, ENC_KEY);
		
		String jsonCode = new String(decData, "UTF-8");
 		
 		// Reached only after a successful decrypt; passes the new cookie, or the original
 		// sessionId when none was set.
 		Utils.callLuaFunction(sessionCallback, newSessionId);
 		
		return jsonCode;
    }
	
    /**
     * Entry point for Lua. Both handles are retained before the thread starts so they stay valid
     * until called; callback always receives either the reply or an error JSON object.
     */
    public static void post(final String ip, final String bkIp, final String clientId, final String deviceId, final String sessionId, 
    		final String version, final String servlet, final String data, final int sessionCallback, final int callback) {
    	
    	 if (isOpenNetwork() == false) {
    		 // With no network the error JSON is reported at once and no thread is started.
    		 Utils.callLuaFunction(callback, "{\"error\":\"没有网络连接\"}");
    		 return;
    	 } else {
    		 Cocos2dxLuaJavaBridge.retainLuaFunction(sessionCallback);
    		 Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
    		 new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							String jsonCode = post(ip, clientId, deviceId, sessionId, version, servlet, data, sessionCallback);
							Utils.callLuaFunction(callback, jsonCode);
						} catch (Exception e) {
							e.printStackTrace();
							// retry once on the backup server
							if (bkIp != null) {
								 try {
									// Reuses the same arguments, including the original sessionId,
									// against bkIp.
									String jsonCode = post(bkIp, clientId, deviceId, sessionId, version, servlet, data, sessionCallback);
									Utils.callLuaFunction(callback, jsonCode);
								 } catch (Exception e2) {
									e2.printStackTrace();
									Utils.callLuaFunction(callback, "{\"error\":\"网络连接异常\"}");
									// Released here because on this failure path the session
									// callback is never called, and calling it is what would
									// release it.
									Cocos2dxLuaJavaBridge.releaseLuaFunction(sessionCallback);
								}
							} else {
								Utils.callLuaFunction(callback, "{\"error\":\"网络连接异常\"}");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(sessionCallback);
							}
						}
					}
		       }).start();
    	}
   }
}
