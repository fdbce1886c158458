/*
 * Start command of the README: runs LiveActivity under Robolectric (the host here) against the
 * content server, presses the keys given in -Dkeys and prints what its screen shows.
 * Keys are KeyEvent names without KEYCODE_ (DPAD_CENTER, MENU, BACK, 5 ...); WAIT_<ms> lets time pass.
 */
package com.quavinia.gqtvlive.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavinia.gqtvlive.R;

@RunWith(RobolectricTestRunner.class)
public class LiveStart {

	@Test
	public void run() {
		LiveActivity activity = LiveTesting.startLoaded();
		LiveTesting.waitUntil(() -> LiveTesting.playedUrl(activity) != null);
		print(activity, "start");
		for (String key : System.getProperty("keys", "").trim().split("[ ,]+")) {
			if (key.isEmpty()) {
				continue;
			}
			if (key.startsWith("WAIT_")) {
				// Unlike on a device, the main looper's clock moves only when it is idled: here,
				// and for 300 ms after each key. No real time is given to worker threads.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(key.substring(5))));
			} else {
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Each event goes straight to the latest dialog if it is showing, otherwise to the
				// activity. Unlike in an Android window, a direction key that nothing handles does
				// not move the focus; TVBackStart adds that step.
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent event = new KeyEvent(action, code);
					if (dialog != null && dialog.isShowing()) {
						dialog.dispatchKeyEvent(event);
					} else {
						activity.dispatchKeyEvent(event);
					}
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			}
			print(activity, key);
		}
	}

	private static void print(LiveActivity activity, String step) {
		StringBuilder out = new StringBuilder("== " + step + "\n");
		out.append("分类: ").append(list(activity.findViewById(R.id.classList), R.id.adapter_class_tv)).append('\n');
		out.append("节目: ").append(list(activity.findViewById(R.id.programList), R.id.fourlink)).append('\n');
		out.append("播放: ").append(LiveTesting.playedUrl(activity)).append('\n');
		shown(out, activity.findViewById(R.id.show_load_bg), "加载画面");
		shown(out, activity.findViewById(R.id.left_layout), "频道列表");
		if (activity.findViewById(R.id.epgList).getVisibility() == View.VISIBLE) {
			out.append("预告: ").append(list(activity.findViewById(R.id.epgList), R.id.epg_value)).append('\n');
		}
		if (shown(out, activity.findViewById(R.id.epg_layout), "节目条")) {
			out.append("  ").append(text(activity, R.id.current_tv_title)).append(" 源 ").append(text(activity, R.id.current_source))
					.append('/').append(text(activity, R.id.total_source)).append(" 正在播放 ").append(text(activity, R.id.playing_tv_name))
					.append(" 下一个 ").append(text(activity, R.id.next_tv_name)).append('\n');
		}
		if (shown(out, activity.findViewById(R.id.progressBar), "缓冲")) {
			out.append("  ").append(text(activity, R.id.load_speed)).append(" kb/s\n");
		}
		if (shown(out, activity.findViewById(R.id.program_news), "新闻")) {
			out.append("  ").append(text(activity, R.id.program_news)).append('\n');
		}
		if (text(activity, R.id.program_num).length() > 0) {
			out.append("输入: ").append(text(activity, R.id.program_num)).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("对话框: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
		}
		if (ShadowToast.getLatestToast() != null) {
			View view = ShadowToast.getLatestToast().getView();
			out.append("提示: ").append(view != null ? texts(view) : ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.println(out);
	}

	private static boolean shown(StringBuilder out, View view, String name) {
		boolean visible = view.getVisibility() == View.VISIBLE;
		if (visible) {
			out.append("显示: ").append(name).append('\n');
		}
		return visible;
	}

	private static String text(LiveActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String list(View view, int id) {
		ListView list = (ListView) view;
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(i == list.getSelectedItemPosition() ? "[" : "").append(((TextView) row.findViewById(id)).getText())
					.append(i == list.getSelectedItemPosition() ? "]" : "").append(" | ");
		}
		return out.toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
