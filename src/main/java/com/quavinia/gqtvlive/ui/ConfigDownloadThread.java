package com.quavinia.gqtvlive.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.obdevan.live.task.CallbackTask;

/**
 * Downloads a config file into the files directory, then tells the main
 * handler with the given message; sends nothing when the download fails.
 */
class ConfigDownloadThread extends Thread {
	final LiveActivity activity;
	private final String url;
	private final String fileName;
	private final int what;

	ConfigDownloadThread(LiveActivity activity, String url, String fileName, int what) {
		this.activity = activity;
		this.url = url;
		this.fileName = fileName;
		this.what = what;
	}

	@Override
	public void run() {
		try (InputStream input = CallbackTask.openConnection(url).getInputStream();
				FileOutputStream output = new FileOutputStream(new File(activity.getFilesDir(), fileName))) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			// Closed before the message is sent, so the file is complete when the handler reads
			// it. The second close by try-with-resources has no further effect.
			output.close();
			activity.mainHandler.sendEmptyMessage(what);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
