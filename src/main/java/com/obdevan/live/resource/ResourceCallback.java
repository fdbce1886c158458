package com.obdevan.live.resource;

import java.io.File;

/**
 * 下载图片用到的目录
 */
class ResourceCallback {

	final ResourceDownloader owner;
	File sdcardDir = null;
	File obdevanDir = null;
	File advertisingDir = null;
	File cacheDir = null;

	ResourceCallback(ResourceDownloader owner) {
		this.owner = owner;
	}
}
