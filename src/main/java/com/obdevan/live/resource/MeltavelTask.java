/*
 * Downloads a zip from the url and writes each file entry into the app's private files area under
 * its base name. It then sends message 175 carrying the loader's adFlagState and stores the
 * version under "start_pic". The message goes out before the version is saved.
 */
package com.obdevan.live.resource;

import android.content.Context;
import android.os.Message;

import com.obdevan.live.task.ConditionalWorker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class MeltavelTask extends ConditionalWorker {

	final ResourceDownloader loader;
	String url = null;
	String version = null;

	MeltavelTask(ResourceDownloader aloader, String aurl, String aversion) {
		loader = aloader;
		url = aurl;
		version = aversion;
	}

	@Override
	public boolean canRun() {
		return true;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void doWork() {
		try {
			InputStream inputStream = loader.openStream(url);
			ZipInputStream zipStream = new ZipInputStream(inputStream);
			try {
				ZipEntry entry = null;
				while ((entry = zipStream.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}
					String filename = entry.getName();
					String[] parts = filename.split("/");
					filename = parts[parts.length - 1];
					ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = zipStream.read(buffer)) != -1) {
						bytestream.write(buffer, 0, len);
					}
					byte[] bytes = bytestream.toByteArray();
					bytestream.close();
					FileOutputStream os = loader.context.openFileOutput(filename, Context.MODE_PRIVATE);
					os.write(bytes);
					os.close();
				}
				zipStream.close();
				inputStream.close();
				// 通知播放开机画面
				Message msg = new Message();
				msg.what = 175;
				// arg1 holds adFlagState as read at this moment, and PictureUpdater sends the same
				// 175 with the same arg1 when no download is needed.
				msg.arg1 = loader.adFlagState;
				loader.handler.sendMessage(msg);
				Prefs.getInstance(loader.context).putString("start_pic", String.valueOf(version));
				// Returning here skips the catch, and the finally still closes the zip stream
				// again.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				zipStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
