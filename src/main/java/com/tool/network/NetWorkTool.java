/*
 * Combines a root check with a JSON poster. detectRoot runs three checks in turn: test-keys in the
 * build tags, then an existing su file at a listed path whose output has s or x as its fourth
 * character, then any output from the which command. The first hit stores true under "checkRoot"
 * and returns at once. postJson serializes signed parameters with Gson, AES-encrypts them when
 * flag is 1, and enqueues an OkHttp POST whose reply goes to ResponseCallback with the same flag,
 * so encryption and decryption stay paired. TAG is shared with ResponseCallback through its owner
 * reference.
 */
package com.tool.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnelin.sdk.cardCos.crypto.AesUtil;
import com.tool.crypto.CryptoHelper;
import com.tool.crypto.SignHelper;
import com.tool.retain.SPrefUtil;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetWorkTool {
	/**
	 * TAG has package visibility because ResponseCallback reads it for its failure log.
	 */
	String TAG = "NetWorkToolUtil";

	public NetWorkTool(Context context) {
		SPrefUtil.getInstance(context);
	}

	/**
	 * Runs the command and collects its output lines; null if it cannot be started.
	 */
	private static ArrayList runCommand(ShellCommand command) {
		ArrayList lines = new ArrayList();
		Process process = null;
		try {
			// The args array goes straight to exec without a shell. If the process cannot start,
			// the method returns null, and detectRoot treats that the same as finding nothing.
			process = Runtime.getRuntime().exec(command.args);
		} catch (Exception e) {
			return null;
		}
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				process.getOutputStream()));
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				process.getInputStream()));
		String line = null;
		try {
			// Only standard output is read, until end of stream; a read error is swallowed, so
			// whatever lines were read before it are still returned.
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}

		} catch (Exception e) {
		}
		return lines;

	}

	/**
	 * Checks whether the build is signed with test keys.
	 */
	private static boolean checkTestKeys() {
		String buildTags = Build.TAGS;

		// Build.TAGS can be null, so the null check must come before contains.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		DataOutputStream dos = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("");

			dos = new DataOutputStream(process.getOutputStream());

			dos.writeBytes("exit\n");
			dos.flush();
			int exitCode = 0;
			exitCode = process.waitFor();
			if (exitCode == 0) {
				return false;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Detects a rooted device and stores the result under "checkRoot".
	 */
	public static boolean detectRoot(SPrefUtil sPrefUtil) {

		// Each check returns on its first hit. When none hits, the method returns false without
		// writing "checkRoot", so a true stored earlier stays in place.
		if (checkTestKeys()) {
			sPrefUtil.setValue("checkRoot", true);
			return true;
		}
		if (checkSuPaths()) {
			sPrefUtil.setValue("checkRoot", true);
			return true;
		}
		ArrayList found = runCommand(ShellCommand.check_su_binary);
		// Any output line at all counts as a find; the content of the lines is not examined.
		if (found != null && !found.isEmpty()) {
			sPrefUtil.setValue("checkRoot", true);
			return true;
		}
		return false;
	}

	private static boolean isSuAvailable(String path) {
		Process process = null;
		BufferedReader in = null;
		try {
			String cmd = path + "";
			process = Runtime.getRuntime().exec(cmd);
			in = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line = in.readLine();

			// The fourth character of the first output line is the permission flag checked here.
			if (line != null && line.length() >= 4) {
				char ch = line.charAt(3);
				// Example: a first line of "-rwsr-xr-x" has 's' at index 3 and gives true, while
				// "-r--r--r--" has '-' there and gives false.
				return ch == 's' || ch == 'x';
			}
			return false;
		} catch (IOException e) {
			// An IOException is printed and the method goes on to return false; the finally block
			// destroys the process on every path.
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		return false;
	}

	/**
	 * Checks the usual su locations.
	 */
	private static boolean checkSuPaths() {
		try {
			String[] paths = new String[] { "/sbin/su", "/system/bin/su",
					"/system/xbin/su", "/data/local/xbin/su",
					"/data/local/bin/su", "/system/sd/xbin/su",
					"/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };

			for (int i = 0; i < paths.length; ++i) {
				String path = paths[i];
				// The file must exist before its command is run, so isSuAvailable only runs for
				// files that are present, and the first path that passes ends the loop.
				if (new File(path).exists() && isSuAvailable(path)) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			// Any exception, for example one thrown by File.exists, makes the whole check report
			// false.
			return false;
		}

	}

	public final void postJson(Context context, final String info,
			String url, String signType, int flag, ResultCallback callback) {
		try {
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			MediaType MEDIA_TYPE = MediaType
					.parse("text/x-markdown; charset=utf-8");

			// An empty url returns here without ever calling callback, so the caller gets no
			// result at all.
			if (TextUtils.isEmpty(url)) {
				ConfigLogUtil.d(TAG, "");
				return;
			}
			String datasign = "";
			datasign += gson
					.toJson(SignHelper.buildSignedParams(context, info, signType));
			// flag 1: the body is sent encrypted and the reply is decrypted
			if (1 == flag) {
				datasign = AesUtil.aesEncrypt(datasign, CryptoHelper.decryptStringF(), "");
			}
			// The body is labelled text/x-markdown with utf-8 whether or not it was encrypted.
			RequestBody body = RequestBody.create(MEDIA_TYPE, datasign);

			Request.Builder reqBuilder = new Request.Builder().url(UrlConfig.resolve(url))
					.post(body);
			Request request = reqBuilder.build();

			// Each call builds its own client, with 30-second connect, write and read timeouts, so
			// no connections are shared between calls.
			OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
			builder.connectTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build()
					.newCall(request)
					.enqueue(new ResponseCallback(this, callback, flag));
		} catch (Exception e) {
			// Any exception before enqueue is printed and swallowed, and callback is not called.
			e.printStackTrace();
		}
	}
}
