/*
 * Start command of the README for TV back: runs TVBackActivity under Robolectric (the host here)
 * against the content server, presses the keys given in -Dkeys and prints what its screen shows.
 * Keys as in LiveStart (DPAD_DOWN, DPAD_CENTER, BACK ...; WAIT_<ms> lets time pass); -Dupdate names
 * the update file (update.xml, update_new.xml, update_broken.xml), -Dstorage the SD card state.
 * In lists: [selected], >focused, * playing.
 */
package com.obdevan.live.tvback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.quavinia.gqtvlive.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TVBackStart {

	@Test
	public void run() {
		ContentServer.start();
		TVBackActivity.updateUrl = "http://config.example/chajian/live/back/" + System.getProperty("update", "update.xml");
		ShadowEnvironment.setExternalStorageState(System.getProperty("storage", "mounted"));
		// each segment plays 3 s; one the content server does not have fails as it starts
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
			// Unlike a device's MediaPlayer, nothing is fetched from the URL: only its path is
			// looked up as a file under the content root, read from the shadow's dataSource field.
			if (!new File(System.getProperty("content.root", "stubs/data") + URI.create((String) get(source, "dataSource")).getPath()).isFile()) {
				info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return info;
		});
		TVBackActivity activity = Robolectric.buildActivity(TVBackActivity.class).setup().get();
		for (String key : ("WAIT_1000 " + System.getProperty("keys", "")).trim().split("[ ,]+")) {
			if (key.startsWith("WAIT_")) {
				for (long t = Long.parseLong(key.substring(5)); t > 0; t -= 100) {
					idle(100);
				}
			} else {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Keys go to the decor view of the latest dialog while it shows, otherwise to the
				// activity's, and that view passes them on to the dialog or activity.
				View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
				int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
						: code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
				// as the window does: a direction key that no view takes moves the focus
				if (!root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0 && root.findFocus() != null
						&& root.findFocus().focusSearch(direction) != null) {
					root.findFocus().focusSearch(direction).requestFocus(direction);
				}
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				for (int i = 0; i < 5; i++) {
					idle(100);
				}
			}
			print(activity, key);
		}
	}

	/**
	 * Unlike on a device, the main looper's clock moves only when it is idled here, in 100 ms
	 * steps. The 20 ms real sleep gives the content server and other worker threads time to
	 * answer.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void print(TVBackActivity a, String step) {
		StringBuilder out = new StringBuilder("== " + step + "\n");
		out.append("频道: ").append(list(a.channelListView)).append('\n');
		if (TVBackActivity.scheduleList != null) {
			out.append("日期: ");
			for (RadioButton day : TVBackActivity.dayButtons) {
				out.append(day.isChecked() ? "[" + texts(day).trim() + "]" : texts(day).trim()).append(" | ");
			}
			out.append('\n').append(a.channelNameText.getText()).append(" 节目: ").append(list(a.programListView)).append('\n');
		}
		Object uri = get(a.videoView, "uri");
		if (uri != null) {
			out.append(a.viewMode == 0 ? "全屏" : "列表").append(a.controllerShown ? " 控制条" : "").append(" 当前: ").append(a.currentProgramText.getText())
					.append(" 下一个: ").append(a.nextProgramText.getText()).append(" 时间: ").append(a.currentTimeText.getText())
					.append(" 进度: ").append(a.progressBar.getProgress()).append('/').append(a.progressBar.getMax()).append("\n播放: ").append(uri).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("对话框: ").append(dialog == a.programDialog ? list(a.dialogListView) : texts(dialog.getWindow().getDecorView())).append('\n');
		}
		if (ShadowToast.getLatestToast() != null) {
			out.append("提示: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Intent intent = shadowOf(a).getNextStartedActivity();
		if (intent != null) {
			out.append("启动: ").append(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData())
					.append(intent.getExtras() != null ? " " + intent.getExtras() : "").append(a.isFinishing() ? " (回看已关闭)" : "").append('\n');
		}
		System.out.println(out);
	}

	static Object get(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static String list(ListView list) {
		StringBuilder out = new StringBuilder(list.isFocused() ? ">" : "");
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			boolean selected = i == list.getSelectedItemPosition();
			out.append(selected ? "[" : "").append(texts(list.getAdapter().getView(i, null, list)).trim()).append(selected ? "]" : "").append(" | ");
		}
		return out.toString();
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			return (text.isFocused() ? ">" : "") + text.getText().toString().replace('\n', ' ') + (text.getCurrentTextColor() == android.graphics.Color.YELLOW ? "*" : "") + " ";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
