/*
 * Coordinates remote resource downloads. It builds list URLs from values returned by
 * queryMeltavel, parses XML lists of url elements into LinkInfo objects, and starts one worker
 * thread per download. AdvertisingTask and BackPlugsTask receive this object, use its context,
 * handler, dirs and openStream, and report back through handler messages. Before an ad or cache
 * download it creates the obdevan folders under /sdcard and empties the target folder, so each new
 * batch replaces the old one. startUpdates launches the config and picture updaters together.
 */
package com.obdevan.live.resource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.obdevan.live.Meltavel;
import com.obdevan.live.model.LinkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceDownloader {

	private static String tag = "DownloadResourse";
	Context context = null;
	/**
	 * Kept so BackPlugsTask can wake this thread when it is waiting.
	 */
	Thread advertisementTask;
	/**
	 * Set by fetchPictureList: 0 when a guanggao entry has flag true and 1 otherwise; the last
	 * such entry wins.
	 */
	int adFlagState = 1;
	/**
	 * Set to 1 once fetchPictureList sees a startPicture entry, and never reset here.
	 */
	int startPictureFlag = 0;
	private Thread meltavelTask;
	private Thread backPlugsTask;
	private Thread livePlugsTask;
	private Thread letvTask;
	private Thread epgPlugsTask;
	private Meltavel meltavel = null;
	Handler handler = null;
	/**
	 * Holds the folders used by downloads; downloadAdvertising and downloadCacheImages replace its
	 * fields.
	 */
	PictureDirs dirs = null;
	private Thread cacheImagesTask = null;

	/**
	 * This form leaves context, handler, meltavel and dirs null, so the download and URL methods
	 * need the two-argument constructor.
	 */
	public ResourceDownloader() {

	}

	public ResourceDownloader(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
		meltavel = new Meltavel();
		dirs = new PictureDirs(this);
	}

	/**
	 * Each download method starts a new thread and stores it in a field, replacing any earlier
	 * one. Errors from creating or starting it are printed, except in downloadEpgPlugs and
	 * downloadLetv, where they are ignored.
	 */
	public final void downloadBackPlugs(String xmlFile, String args) {

		try {
			backPlugsTask = new BackPlugsTask(this, xmlFile, args);
			backPlugsTask.start();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 构造插件更新xml文件的地址
	 * 
	 * @return 地址字符串
	 */
	private String buildPlugsXmlUrl() {

		// Joins, after an http scheme, the diyHost value, chajian, the meltavel value,
		// plugs/obdevan/new and the plugs.xml value, with slashes between them.
		String link = "http://";
		link += meltavel.queryMeltavel(context, "diyHost", "obdevan");
		link += "/chajian";
		link += "/" + meltavel.queryMeltavel(context, "meltavel", "obdevan");
		link += "/" + "plugs/obdevan/new";
		link += "/" + meltavel.queryMeltavel(context, "plugs.xml", "obdevan");
		return link;
	}

	final void downloadMeltavel(String xmlFile, String args) {

		try {

			meltavelTask = new MeltavelTask(this, xmlFile, args);
			meltavelTask.start();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private String buildPicturesXmlUrl() {

		// Same pattern as the plugin URL, but with picture in place of plugs/obdevan/new and the
		// picture.xml value at the end.
		String link = "http://";
		link += meltavel.queryMeltavel(context, "diyHost", "obdevan");
		link += "/chajian";
		link += "/" + meltavel.queryMeltavel(context, "meltavel", "obdevan");
		link += "/" + "picture";
		link += "/" + meltavel.queryMeltavel(context, "picture.xml", "obdevan");
		return link;
	}

	public final void downloadLivePlugs(String xmlFile, String args) {

		try {

			livePlugsTask = new LivePlugsTask(this, xmlFile, args);
			livePlugsTask.start();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns one LinkInfo per url element, holding link, version, description and flag. Any
	 * failure, such as a null stream or a missing link, version or description attribute, stops
	 * parsing and returns the entries read so far.
	 */
	public final ArrayList fetchPluginList() {

		ArrayList lists = new ArrayList();
		try {

			String xmlFile = buildPlugsXmlUrl();
			InputStream inputStream = fetchStream(xmlFile);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document document = documentBuilder.parse(inputStream);
			NodeList fileNodes = document.getElementsByTagName("url");
			for (int i = 0; i < fileNodes.getLength(); i++) {
				Node file = fileNodes.item(i);
				LinkInfo fileLinkInfo = new LinkInfo();
				fileLinkInfo.setFirst(file.getAttributes()
						.getNamedItem("link").getTextContent());
				fileLinkInfo.setSecond(file.getAttributes()
						.getNamedItem("version").getTextContent());
				fileLinkInfo.setThird(file.getAttributes()
						.getNamedItem("description").getTextContent());
				// flag is read with getAttribute, which gives an empty string when the attribute
				// is absent instead of failing like the other three.
				fileLinkInfo.setFourth(((Element) file).getAttribute("flag"));
				lists.add(fileLinkInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	final void downloadEpgPlugs(String xmlFile, String args) {
		try {

			epgPlugsTask = new EpgPlugsTask(this, xmlFile, args);
			epgPlugsTask.start();
		} catch (Exception e) {

		}
	}

	public final ArrayList fetchPictureList() {

		ArrayList lists = new ArrayList();
		try {

			String xmlFile = buildPicturesXmlUrl();
			InputStream inputStream = fetchStream(xmlFile);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document document = documentBuilder.parse(inputStream);
			NodeList fileNodes = document.getElementsByTagName("url");
			for (int i = 0; i < fileNodes.getLength(); i++) {
				Node file = fileNodes.item(i);
				LinkInfo fileLinkInfo = new LinkInfo();
				// Besides building the list, this sets startPictureFlag and adFlagState as side
				// effects. Here flag is required, so an entry without it ends the loop.
				if (file.getAttributes().getNamedItem("description")
						.getTextContent().equals("startPicture")) {
					startPictureFlag = 1;
				}
				if (file.getAttributes().getNamedItem("description")
						.getTextContent().equals("guanggao")) {
					if (file.getAttributes().getNamedItem("flag")
							.getTextContent().equals("true")) {
						adFlagState = 0;
					} else {
						adFlagState = 1;
					}
				}

				fileLinkInfo.setFirst(file.getAttributes()
						.getNamedItem("link").getTextContent());
				fileLinkInfo.setSecond(file.getAttributes()
						.getNamedItem("version").getTextContent());
				fileLinkInfo.setThird(file.getAttributes()
						.getNamedItem("description").getTextContent());
				fileLinkInfo.setFourth(file.getAttributes()
						.getNamedItem("flag").getTextContent());
				lists.add(fileLinkInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	public final void downloadLetv(String xmlFile, String args) {

		try {

			letvTask = new LetvTask(this, xmlFile, args);
			letvTask.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the whole response into memory and decodes it with the platform default charset. It
	 * then re-encodes the text as UTF-8 and returns it as an in-memory stream. Connect and read
	 * timeouts are 10 seconds each, and any failure returns null.
	 */
	public InputStream fetchStream(String uri)
			throws UnsupportedEncodingException {

		InputStream inputStream = null;
		try {
			URL path = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) path.openConnection();
			conn.setDoInput(true);

			// 设置超时时间为10秒
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);

			inputStream = conn.getInputStream();
			byte[] buffer = new byte[1];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				if (inputStream.read(buffer) == -1) {
					break;
				}
				byteArrayOutputStream.write(buffer[0]);
			}
			inputStream.close();
			String contents = byteArrayOutputStream.toString();
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					contents.getBytes("UTF-8"));
			return byteArrayInputStream;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empties the advertising folder before starting AdvertisingTask, which writes into
	 * dirs.advertisingDir, so this folder setup has to run first.
	 */
	public void downloadAdvertising(LinkInfo advertisingLinkInfo) {

		dirs.sdcardDir = new File(File.separator + "sdcard");
		if (!dirs.sdcardDir.exists()) {
			dirs.sdcardDir.mkdirs();
		}
		dirs.obdevanDir = new File(dirs.sdcardDir + File.separator,
				"obdevan");
		if (!dirs.obdevanDir.exists()) {
			dirs.obdevanDir.mkdirs();
		}
		dirs.advertisingDir = new File(dirs.obdevanDir
				+ File.separator, "advertising");
		if (!dirs.advertisingDir.exists()) {
			dirs.advertisingDir.mkdirs();
		}

		String[] advertisingLists = dirs.advertisingDir.list();
		if (advertisingLists != null) {
			for (int i = 0; i < advertisingLists.length; i++) {
				File advertising = new File(dirs.advertisingDir
						+ File.separator, advertisingLists[i]);
				advertising.delete();
			}
		}

		advertisementTask = new AdvertisingTask(this, advertisingLinkInfo);
		advertisementTask.start();
	}

	/**
	 * Same folder preparation for the cache folder, then starts CacheDownloadTask with the given
	 * URL and args.
	 */
	public void downloadCacheImages(String xmlFile, String args) {

		dirs.sdcardDir = new File(File.separator + "sdcard");
		if (!dirs.sdcardDir.exists()) {
			dirs.sdcardDir.mkdirs();
		}
		dirs.obdevanDir = new File(dirs.sdcardDir + File.separator,
				"obdevan");
		if (!dirs.obdevanDir.exists()) {
			dirs.obdevanDir.mkdirs();
		}
		dirs.cacheDir = new File(dirs.obdevanDir + File.separator,
				"cache");
		if (!dirs.cacheDir.exists()) {
			dirs.cacheDir.mkdirs();
		}

		String[] cacheLists = dirs.cacheDir.list();
		if (cacheLists != null) {
			for (int i = 0; i < cacheLists.length; i++) {
				File cache = new File(dirs.cacheDir + File.separator,
						cacheLists[i]);
				cache.delete();
			}
		}

		cacheImagesTask = new CacheDownloadTask(this, xmlFile, args);
		cacheImagesTask.start();
	}

	/**
	 * True whenever an active network is reported, whether or not it is connected yet.
	 */
	public boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Unlike fetchStream, this returns the live connection stream without buffering, or null on
	 * failure, and the caller must close it.
	 */
	public InputStream openStream(String link) {

		InputStream inputStream = null;
		try {
			URL path = new URL(link);
			HttpURLConnection conn = (HttpURLConnection) path.openConnection();
			conn.setDoInput(true);
			// 设置超时时间为10秒
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			inputStream = conn.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * Starts both updaters without waiting for either to finish.
	 */
	public void startUpdates() {

		new ConfigUpdater(this).start();
		new PictureUpdater(this).start();
	}

	
}
