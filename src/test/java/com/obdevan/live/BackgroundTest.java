/*
 * Robolectric tests for the background parts: the update service, the boot receiver and the
 * uncaught-exception handler. The service test starts the stub ContentServer and clears the Prefs
 * singleton through reflection. It then waits until all six version keys appear in play_file and
 * checks where each file landed. The boot test sends BOOT_COMPLETED with start_flag 1 and then 0.
 * The crash test throws on a fresh thread and checks the report file, the toast and the process
 * kill.
 */
package com.obdevan.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavinia.gqtvlive.ui.LiveTesting.waitUntil;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.obdevan.live.crash.CrashHandler;
import com.obdevan.live.resource.Prefs;
import com.obdevan.live.service.PlugsService;
import com.quavinia.gqtvlive.stub.ContentServer;
import com.quavinia.gqtvlive.ui.LiveActivity;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/** The started service downloads the newer plug-ins and pictures, binds, and stops. */
	@Test
	public void serviceDownloadsNewerPlugsAndPictures() throws Exception {
		ContentServer.start();
		// Nulling the static instance makes Prefs build again against this test's application
		// instead of one kept from an earlier test.
		field(Prefs.class, "instance").set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("play_file", Context.MODE_PRIVATE);
		String[] keys = { "plugs", "advertising_plugs", "letv_plugs", "start_pic", "advertising_pic", "cache_pic" };

		ServiceController<PlugsService> controller = Robolectric.buildService(PlugsService.class).create().startCommand(0, 1);
		// The wait checks only that every key is present; each value is checked afterwards.
		waitUntil(() -> prefs.getAll().keySet().containsAll(Arrays.asList(keys)));

		for (String key : keys) {
			// The key is passed as the assertion message, so a failure names the version that
			// differs.
			assertEquals(key, "1.0", prefs.getString(key, null));
		}
		String[] files = app.getFilesDir().list();
		Arrays.sort(files);
		// Plug-ins and the start picture go to the private files directory, while advertising and
		// cache pictures go under /sdcard/obdevan.
		assertEquals("[back.jar, letv.jar, play.jar, start.png]", Arrays.toString(files));
		assertTrue(new File("/sdcard/obdevan/advertising/ad1.png").exists());
		assertTrue(new File("/sdcard/obdevan/cache/cache1.png").exists());
		controller.destroy();
	}

	/** BOOT_COMPLETED starts PlugsService, and LiveActivity only with start_flag 1. */
	@Test
	public void bootStartsServiceAndLiveWhenAutostartOn() {
		Application app = RuntimeEnvironment.getApplication();
		// Two passes, flag 1 then 0; each pass takes its started service and activity off the
		// shadow queue, so the second pass sees only its own.
		for (int flag = 1; flag >= 0; flag--) {
			app.getSharedPreferences("play_file", Context.MODE_PRIVATE).edit().putInt("start_flag", flag).commit();
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			// Idling the main looper delivers the broadcast before the started intents are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PlugsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			Intent live = shadowOf(app).getNextStartedActivity();
			if (flag == 1) {
				assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
			} else {
				assertNull(live);
			}
		}
	}

	/** An uncaught exception writes /sdcard/error.txt, toasts and kills the process. */
	@Test
	public void uncaughtExceptionIsLoggedToastedAndKills() throws Exception {
		File error = new File("/sdcard/error.txt");
		// The old report is deleted first, so reading it later proves this crash wrote it.
		error.delete();
		try {
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			thread.start();
			// The default handler runs on the crashing thread, so join ensures the report is
			// written before it is read.
			thread.join();

			String text = new String(Files.readAllBytes(error.toPath()), "UTF-8");
			// (?s) lets .* span the stack-trace lines; the report must start with time: and
			// digits, then the exception, then a frame from this test.
			assertTrue(text, text.matches("(?s)time:\\d+\njava.lang.IllegalStateException: crash\n\tat com.obdevan.live.BackgroundTest.*"));
			assertTrue(text, text.contains("\nMODEL=robolectric\n"));
			// The kill is polled for rather than asserted at once, because it may come after the
			// write.
			waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
			assertEquals("程序挂掉了", ShadowToast.getTextOfLatestToast());
		} finally {
			// Without this, later uncaught exceptions in the same JVM would still go to
			// CrashHandler and kill the process.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
