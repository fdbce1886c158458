/*
 * Worker thread that downloads a zip archive from the LinkInfo's first value. It writes each
 * non-directory entry, under its base name alone, into the owner's advertising directory. Once the
 * whole archive is read, it stores the LinkInfo's second value in preferences under
 * advertising_pic and sends message 177, carrying the LinkInfo, to the owner's handler. Any
 * exception is printed and ends the work, so after a failure neither the preference nor the
 * message is set.
 */
package com.obdevan.live.resource;

import android.os.Message;

import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.task.ConditionalWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AdvertisingTask extends ConditionalWorker {

	final ResourceDownloader owner;
	LinkInfo advertisingLinkInfo = null;

	AdvertisingTask(ResourceDownloader owner, LinkInfo ad) {

		this.owner = owner;
		this.advertisingLinkInfo = ad;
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

			InputStream inputStream = owner.openStream(advertisingLinkInfo
					.getFirst());
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {
					String entryName = zipEntry.getName();
					// Only the last path segment is kept, so an entry a/b/logo.png is saved as
					// logo.png, and two entries with the same base name overwrite each other.
					String[] array = entryName.split("/");
					int len = array.length;
					String name = array[len - 1];
					ByteArrayOutputStream advertisingOutputStream = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int ch = 0;
					// read returns -1 at the end of the current entry, not of the archive, so this
					// copies exactly one entry.
					while ((ch = zipInputStream.read(buf)) != -1) {
						advertisingOutputStream.write(buf, 0, ch);
					}
					byte[] advertisingPicture = advertisingOutputStream
							.toByteArray();
					advertisingOutputStream.close();
					File advertisingFile = new File(
							owner.dirs.advertisingDir + File.separator, name);
					if (advertisingFile.isDirectory()) {
						if (!advertisingFile.exists()) {
							advertisingFile.mkdirs();
						}
					} else {
						if (!advertisingFile.exists()) {
							advertisingFile.createNewFile();
						}
					}
					if (!advertisingFile.getParentFile().exists()) {
						advertisingFile.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(advertisingFile);
					fos.write(advertisingPicture);
					fos.close();
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
			inputStream.close();
			String local = String.valueOf(advertisingLinkInfo.getSecond());
			Prefs.getInstance(owner.context).putString("advertising_pic", local);
			Message message = new Message();
			message.what = 177;
			message.obj = advertisingLinkInfo;
			owner.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
