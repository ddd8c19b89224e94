/*
 * Fetches the React Native bundle and replaces index.js in the app files directory only when the
 * server reports a change. The stored ETag is sent as If-None-Match, so only a 200 response
 * triggers a download, and other codes leave the bundle and ETag untouched. The body goes to
 * download_index.js first and is renamed over index.js only after the whole stream is read. The
 * new ETag is saved only after that rename.
 */
package com.belrerix.ekuaibao.reactnative;

import android.content.Context;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.log.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReactBundleUpdater {
	public static void downloadBundle(Context context) {
		// The host comes from the ekb.bundle system property, with a built-in default, and the
		// version parameter carries the device id.
		String url = System.getProperty("ekb.bundle", "https://www.bundle-host.example") + "/mall/react/getBundle.php?platform=android&version=" +
				DeviceUtils.getDeviceId(context.getApplicationContext());
		File downloadFile = new File(context.getFilesDir(), "download_index.js");
		File outputFile = new File(context.getFilesDir(), "index.js");

		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.addRequestProperty("If-None-Match", AppPreferences.getInstance().getLatestEtagValue());

			if (urlConnection.getResponseCode() == 200) {
				String newEtag = urlConnection.getHeaderField("ETag");

				if (downloadFile.exists()) {
					downloadFile.delete();
				}

				try {
					InputStream inputStream = urlConnection.getInputStream();
					byte data[] = new byte[1024];
					int count;
					OutputStream outputStream = new FileOutputStream(downloadFile);
					while ((count = inputStream.read(data)) != -1) {
						outputStream.write(data, 0, count);
					}

					outputStream.close();
					inputStream.close();

					if (outputFile.exists()) {
						outputFile.delete();
					}

					downloadFile.renameTo(outputFile);

					AppPreferences.getInstance().setLatestEtagValue(newEtag);

				} catch (IOException e) {
					e.printStackTrace();
					// A failed copy removes the partial temp file, leaving index.js and the saved
					// ETag as they were.
					downloadFile.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
