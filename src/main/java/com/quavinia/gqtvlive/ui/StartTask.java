package com.quavinia.gqtvlive.ui;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * Finds the first mounted removable volume (the USB drive) for the DIY
 * "U盘" button.
 */
class StartTask extends Thread {
	final LiveActivity activity;

	StartTask(LiveActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the first volume that is both removable and mounted, then stops. If there is none,
	 * usbPath keeps its earlier value.
	 */
	@Override
	public void run() {
		StorageManager manager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : manager.getStorageVolumes()) {
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
				activity.usbPath = volume.getDirectory().getPath();
				return;
			}
		}
	}
}
