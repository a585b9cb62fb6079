/*
 * Downloads a patch on a background thread and records it on the main thread. doInBackground
 * streams the patch URL into files/patch/patch_<id>.jar and sets the file path on the PatchData.
 * onPostExecute then saves that PatchData to UserSession. Any failure returns null, so nothing is
 * saved.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calronix.android.codelibrary.utils.Logger;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.data.PatchData;
import com.obdavex.cook.session.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载热修复补丁到应用的文件目录；下载完成后把补丁（含文件路径）存入 UserSession，下次启动时加载
 */
public class PatchDownloadTask extends AsyncTask<PatchData, Void, PatchData> {

	private static final String TAG = "PatchDownloadTask";

	private final Context context;

	public PatchDownloadTask(Context context) {
		// Keeps the application context, so a running download does not keep the caller's activity
		// alive.
		this.context = context.getApplicationContext();
	}

	@Override
	protected PatchData doInBackground(PatchData... patches) {
		PatchData patch = patches[0];
		if (patch == null || TextUtils.isEmpty(patch.getPatchUrl())) {
			return null;
		}
		File dir = new File(context.getFilesDir(), "patch");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The file name depends only on the patch id, so downloading the same id again overwrites
		// the earlier file.
		File file = new File(dir, "patch_" + patch.getPatchId() + ".jar");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ApiUrls.toUrl(patch.getPatchUrl())).openConnection();
			// Connect timeout is 10 s and read timeout is 30 s. A stalled download raises an
			// IOException, which the catch below treats as a failure, as it does any status other
			// than 200.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
			patch.setPatchFile(file.getAbsolutePath());
			return patch;
		} catch (IOException e) {
			Logger.d(TAG, "download failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(PatchData patch) {
		if (patch != null) {
			UserSession.savePatchData(patch);
		}
	}
}
