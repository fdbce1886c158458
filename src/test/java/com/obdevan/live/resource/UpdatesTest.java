/*
 * Robolectric tests for plug-in and picture updates, served from stub data under
 * stubs/data/chajian/meltavel. Starting LiveActivity should download newer plug-in zips and
 * pictures, save each version in Prefs and load the plug-ins. The tests observe this by reading
 * private fields with LiveTesting.get and polling with waitUntil. Other tests edit the stub
 * picture list, or preset saved versions so nothing should download. One drives LivePlugsTask
 * directly through a ResourceDownloader whose openStream is overridden. Before each test,
 * /sdcard/obdevan is deleted.
 */
package com.obdevan.live.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavinia.gqtvlive.ui.LiveTesting.get;
import static com.quavinia.gqtvlive.ui.LiveTesting.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.ui.LiveActivity;
import com.quavinia.gqtvlive.ui.LiveTesting;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
	/**
	 * The base names of the plug-in jars, each found in the stub zip folders as name/name.jar and
	 * expected in the files directory as name.jar.
	 */
	static final String[] JARS = { "play", "back", "letv", "epg" };
	static final File OBDEVAN = new File("/sdcard/obdevan");
	static final File DATA = new File("stubs/data/chajian/meltavel");

	@Before
	public void clean() {
		// Removes pictures left by an earlier test, so directory listings start out empty.
		delete(OBDEVAN);
	}

	@Test
	public void newerPlugsDownloadUnzipSaveAndLoad() throws Exception {
		LiveActivity a = LiveTesting.start();
		Object loader = get(a, "pluginLoader");
		// These fields are set only once the plug-ins are loaded; letvLoader sits on pluginLoader
		// rather than on the activity.
		waitUntil(() -> get(a, "playerPlugin") != null && get(a, "backPlugin") != null
				&& get(a, "epgPlugin") != null && get(loader, "letvLoader") != null);
		for (String jar : JARS) {
			// Each unpacked jar must equal, byte for byte, the jar in its stub zip folder.
			assertArrayEquals(bytes(new File(DATA, "plugs/zip/" + jar + "/" + jar + ".jar")), bytes(new File(a.getFilesDir(), jar + ".jar")));
		}
		for (String key : new String[] { "plugs", "advertising_plugs", "letv_plugs", "epg_plugs" }) {
			assertEquals("1.0", prefs(a).getString(key, null));
		}
		// The p2p server and MAC address saved alongside the versions are checked too.
		assertEquals("127.0.0.1", prefs(a).getString("p2p_server", null));
		assertEquals("00:11:22:33:44:55", prefs(a).getString("p2p_mac", null));
	}

	@Test
	public void newerPicturesDownloadAndBackDialogShowsAds() throws Exception {
		LiveActivity a = LiveTesting.start();
		waitUntil(() -> get(a, "backDialog") != null && prefs(a).getString("cache_pic", null) != null
				&& prefs(a).getString("start_pic", null) != null);
		assertArrayEquals(bytes(new File(DATA, "picture/zip/start/start.png")), bytes(new File(a.getFilesDir(), "start.png")));
		assertEquals("[ad1.png, ad2.png]", list(new File(OBDEVAN, "advertising")));
		assertEquals("[cache1.png, cache2.png]", list(new File(OBDEVAN, "cache")));
		for (String key : new String[] { "start_pic", "advertising_pic", "cache_pic" }) {
			assertEquals("1.0", prefs(a).getString(key, null));
		}
		assertEquals("http://diy.example/chajian/recommend/apps.xml", prefs(a).getString("apprecommend_flag", null));

		Dialog back = (Dialog) get(a, "backDialog");
		// Sends up to five BACK presses, idling the main looper after each one, and stops as soon
		// as the back dialog shows.
		for (int i = 0; i < 5 && !back.isShowing(); i++) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(back.isShowing());
		// The pictures sit two levels below the content view; there is one child per advertising
		// picture, and the second must hold a loaded bitmap.
		ViewGroup pics = (ViewGroup) ((ViewGroup) ((ViewGroup) back.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(2, pics.getChildCount());
		assertNotNull(((BitmapDrawable) ((ImageView) pics.getChildAt(1)).getDrawable()).getBitmap());
	}

	@Test
	public void shafaNotInstalledOpensItsDownloadLink() throws Exception {
		File list = new File(DATA, "picture/picture.xml");
		String xml = new String(bytes(list), "UTF-8");
		// Switches the guanggao entry's flag to true in the stub list; the original text is
		// written back in finally.
		Files.write(list.toPath(), xml.replace("\"guanggao\" flag=\"false\"", "\"guanggao\" flag=\"true\"").getBytes("UTF-8"));
		Intent[] started = new Intent[1];
		try {
			LiveActivity a = LiveTesting.start();
			// The lambda cannot assign a local variable, so the started intent is kept in a
			// one-slot array.
			waitUntil(() -> (started[0] = shadowOf(a.getApplication()).getNextStartedActivity()) != null);
		} finally {
			Files.write(list.toPath(), xml.getBytes("UTF-8"));
		}
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// The Shafa app is not installed under Robolectric, so its apk link is opened with a VIEW
		// intent.
		assertEquals("http://diy.example/chajian/plugin/shafa/shafa.apk", started[0].getDataString());
	}

	/** Saved versions equal to or above the server's: nothing downloads, the plug-ins load, the saved cache pictures show. */
	@Test
	public void currentVersionsLoadWithoutDownload() throws Exception {
		// Prefs is reset before the versions are written, so they land in the instance the new
		// activity will use.
		Prefs prefs = Prefs.getInstance(reset());
		for (String key : new String[] { "plugs", "letv_plugs", "start_pic", "advertising_pic" }) {
			prefs.putString(key, "1.0");
		}
		for (String key : new String[] { "advertising_plugs", "epg_plugs", "cache_pic" }) {
			// 1.0 equals the stub server's versions and 2.0 is above them, so both sides of the
			// version check are covered.
			prefs.putString(key, "2.0");
		}
		delete(OBDEVAN);
		File cache = new File(OBDEVAN, "cache/cache1.png");
		File ad = new File(OBDEVAN, "advertising/ad0.png");
		cache.getParentFile().mkdirs();
		ad.getParentFile().mkdirs();
		Files.copy(new File(DATA, "picture/zip/cache/cache1.png").toPath(), cache.toPath());
		// ad0.png is a name the server list does not use, so finding it alone later shows that no
		// advertising download ran.
		Files.copy(cache.toPath(), ad.toPath());
		LiveActivity a = LiveTesting.start();
		Object loader = get(a, "pluginLoader");
		waitUntil(() -> get(a, "playerPlugin") != null && get(a, "backPlugin") != null && get(a, "epgPlugin") != null
				&& get(loader, "letvLoader") != null && get(a, "backDialog") != null && (Boolean) get(a, "hasPlugs")
				&& get(a, "currentMedia") != null);
		for (String name : new String[] { "play.jar", "back.jar", "letv.jar", "epg.jar", "start.png" }) {
			assertFalse(name, new File(a.getFilesDir(), name).exists());
		}
		// The cache folder still holds only the preset picture, so no cache download ran.
		assertEquals("[cache1.png]", list(cache.getParentFile()));
		assertEquals("[ad0.png]", list(ad.getParentFile()));

		// DPAD_UP leads the activity to set netPic; it must wrap the first bitmap in plugList and
		// be shown in the cache_pic view.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		waitUntil(() -> get(a, "netPic") != null);
		assertSame(((ArrayList) get(a, "plugList")).get(0), ((BitmapDrawable) get(a, "netPic")).getBitmap());
		assertSame(get(a, "netPic"), ((ImageView) a.findViewById(R.id.cache_pic)).getDrawable());
	}

	/** A zip with folders unzips by file name; a failed or broken download saves no version and loads nothing. */
	@Test
	public void zipUnzipsByNameAndFailureSavesNothing() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		// A folder entry followed by a file inside it checks that unpacking skips folders and
		// keeps only the file name.
		zip.putNextEntry(new ZipEntry("play/"));
		zip.putNextEntry(new ZipEntry("play/play.jar"));
		zip.write("jar".getBytes());
		zip.close();
		// While served[0] is null, the overridden openStream returns null.
		byte[][] served = { null };
		Handler handler = new Handler(Looper.getMainLooper());
		ResourceDownloader downloader = new ResourceDownloader(reset(), handler) {
			@Override
			public InputStream openStream(String link) {
				return served[0] == null ? null : new ByteArrayInputStream(served[0]);
			}
		};
		// run is called directly, so the task finishes on the test thread before the assertions.
		new LivePlugsTask(downloader, "http://diy.example/play.zip", "2.0").run();
		assertNull(Prefs.getInstance(downloader.context).getString("plugs", null));
		// The main looper is not idled, so any message that had been sent would still be queued
		// and visible here.
		assertFalse(handler.hasMessages(174));
		// Cutting the archive to its first 98 bytes gives a broken zip, which must also save no
		// version.
		served[0] = Arrays.copyOf(out.toByteArray(), 98);
		new LivePlugsTask(downloader, "http://diy.example/play.zip", "2.0").run();
		assertNull(Prefs.getInstance(downloader.context).getString("plugs", null));
		assertFalse(handler.hasMessages(174));

		served[0] = out.toByteArray();
		new LivePlugsTask(downloader, "http://diy.example/play.zip", "2.0").run();
		// The folder entry created nothing, so play.jar is the only file.
		assertEquals("[play.jar]", list(downloader.context.getFilesDir()));
		assertEquals("jar", new String(bytes(new File(downloader.context.getFilesDir(), "play.jar"))));
		assertEquals("2.0", Prefs.getInstance(downloader.context).getString("plugs", null));
		assertTrue(handler.hasMessages(174));
	}

	/**
	 * Clears the Prefs singleton and returns the application, so the next Prefs.getInstance starts
	 * fresh.
	 */
	static android.content.Context reset() {
		LiveTesting.reset(Prefs.class, "instance", null);
		return RuntimeEnvironment.getApplication();
	}

	static Prefs prefs(LiveActivity a) {
		return Prefs.getInstance(a);
	}

	static String list(File dir) {
		String[] names = dir.list();
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there
		// and that path is simply deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
