/*
 * Robolectric tests for the recommended-apps dialog that LiveActivity opens from its menu wheel,
 * run against stub content. Before each test the activity is started, and the test waits until the
 * app-list link is saved under apprecommend_flag and the loading view is no longer visible.
 * openRecommend then presses MENU and clicks wheel item 5. scan, find and grid walk a dialog's
 * view tree to collect texts, count loaded icons and reach the GridView of apps.
 */
package com.meltavel.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavinia.gqtvlive.ui.LiveTesting.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.meltavel.recommend.download.AppDownloadTask;
import com.obdevan.live.resource.Prefs;
import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.ui.LiveActivity;
import com.quavinia.gqtvlive.ui.LiveTesting;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	static final String LINK = "http://diy.example/chajian/recommend/apps.xml";
	LiveActivity activity;
	Prefs prefs;

	/** Starts LiveActivity, until the picture list saved the app-list link and loading ended. */
	@Before
	public void start() throws Exception {
		activity = LiveTesting.start();
		prefs = Prefs.getInstance(activity);
		// Both conditions are needed: the link is only saved once the picture list is read, and
		// the loading view only hides once loading ends.
		waitUntil(() -> LINK.equals(prefs.getString("apprecommend_flag", null))
				&& activity.findViewById(R.id.show_load_bg).getVisibility() != View.VISIBLE);
	}

	/** MENU, then a click on the wheel's 热门推荐. */
	Dialog openRecommend() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView wheel = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
		// The label is checked before clicking, so a reordered menu fails here instead of opening
		// some other dialog.
		assertEquals("热门推荐", ((TextView) wheel.getAdapter().getView(5, null, wheel).findViewById(R.id.adapter_menu_item_tv)).getText());
		wheel.performItemClick(null, 5, 5);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsCategoriesAndAppsWithIconsOnceTheLinkIsSaved() {
		// With the saved link cleared, choosing the item only shows the 暂无应用推荐 toast and leaves no
		// dialog showing.
		prefs.putString("apprecommend_flag", null);
		Dialog menu = openRecommend();
		assertEquals("暂无应用推荐", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		prefs.putString("apprecommend_flag", LINK);
		Dialog dialog = openRecommend();
		// A dialog different from the menu, and showing, proves that a saved link opens the list.
		assertTrue(dialog != menu && dialog.isShowing());
		StringBuilder texts = new StringBuilder();
		int[] icons = new int[1];
		waitUntil(() -> {
			// scan appends, so the texts and the count are reset on every poll.
			texts.setLength(0);
			icons[0] = 0;
			scan(dialog.getWindow().getDecorView(), texts, icons);
			// The stub list holds four apps, so four 8-pixel icons mean every icon has loaded.
			return icons[0] == 4;
		});
		// Texts come in view order, each followed by one space: a category name, then the names of
		// its apps.
		assertEquals("影音 视频播放器 音乐 工具 文件管理 清理大师 ", texts.toString());
	}

	@Test
	public void iconThatFailedToLoadLoadsWhenRedrawn() throws Exception {
		File icon = new File("stubs/data/chajian/recommend/icons/player.png");
		File away = new File(icon.getPath() + ".away");
		// Moving the player icon away makes its download fail, so only three of the four icons
		// load.
		Files.move(icon.toPath(), away.toPath());
		Dialog dialog;
		try {
			dialog = openRecommend();
			waitUntil(() -> icons(dialog) == 3);
		} finally {
			// The icon is put back in finally so that later tests find it even if the wait times
			// out.
			Files.move(away.toPath(), icon.toPath());
		}
		((BaseAdapter) grid(dialog).getAdapter()).notifyDataSetChanged();
		waitUntil(() -> icons(dialog) == 4);
	}

	static int icons(Dialog dialog) {
		int[] icons = new int[1];
		scan(dialog.getWindow().getDecorView(), new StringBuilder(), icons);
		return icons[0];
	}

	@Test
	public void downloadsAnAppThenOpensTheInstaller() throws Exception {
		Dialog dialog = openRecommend();
		waitUntil(() -> grid(dialog) != null && grid(dialog).getChildCount() == 2);
		GridView grid = grid(dialog);
		View row = grid.getChildAt(0);
		// The view with id 291 in the cell is the download progress bar, as the later cast to
		// ProgressBar shows.
		View bar = row.findViewById(291);
		// Holding this monitor stalls the AppDownloadTask at its first progress step, which the
		// BLOCKED check detects, so the second click is sure to land mid-download.
		synchronized (bar) {
			grid.performItemClick(row, 0, 0);
			assertEquals(View.VISIBLE, bar.getVisibility());
			// the download holds at its first progress step
			waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t instanceof AppDownloadTask && t.getState() == Thread.State.BLOCKED));
			// A second click on an app that is still downloading only shows the 正在下载中.... toast.
			grid.performItemClick(row, 0, 0);
			assertEquals("正在下载中....", ShadowToast.getTextOfLatestToast());
		}
		// Once the lock is released the download finishes, the bar hides and is left at 100.
		waitUntil(() -> bar.getVisibility() == View.INVISIBLE);
		assertEquals(100, ((ProgressBar) bar).getProgress());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				activity.getPackageName() + "/com.example.player.apk");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer intent points at Download/<package name>/com.example.player.apk, and that
		// file must match the stub apk exactly.
		assertEquals(apk.getPath(), intent.getData().getPath());
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/chajian/recommend/apk/player.apk").toPath())),
				new String(Files.readAllBytes(apk.toPath())));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.music";
		// Marking the second app's package as installed makes its click toast 应用已经安装 instead of
		// downloading, so its bar stays hidden.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("应用已经安装", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(291).getVisibility());
	}

	static GridView grid(Dialog dialog) {
		return (GridView) find(dialog.getWindow().getDecorView(), GridView.class);
	}

	/**
	 * Depth-first search in child order that returns the first view of the given type, or null
	 * when none is found.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Texts in order; icons counts the images that show an 8x8 server icon. */
	static void scan(View view, StringBuilder texts, int[] icons) {
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 8) {
			icons[0]++;
		}
		// Recursion reaches nested groups, so texts are collected in the order the views are laid
		// out.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			scan(((ViewGroup) view).getChildAt(i), texts, icons);
		}
	}
}
