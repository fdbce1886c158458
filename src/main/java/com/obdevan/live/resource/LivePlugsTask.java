/*
 * Background worker that downloads the live plug-in zip and writes each file entry into the app's
 * private files directory, keyed only by its last path segment. The version goes under "plugs",
 * and message 174 goes to the downloader's handler, only after the whole archive has unpacked. An
 * IOException while reading entries returns early, so a truncated zip saves no version.
 */
package com.obdevan.live.resource;

import android.content.Context;

import com.obdevan.live.task.ConditionalWorker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 直播插件：下载压缩包解压到files目录
 */
class LivePlugsTask extends ConditionalWorker {

	final ResourceDownloader loader;
	String url = null;
	String version = null;

	public LivePlugsTask(ResourceDownloader aloader, String aurl, String aversion) {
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
			// A null stream from openStream makes this constructor throw; the outer catch swallows
			// it, so no version is saved and no message is sent.
			ZipInputStream zipStream = new ZipInputStream(inputStream);
			FileOutputStream os;
			try {
				ZipEntry entry;
				// Folder entries are skipped and prefixes dropped: "play/play.jar" is written as
				// files/play.jar, and a later entry with the same file name replaces an earlier
				// one.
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
					// openFileOutput with MODE_PRIVATE replaces any existing file of that name in
					// the files directory.
					os = loader.context.openFileOutput(filename, Context.MODE_PRIVATE);
					os.write(bytes);
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				zipStream.close();
			}
			// Saving the version last means a failed unpack keeps the old version, so the next
			// check tries the download again.
			Prefs.getInstance(loader.context).putString("plugs", String.valueOf(version));
			loader.handler.sendEmptyMessage(174);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
