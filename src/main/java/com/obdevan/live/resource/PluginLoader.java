/*
 * Loads plugin code from play.jar, back.jar, letv.jar and epg.jar in the app's files directory,
 * with one DexClassLoader per jar and a shared private dex folder for optimized output, and builds
 * plugin objects from them by reflection. getPlay, getBack and getEpg need the loader that
 * loadPlay, loadBack or loadEpg creates first. Without it they catch the failure and return the
 * previous instance or null. The class also decodes images from the obdevan advertising and cache
 * folders on external storage into bitmaps.
 */
package com.obdevan.live.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltavel.interfaces.IBack;
import com.meltavel.live.parser.ILetv;
import com.meltavel.live.parser.IMaked;
import com.meltavel.live.parser.IPlay;
import com.meltavel.plugs.IEpg;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginLoader {
	private String tag = PluginLoader.class.getSimpleName();
	String leServiceName = "com.letv.pp.service.LeService";
	String playClassName = "com.meltavel.live.tv.PlayImp";
	String makedClassName = "com.meltavel.live.tv.MakedTV";
	String backClassName = "com.meltavel.back.BackWidget";
	String epgClassName = "com.meltavel.plugs.DownEpg";

	private Context context = null;
	private Class playClass, backClass;
	private Class epgClass = null;
	private DexClassLoader playLoader, letvLoader, backLoader;
	private IPlay play = null;
	private ILetv letvPlugin = null;
	private IMaked maked = null;
	private IBack back = null;
	private IEpg epg = null;

	/**
	 * Created by whichever load method runs first and reused by the rest.
	 */
	private File dexDir = null;

	private DexClassLoader epgLoader = null;

	public PluginLoader(Context context) {

		this.context = context;
	}

	/**
	 * 获取back xxxx.jar的存放路径
	 */
	private File getBackJar() {

		// The files directory path plus a separator is used as the parent, which gives
		// files/back.jar.
		File backDir = new File(context.getFilesDir() + File.separator,
				"back.jar");
		return backDir;
	}

	/**
	 * 获取play xxxx.jar的存放路径
	 */
	private File getPlayJar() {

		File backDir = new File(context.getFilesDir() + File.separator,
				"play.jar");
		return backDir;
	}

	/**
	 * 获取letv xxxx.jar的存放路径
	 */
	private File getLetvJar() {

		File backDir = new File(context.getFilesDir() + File.separator,
				"letv.jar");
		return backDir;
	}

	/***
	 * 获取epg
	 */
	private File getEpgJar() {

		File epgDir = new File(context.getFilesDir() + File.separator,
				"epg.jar");
		return epgDir;

	}

	/**
	 * 返回一个实现了IPlay接口的实例。
	 */
	public IPlay getPlay() {

		try {
			// Each call loads the class again and builds a new instance through its Context
			// constructor, which replaces the cached play field.
			playClass = playLoader.loadClass(playClassName);
			play = (IPlay) playClass.getConstructor(Context.class)
					.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return play;
	}

	/**
	 * 返回一个实现了IBack接口的实例。
	 */
	public IBack getBack() {

		try {
			backClass = backLoader.loadClass(backClassName);
			back = (IBack) backClass.getConstructor(Context.class)
					.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	/**
	 * 返回一个实现了IEpg接口的实例。
	 */
	public IEpg getEpg() {

		try {
			// Unlike getPlay and getBack, this also logs success or the exception message.
			epgClass = epgLoader.loadClass(epgClassName);
			epg = (IEpg) epgClass.getConstructor(Context.class).newInstance(
					context);
			Logger.info(tag, "find epg success...");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "epgException==" + e.getMessage());
		}
		return epg;
	}

	/**
	 * 加载play.jar包.
	 */
	public void loadPlay() {

		if (dexDir == null) {
			// getDir creates the dex folder in private mode if it does not exist yet.
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}
		// The loader is built once and reused on later calls. Its parent is the app's own class
		// loader, so plugin classes can see app types such as IPlay.
		if (playLoader == null) {
			playLoader = new DexClassLoader(getPlayJar().getAbsolutePath(),
					dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}

	/**
	 * 加载back.jar的数据
	 */
	public void loadBack() {
		if (dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}
		if (backLoader == null) {
			backLoader = new DexClassLoader(getBackJar().getAbsolutePath(),
					dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}

	/**
	 * 加载letv.jar包.
	 */
	public void loadLetv() {

		if (dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}
		if (letvLoader == null) {
			letvLoader = new DexClassLoader(getLetvJar().getAbsolutePath(),
					dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}

	/**
	 * 加载epg.jar包
	 **/
	public void loadEpg() {
		if (dexDir == null) {
			dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		}
		if (epgLoader == null) {
			epgLoader = new DexClassLoader(getEpgJar().getAbsolutePath(),
					dexDir.getAbsolutePath(), null, context.getClassLoader());
		}

	}

	/**
	 * Maps each file name in the advertising folder to its decoded bitmap. A file that fails to
	 * open is skipped silently, and one that cannot be decoded maps to null, because decodeStream
	 * returns null.
	 */
	public HashMap loadAdvertisingPictures() {
		HashMap hashMap = new HashMap();

		File sdcardDir = new File(File.separator + "sdcard");
		File obdevanDir = new File(sdcardDir + File.separator, "obdevan");
		File advertisingDir = new File(obdevanDir + File.separator,
				"advertising");
		// list() returns null when the folder is missing, which gives an empty map.
		String[] advertisingLists = advertisingDir.list();
		if (advertisingLists != null) {
			for (int i = 0; i < advertisingLists.length; i++) {
				Bitmap bitmap;
				File advertisingPicture = new File(advertisingDir
						+ File.separator, advertisingLists[i]);
				try {
					InputStream is = new FileInputStream(advertisingPicture);
					bitmap = BitmapFactory.decodeStream(is);
					hashMap.put(advertisingLists[i], bitmap);
					is.close();
				} catch (Exception e) {

				}
			}
			return hashMap;
		} else {
			return hashMap;
		}
	}

	/**
	 * Returns bitmaps from the cache folder in list() order, without their file names. A file that
	 * cannot be opened is skipped, and one that cannot be decoded adds null.
	 */
	public ArrayList loadCachedPictures() {
		ArrayList mCacheImages = new ArrayList();

		File sdcardDir = new File(File.separator + "sdcard");
		File obdevanDir = new File(sdcardDir + File.separator, "obdevan");
		File cacheDir = new File(obdevanDir + File.separator, "cache");
		String[] cacheLists = cacheDir.list();
		if (cacheLists != null) {
			for (int i = 0; i < cacheLists.length; i++) {
				FileInputStream advertisingPictureStream = null;
				File advertisingPicture = new File(cacheDir + File.separator,
						cacheLists[i]);
				try {
					advertisingPictureStream = new FileInputStream(
							advertisingPicture);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					continue;
				}
				mCacheImages.add(BitmapFactory
						.decodeStream(advertisingPictureStream));
			}
		}
		return mCacheImages;
	}
}
