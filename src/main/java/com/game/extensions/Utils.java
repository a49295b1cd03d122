/*
 * Static helpers called by Lua scripts and other Java code through the Cocos2d-x activity: app and
 * device info, file reads and writes, dialogs and toasts, network checks and MD5 hex digests.
 * Login and pay report success to their success callback right away. Calls into Lua are posted to
 * the GL thread and dialogs and toasts to the UI thread, so background threads such as Rpc's
 * worker can use them.
 */
package com.game.extensions;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Utils {

	/**
	 * Returns "" when versionName is null or empty or the package lookup fails.
	 */
	public static String getAppVersionName() {
		String versionName = "";
		try {
			Context ct = Cocos2dxActivity.getContext();
			PackageManager pm = ct.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ct.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Starts an ACTION_VIEW intent for the parsed URI from the activity context.
	 */
	public static void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Cocos2dxActivity.getContext().startActivity(intent);
	}

	/**
	 * Returns the telephony device id, or "" when it is null or empty or a SecurityException is
	 * thrown; the finally block turns null into "".
	 */
	public static String getUDID() {
		Log.d("java -- getUDID--", "");

		String id = "";

		try {
			TelephonyManager tm = (TelephonyManager) Cocos2dxActivity
					.getContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();

		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (id == null || "".equals(id)) {
				id = "";
			}
		}
		return id;
	}

	public static String getModel() {
		String model = Build.MODEL;
		System.out.println(model);

		return model;
	}

	/**
	 * A handle of 0 means there is no callback and nothing is posted. On the GL thread the
	 * function is called once and then released, so a handle must be retained again before it can
	 * be passed here a second time.
	 */
	public final static void callLuaFunction(final int function, final String arg) {
		if (function == 0) 
			return;
		
		Cocos2dxActivity.getContext()
		.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, arg);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(function);
			}
		});
	}
	
	/**
	 * Looks the function up by its global name, so there is no handle to release.
	 */
	public final static void callGlobalLuaFunction(final String functionName, final String arg) {
		Cocos2dxActivity.getContext()
		.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, arg);
			}
		});
	}


	/**
	 * Copies to end of stream in 4 KiB chunks and closes neither stream.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		int len = -1;
		byte[] buffer = new byte[1024 * 4];
		len = in.read(buffer);
		while (len >= 0) {
			out.write(buffer, 0, len);
			len = in.read(buffer);
		}
	}

	/**
	 * Encodes with the platform default charset.
	 */
	public static void write(String filename, String content) {
		write(filename, content.getBytes());
	}

	// writes to a ".bk" file first and only replaces the original once that succeeded
	public static void write(String filename, byte[] bytes) {
		// If writing the .bk file fails the method returns and the original file is left
		// untouched.
		InputStream in = new ByteArrayInputStream(bytes);
		FileOutputStream bkout = null;
		try {
			bkout = new FileOutputStream(filename + ".bk");
			copy(in, bkout);
			bkout.flush();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		} finally {
			if (bkout != null) {
				try {
					bkout.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				bkout = null;
			}
		}

		// The old file is deleted first so the rename can take its name even on file systems where
		// renameTo won't replace an existing file.
		File lockfile = new File(filename);
		if (lockfile.exists()) {
			lockfile.delete();
		}

		File bkfile = new File(filename + ".bk");
		if (bkfile.exists()) {
			bkfile.renameTo(new File(filename));
		}
	}

	/**
	 * The content is parsed as hex by AESCodec.hex2byte, then saved with the same
	 * backup-then-rename step as write.
	 */
	public static void saveHex2Bin(String filename, String content) {
		byte[] bytes = AESCodec.hex2byte(content);
		write(filename, bytes);
	}

	/**
	 * Returns null when the file is missing or can't be read; bytes are decoded with the platform
	 * default charset.
	 */
	public static String read(String filename) {
		
		FileInputStream fin = null;
		String content = null;
		
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			try {
				fin = new FileInputStream(filename);
				copy(fin, out);
				content = new String(out.toByteArray());
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return content;
	}

	/**
	 * Decrypts the whole file with a key from KeyUtils.createKey and returns null on any failure.
	 */
	public static String readEncFile(String filename) {
		FileInputStream fin = null;
		String content = null;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			try {
				fin = new FileInputStream(filename);
				copy(fin, out);
				byte[] bytes = AESCodec.decrypt(out.toByteArray(),
						KeyUtils.createKey());
				content = new String(bytes);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return content;
	}

	/**
	 * Stores the flag through Cocos2dxHelper, then calls the global Lua function didLogin with
	 * what getUser returns, which is null.
	 */
	public static void didLogin() {
		Cocos2dxHelper.setBoolForKey("didLogin", true);
		callGlobalLuaFunction("didLogin", getUser());
	}

	/**
	 * Returns true without reading the stored didLogin flag.
	 */
	public static boolean isLogin() {
		return true;
	}

	/**
	 * Has to run on the UI thread, which is why it is only called through
	 * openNetworkSettingsDialog.
	 */
	private static void openNetworkSettingsDialogNow() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Cocos2dxActivity.getContext());
		builder.setMessage("网络连接不可用,是否进行设置?");
		builder.setTitle("网络设置提示");

		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Versions above GINGERBREAD_MR1 use the public wireless settings action; older
				// versions name the settings component directly.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction(Intent.ACTION_VIEW);
				}
				Cocos2dxActivity.getContext().startActivity(intent);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static void openNetworkSettingsDialog() {
		Cocos2dxActivity.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openNetworkSettingsDialogNow();
			}
		});
	}

	/**
	 * Calls successCallback with an empty string right away.
	 */
	public static void login(int successCallback, int failCallback) {
		callLuaFunction(successCallback, "");
	}

	public static String getUser() {
		return null;
	}

	/**
	 * Reports success to successCallback at once and returns true, whatever name and money are.
	 */
	public static boolean pay(String name, int money, int successCallback,
			int failCallback) {
		callLuaFunction(successCallback, "");
		return true;
	}

	/**
	 * Same check as Rpc.isOpenNetwork, but reads the active network info only once.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) Cocos2dxActivity
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.isAvailable() : false;
	}

	/**
	 * Returns null for null or empty input or when hashing fails; otherwise 32 lowercase hex
	 * characters of the UTF-8 bytes' MD5.
	 */
	public final static String md5(String res) {
		String resultMD5 = null;
		if (res == null || "".equals(res)) {
			return resultMD5;
		}
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		byte[] bytes;
		try {
			bytes = res.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return resultMD5;
		}
		try {
			MessageDigest datum = MessageDigest.getInstance("MD5");
			datum.update(bytes);
			byte[] b = datum.digest();
			int j = b.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = b[i];
				// The byte is sign-extended to int before the shift, and & 0xf keeps only the high
				// nibble, e.g. byte 0xAB (-85) gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			resultMD5 = new String(str);
		} catch (Exception e) {
		}

		return resultMD5;
	}

	public static void switchUser() {

	}

	/**
	 * Shows a long toast on the UI thread.
	 */
	public static void toast(String text) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getContext();
		final String toastText = text;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
			}

		});

	}

	/**
	 * Reads only the first line of /proc/meminfo and takes the second-to-last space-separated
	 * field as kilobytes, e.g. "MemTotal:  2048000 kB" gives 2048000 * 1024 = 2097152000 bytes.
	 */
	private static long getTotalMemory() throws IOException {
		String memInfoPath = "/proc/meminfo";
		String memTotalLine;
		String[] fields;
		long totalMemory = 0;
		BufferedReader reader = new BufferedReader(new FileReader(
				memInfoPath), 8192);
		memTotalLine = reader.readLine();
		fields = memTotalLine.split(" ");
		totalMemory = Long.parseLong(fields[fields.length - 2]) * 1024;
		reader.close();
		return totalMemory;
	}

	/**
	 * True when total memory is below the fixed threshold; false when /proc/meminfo can't be read.
	 */
	public static boolean isLowMem() {
		boolean lowMem = false;
		try {
			if (getTotalMemory() < 0xFA000000L) {
				lowMem = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lowMem;
	}
	
	/**
	 * Forwards to the activity's showDialog on the UI thread.
	 */
	public static void showMessage(final String title, final String content) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.showDialog(title, content);
			}
		});
	}

}
