/*
 * Worker thread that downloads a zip archive from a URL and saves each non-directory entry, by its
 * base name, as a private file in the app's internal storage. When extraction succeeds it records
 * the version in preferences under advertising_plugs and sends empty message 178 to the owner's
 * handler. Afterwards onFinish wakes the owner's advertisement thread if that thread is waiting on
 * its own monitor.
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

class BackPlugsTask extends ConditionalWorker {

	String url = null;
	String version = null;

	final ResourceDownloader owner;

	/**
	 * args is kept as the version string that is recorded after a successful download.
	 */
	public BackPlugsTask(ResourceDownloader owner, String url, String args) {

		this.owner = owner;
		this.url = url;
		this.version = args;
	}

	@Override
	public boolean canRun() {

		return true;
	}

	@Override
	public void onFinish() {
		if (owner.advertisementTask != null) {
			if (owner.advertisementTask.getState() == Thread.State.WAITING) {
				synchronized (owner.advertisementTask) {
					owner.advertisementTask.notify();
				}
			}
		}
	}

	@Override
	public void doWork() {

		try {

			InputStream inputStream = owner.openStream(url);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			try {
				
				ZipEntry zipEntry = null;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					
					if (!zipEntry.isDirectory()) {
						
						String entryName = zipEntry.getName();
						String[] array = entryName.split("/");
						int len = array.length;
						String name = array[len - 1];
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int ch = 0;
						while ((ch = zipInputStream.read(buf)) != -1) {

							out.write(buf, 0, ch);
						}
						byte[] b = out.toByteArray();
						out.close();
						FileOutputStream fos = owner.context.openFileOutput(name, Context.MODE_PRIVATE);
						fos.write(b);
						fos.close();
					}
				}
			
			} catch (IOException e) {
				
				e.printStackTrace();
				// An IO error during extraction skips both the preference and the message, while
				// finally still closes the zip stream.
				return;
			} finally {

				zipInputStream.close();
			}

			String local = String.valueOf(version);
			Prefs.getInstance(owner.context).putString("advertising_plugs", local);
			owner.handler.sendEmptyMessage(178);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
