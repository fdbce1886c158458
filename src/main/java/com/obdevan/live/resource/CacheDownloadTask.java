/*
 * Downloads a zip from the url through the loader and writes each file entry flat into the
 * loader's cache directory. After that it stores the version under "cache_pic" and sends message
 * 205 to the loader's handler. Any exception is printed, and then neither the version nor the
 * message is produced.
 */
package com.obdevan.live.resource;

import com.obdevan.live.task.ConditionalWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CacheDownloadTask extends ConditionalWorker {

	final ResourceDownloader loader;
	String url = null;
	String version = null;

	CacheDownloadTask(ResourceDownloader aloader, String aurl, String aversion) {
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
			ZipEntry entry = null;
			while ((entry = zipStream.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				String filename = entry.getName();
				String[] parts = filename.split("/");
				// Only the last path segment is kept, so "img/a/b.png" becomes "b.png", and
				// entries that share a base name overwrite each other.
				filename = parts[parts.length - 1];
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				// read returns -1 at the end of the current entry, not at the end of the whole
				// archive.
				while ((len = zipStream.read(buffer)) != -1) {
					bytestream.write(buffer, 0, len);
				}
				byte[] bytes = bytestream.toByteArray();
				bytestream.close();
				File file = new File(loader.dirs.cacheDir + File.separator, filename);
				if (file.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
				} else if (!file.exists()) {
					file.createNewFile();
				}
				// FileOutputStream below needs the parent directory to exist.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream os = new FileOutputStream(file);
				os.write(bytes);
				os.close();
			}
			zipStream.close();
			inputStream.close();
			Prefs.getInstance(loader.context).putString("cache_pic", String.valueOf(version));
			loader.handler.sendEmptyMessage(205);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
