/*
 * Downloads a zip archive through the service and writes every file entry flat into the app's
 * private files directory. It then records the given version under the "start_pic" preference key.
 * canRun always returns true, so the worker has no precondition.
 */
package com.obdevan.live.service;

import android.content.Context;

import com.obdevan.live.resource.Prefs;
import com.obdevan.live.task.ConditionalWorker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包下载后解压缩
 * 
 * 
 */
class ZipDownloadTask extends ConditionalWorker {

	final PlugsService service;
	String url = null;
	String version = null;

	ZipDownloadTask(PlugsService service, String url, String version) {
		this.service = service;
		this.url = url;
		this.version = version;
	}

	@Override
	public boolean canRun() {
		return true;
	}

	@Override
	public void doWork() {
		try {
			// 下载压缩文件
			InputStream in = service.openStream(url);

			ZipInputStream zin = new ZipInputStream(in);

			try {
				ZipEntry entry = null;

				while ((entry = zin.getNextEntry()) != null) {
					// 判断是否目录
					if (entry.isDirectory()) {
						continue;
					} else {
						String filename = entry.getName();
						// 解析文件名，如Images/a/1.jpg，只保存1.jpg
						String[] filenameSpl = filename.split("/");
						// Entries with the same last name overwrite each other in one private
						// file, and the later entry wins.
						filename = filenameSpl[filenameSpl.length - 1];

						// 读取Entry内容
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int readByte = 0;
						// read returns -1 at the end of the current entry, so each entry is
						// buffered whole in memory before it is written.
						while ((readByte = zin.read(buffer)) != -1) {
							baos.write(buffer, 0, readByte);
						}

						byte[] bytes = baos.toByteArray();
						baos.close();

						// 写到文件
						FileOutputStream output = service.context.openFileOutput(
								filename, Context.MODE_PRIVATE);
						output.write(bytes);
						output.close();
					}
				}

				zin.close();
				in.close();
				// Reached only if every entry was written without an exception, so a failed
				// download leaves the old version stored.
				Prefs.getInstance(service.context).putString("start_pic", version + "");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				zin.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
	}

}
