/*
 * Holds the folders used for picture downloads, tied to the ResourceDownloader that owns them;
 * each folder is null until assigned.
 */
package com.obdevan.live.resource;

import java.io.File;

/**
 * 下载图片用到的目录
 */
class PictureDirs {

	final ResourceDownloader owner;
	File sdcardDir = null;
	File obdevanDir = null;
	File advertisingDir = null;
	File cacheDir = null;

	PictureDirs(ResourceDownloader owner) {
		this.owner = owner;
	}
}
