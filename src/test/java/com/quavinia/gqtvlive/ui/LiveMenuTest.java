/*
 * Robolectric tests of LiveActivity's menu, custom-channel dialog, scrolling news, programme
 * guide, back and quit dialogs, and no-network handling. The helpers drive the activity like a
 * remote. press sends key pairs to the showing dialog, or else to the activity, and lets 300 ms
 * pass per key; menu opens the menu when needed and clicks a row and a choice. leave and exit end
 * the app while a temporary SecurityManager blocks System.exit, so the test keeps running. Tests
 * that check saved preferences call leave first and read the values back afterwards.
 */
package com.quavinia.gqtvlive.ui;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.quavinia.gqtvlive.ui.LiveTesting.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import com.obdevan.live.playlist.NetMedia;
import com.obdevan.live.resource.Prefs;
import com.quavinia.gqtvlive.R;

@RunWith(RobolectricTestRunner.class)
public class LiveMenuTest {

	@Test
	public void favourites() {
		LiveActivity a = startShown();
		// Menu row 0 adds the playing channel to favourites; a second add is refused with a toast.
		menu(a, 0, -1);
		assertEquals("CCTV-1 综合收藏成功", toast());
		menu(a, 0, -1);
		assertEquals("CCTV-1 综合已在收藏中", toast());
		// Back closes the menu and Up moves to the next channel, which becomes a second favourite.
		press(a, KEYCODE_BACK, KEYCODE_DPAD_UP);
		menu(a, 0, -1);
		press(a, KEYCODE_BACK);
		assertEquals(2, group(a, 0).size());
		// Centre, Left, Up, Right and Centre play the first entry of the favourites group, and
		// Back closes the panel; row 0 then removes that channel instead of adding it.
		press(a, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
		menu(a, 0, -1);
		assertEquals("CCTV-1 综合删除成功", toast());
		press(a, KEYCODE_BACK);
		assertEquals("CCTV-2 财经", group(a, 0).get(0).getChannelName());
		leave(a);
		// The remaining favourites are saved under favorite_flag after leaving.
		assertEquals("1,1,CCTV-2 财经", Prefs.getInstance(a).getString("favorite_flag", null));
	}

	@Test
	public void menuSettingsAndClosing() {
		LiveActivity a = startShown();
		// The video starts as wide as DisplaySettings.screenWidth; row 1 choice 0 sets it to 1280.
		assertEquals(DisplaySettings.screenWidth, a.videoView.getLayoutParams().width);
		menu(a, 1, 0);
		assertEquals(1280, a.videoView.getLayoutParams().width);
		menu(a, 2, 1);
		// Row 2 choice 1 sets the static epgInterval to 3; row 3 choice 1 is confirmed by a toast
		// and saved as start_flag 1.
		assertEquals(3, DisplaySettings.epgInterval);
		menu(a, 3, 1);
		assertEquals("开机自启已打开", toast());
		press(a, KEYCODE_BACK, KEYCODE_BACK);
		assertFalse(a.menuDialog.isShowing());
		press(a, KEYCODE_MENU);
		// Counting press's own 300 ms, the menu is still open 5.8 s after the key and closed by
		// 6.4 s, so it closes itself in between.
		idle(5500);
		assertTrue(a.menuDialog.isShowing());
		idle(600);
		assertFalse(a.menuDialog.isShowing());
		leave(a);
		assertEquals(1, Prefs.getInstance(a).getInt("start_flag", 0));
	}

	@Test
	public void diyByNumberLocalFileAndUsb() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A temporary directory holding obdevan/userdiy.txt is registered below with
		// StorageManager as a removable, mounted volume.
		File usb = Files.createTempDirectory("usb").toFile();
		new File(usb, "obdevan").mkdirs();
		Files.writeString(new File(usb, "obdevan/userdiy.txt").toPath(), "U盘,http://u/1\n");
		// Lines are name,link; the two lines sharing a name become one channel with two links.
		Files.writeString(new File(app.getFilesDir(), "userdiy.txt").toPath(),
				"电影,http://m/1\n电影,http://m/2\n体育,http://s/1\n");
		shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("usb", usb, "U盘",
				Process.myUserHandle(), "mounted").setIsRemovable(true).build());
		// With a diy_number already saved, the custom group at index 4 fills after startup with
		// two channels whose names carry a DIY prefix.
		app.getSharedPreferences("play_file", Context.MODE_PRIVATE).edit().putString("diy_number", "8888").commit();
		LiveActivity a = startShown();
		waitUntil(() -> group(a, 4).size() == 2);
		assertEquals("DIY 体育", group(a, 4).get(1).getChannelName());
		Prefs.getInstance(a).putString("diy_number", "");

		// With no number stored or typed, confirming only shows a prompt toast; a typed number is
		// saved without its spaces.
		diy(a, R.id.diy_yes);
		assertEquals("请输入你的直播号", toast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.diy_number)).setText(" 8888 ");
		ShadowDialog.getLatestDialog().findViewById(R.id.diy_yes).performClick();
		waitUntil(() -> "8888".equals(Prefs.getInstance(a).getString("diy_number", "")));

		// The local search rebuilds the group from userdiy.txt in the files dir, this time without
		// the prefix.
		diy(a, R.id.one_key_find_native);
		assertEquals(2, group(a, 4).size());
		assertEquals("体育", group(a, 4).get(1).getChannelName());
		assertEquals(2, group(a, 4).get(0).getChildren().size());

		// The USB search replaces the group with the volume file's one channel and copies that
		// file over the local userdiy.txt.
		diy(a, R.id.one_key_find_usb);
		assertEquals("U盘", group(a, 4).get(0).getChannelName());
		assertEquals("http://u/1", group(a, 4).get(0).getChildren().get(0).getLink());
		assertTrue(Files.readString(new File(a.getFilesDir(), "userdiy.txt").toPath()).startsWith("U盘,"));
	}

	@Test
	public void newsEveryTimeoutMinutes() {
		LiveActivity a = start();
		// Timings count from when waitUntil first saw the news: it is still up after 39.8 s and
		// gone by 40.1 s.
		waitUntil(() -> a.scrollNewsView.getVisibility() == View.VISIBLE);
		assertEquals("欢迎收看直播频道。本周末将转播足球联赛。", a.scrollNewsView.getText().toString());
		idle(39800);
		assertEquals(View.VISIBLE, a.scrollNewsView.getVisibility());
		idle(300);
		assertEquals(View.GONE, a.scrollNewsView.getVisibility());
		// It stays hidden until at least 339.6 s and is back by 340.1 s.
		idle(299500);
		assertEquals(View.GONE, a.scrollNewsView.getVisibility());
		idle(500);
		assertEquals(View.VISIBLE, a.scrollNewsView.getVisibility());
	}

	@Test
	public void epgOfTheChannel() {
		LiveActivity a = startShown();
		waitUntil(() -> epg(a).startsWith("朝闻天下"));
		// The guide follows the playing channel: Up loads the next channel's guide, and for the
		// third channel, which has none, the playing-name view shows the no-guide text.
		press(a, KEYCODE_DPAD_UP);
		waitUntil(() -> epg(a).startsWith("财经早班车"));
		press(a, KEYCODE_DPAD_UP);
		assertEquals("CCTV-13 新闻", a.currentMedia.getChannelName());
		assertEquals("暂无预告", ((TextView) a.findViewById(R.id.playing_tv_name)).getText().toString());
	}

	@Test
	public void backClosesPanelThenBackOrQuitDialog() {
		LiveActivity a = startShown();
		// With the panel open, Back closes only the panel.
		press(a, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
		assertEquals(View.GONE, a.findViewById(R.id.left_layout).getVisibility());
		// Later Back presses show the back plug-in's dialog, whose button with id 1 dismisses it.
		Dialog back = backDialog(a);
		back.findViewById(1).performClick();
		assertFalse(back.isShowing());
		a.backPluginEnabled = false; // as when no back plug-in has loaded (178)
		press(a, KEYCODE_BACK);
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		press(a, KEYCODE_BACK);
		// quit_yes must call System.exit, which exit intercepts.
		exit(ShadowDialog.getLatestDialog().findViewById(R.id.quit_yes));
	}

	@Test
	public void noNetworkAtStartThenLoadsWhenBack() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
		// With no active network at startup, a toast appears and netErrorDialog shows its settings
		// and exit buttons.
		network.setActiveNetworkInfo(null);
		LiveActivity a = start();
		assertEquals("net link erro", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) a.netErrorDialog;
		assertTrue(dialog.isShowing());
		assertEquals("设置退出", "" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Reporting a connected Wi-Fi network and broadcasting the change makes the activity
		// dismiss the dialog and then load and play the first channel.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> playedUrl(a) != null);
		assertFalse(dialog.isShowing());
		assertEquals("http://stream.example/tv/cctv1.m3u8", playedUrl(a));
	}

	@Test
	public void noNetworkDialogOpensSettings() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PackageInfo settings = new PackageInfo();
		settings.packageName = "com.android.settings";
		shadowOf(app.getPackageManager()).installPackage(settings);
		LiveActivity a = start();
		((AlertDialog) a.netErrorDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}

	/** Presses keys on the remote: into the showing dialog, else the activity. */
	static void press(LiveActivity a, int... codes) {
		// This press hides LiveTesting.press, which is imported by name, so every press call in
		// this class comes here.
		for (int code : codes) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Keys go to the latest dialog only while it shows; once it is dismissed they go to
			// the activity.
			Window.Callback target = dialog != null && dialog.isShowing() ? dialog : a;
			target.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
			target.dispatchKeyEvent(new KeyEvent(ACTION_UP, code));
			// The 300 ms per key is part of the timings the tests check.
			idle(300);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static java.util.List<NetMedia> group(LiveActivity a, int index) {
		return a.channelGroups.getItems().get(index).getChildren();
	}

	/** Opens the menu and clicks the item, then its choice (if >= 0), each row selected first as by the D-pad. */
	static void menu(LiveActivity a, int item, int choice) {
		// Opens the menu only when it is closed, so consecutive calls reuse the open menu.
		if (!a.menuDialog.isShowing()) {
			press(a, KEYCODE_MENU);
		}
		a.menuWheelList.setSelection(item);
		a.menuWheelList.performItemClick(null, item, item);
		if (choice >= 0) {
			ListView child = (ListView) a.menuDialog.findViewById(R.id.child_wheel);
			child.setSelection(choice);
			child.performItemClick(null, choice, choice);
		}
		idle(300);
	}

	/** Opens 自定义 in the menu and clicks the button of its dialog. */
	static void diy(LiveActivity a, int button) {
		menu(a, 4, -1);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle(300);
	}

	static String epg(LiveActivity a) {
		ListView list = (ListView) a.findViewById(R.id.epgList);
		// Rows are maps; while there is no adapter, an empty string lets startsWith polling keep
		// waiting.
		return list.getAdapter() == null ? "" : String.valueOf(((Map) list.getAdapter().getItem(0)).get("value"));
	}

	/** Presses Back until the back plug-in's dialog shows. */
	static Dialog backDialog(LiveActivity a) {
		// The field can still be null right after startup, so it is polled first.
		waitUntil(() -> get(a, "backDialog") != null);
		Dialog back = (Dialog) get(a, "backDialog");
		// Presses Back at most three times, stopping as soon as the dialog shows.
		for (int i = 0; i < 3 && !back.isShowing(); i++) {
			press(a, KEYCODE_BACK);
		}
		assertTrue(back.isShowing());
		return back;
	}

	/** Leaves by the back dialog's exit button. */
	static void leave(LiveActivity a) {
		// Button id 0 of the back dialog exits.
		exit(backDialog(a).findViewById(0));
	}

	/** Clicks a button that must end the app, with System.exit refused. */
	static void exit(View button) {
		SecurityManager manager = System.getSecurityManager();
		// checkPermission allows everything, including the setSecurityManager call in finally,
		// while checkExit turns System.exit into a SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		// A click that returns normally fails the test; the expected SecurityException is
		// swallowed, and the previous manager is restored either way.
		try {
			button.performClick();
			fail("no exit");
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(manager);
		}
	}
}
