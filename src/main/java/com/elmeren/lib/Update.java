package com.elmeren.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elmeren.klib.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update server for a newer version of the app and offers to download it and hand it
 * to the installer. The server's root address is the application meta-data "update_server".
 */
public class Update {
	public static final String SERVER_SETTING = "update_server";

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Called off the main thread: reads ROOT/folder/fileName.txt, which holds the newest
	 * versionCode, and when it is above the app's own, asks on the main thread whether to download
	 * ROOT/folder/fileName.ext.
	 */
	public void startCheck(final Context context, final String appName, final String ext, final String fileName, final String folder) {
		final String base;
		int latest, current;
		try {
			PackageManager pm = context.getPackageManager();
			base = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(SERVER_SETTING) + folder + "/" + fileName;
			latest = Integer.parseInt(readText(base + ".txt").trim());
			current = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// No setting, no answer, or a text that is no number: there is nothing to offer.
			return;
		}
		if (latest <= current) return;
		main.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(R.string.update_title)
						.setMessage(context.getString(R.string.update_message, appName))
						.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								download(context, base + "." + ext, fileName + "." + ext);
							}
						})
						.setNegativeButton(R.string.update_no, null)
						.show();
			}
		});
	}

	/** Asks for address; an answer other than 200 is an IOException. */
	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(address + ": " + connection.getResponseCode());
		return connection;
	}

	private static String readText(String address) throws IOException {
		HttpURLConnection connection = open(address);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			return reader.readLine();
		} finally {
			connection.disconnect();
		}
	}

	/** Downloads into the external cache folder with a progress dialog, then starts the installer on the file. */
	private void download(final Context context, final String address, String name) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(context.getString(R.string.progress_wait));
		progress.show();
		final File file = new File(context.getExternalCacheDir(), name);
		new Thread(new Runnable() {
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection connection = open(address);
					final int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long total = 0;
						int n, shown = -1;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							total += n;
							final int percent = length > 0 ? (int) (total * 100 / length) : 0;
							if (percent == shown) continue;
							shown = percent;
							main.post(new Runnable() {
								public void run() {
									progress.setMessage(context.getString(R.string.progress_downloading));
									progress.setProgress(percent);
								}
							});
						}
						done = true;
					} finally {
						out.close();
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean downloaded = done;
				main.post(new Runnable() {
					public void run() {
						progress.dismiss();
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							new AlertDialog.Builder(context)
									.setMessage(R.string.update_error)
									.setPositiveButton(android.R.string.ok, null)
									.show();
						}
					}
				});
			}
		}).start();
	}
}
