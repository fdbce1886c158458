/*
 * Robolectric tests for TVBackActivity. Each test starts the stub ContentServer, points the
 * activity's static update address at one stub update description and builds the activity. It then
 * drives the update dialog, the channel and programme lists and the player, and checks what they
 * show. Progress comes from polling with LiveTesting.waitUntil, which advances the main looper's
 * clock so that background loading and timed segment changes can complete. start must run first in
 * every test, and played reads the player's current address by reflection.
 */
package com.obdevan.live.tvback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavinia.gqtvlive.ui.LiveTesting.waitUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.stub.ContentServer;
import com.quavinia.gqtvlive.ui.LiveActivity;

@RunWith(RobolectricTestRunner.class)
public class TVBackTest {
	/**
	 * Base of the stub config tree; start appends an update description's file name to it.
	 */
	static final String BACK = "http://config.example/chajian/live/back/";

	static TVBackActivity start(String update) {
		ContentServer.start();
		// updateUrl is static and read while the activity is created, so it must be set before
		// buildActivity; each test's start overwrites the previous value.
		TVBackActivity.updateUrl = BACK + update;
		ShadowEnvironment.setExternalStorageState("mounted");
		// MediaInfo takes a duration and then a preparation delay: every stream lasts 3000 ms and
		// prepares at once, so segments end after three seconds of looper time and the segment and
		// programme changes arrive within waitUntil's limit.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// setup() runs create, start and resume, so loading begins here and its results are waited
		// for later.
		return Robolectric.buildActivity(TVBackActivity.class).setup().get();
	}

	static String played(TVBackActivity activity) {
		try {
			// getDeclaredField looks only at the runtime class, so videoView's own class must
			// declare uri.
			java.lang.reflect.Field uri = activity.videoView.getClass().getDeclaredField("uri");
			uri.setAccessible(true);
			// String.valueOf turns an unset uri into the text "null" rather than null, so callers
			// can call endsWith before anything plays.
			return String.valueOf(uri.get(activity.videoView));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Chooses a channel and a programme of its first day, and waits until it plays. */
	static void play(TVBackActivity activity, int channel, int program) {
		// Both lists fill asynchronously, so each click waits until its list has an adapter; the
		// view is null and the position doubles as the id.
		waitUntil(() -> activity.channelListView.getAdapter() != null);
		activity.channelListView.performItemClick(null, channel, channel);
		waitUntil(() -> activity.programListView.getAdapter() != null);
		activity.programListView.performItemClick(null, program, program);
		waitUntil(() -> activity.videoView.isPlaying());
	}

	@Test
	public void updateDownloadsWithProgressAndOpensInstaller() throws IOException {
		TVBackActivity activity = start("update_new.xml");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.回看支持分段连续播放 2.修复已知问题", shadowOf(dialog).getMessage().toString());
		// Accepting starts the download; when it completes, the activity starts the package
		// installer, and that start is what the wait detects.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(TVBackActivity.saveDir, "gqtvlive.apk"), apk);
		byte[] served = Files.readAllBytes(new File("stubs/data/chajian/live/back/apk/gqtvlive.apk").toPath());
		// The saved file must match the stub server's file byte for byte.
		assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
		// The dialog counts in bytes, so a finished download shows progress equal to max equal to
		// the file length.
		assertEquals(served.length, activity.downloadDialog.getProgress());
		assertEquals(served.length, activity.downloadDialog.getMax());
	}

	@Test
	public void failedDownloadGoesOnToChannels() {
		// With update_broken the download fails: a toast appears, the channel list still loads and
		// no installer is started.
		TVBackActivity activity = start("update_broken.xml");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.channelListView.getAdapter() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void channelScheduleProgrammePlaysSegmentsThenNextProgramme() {
		TVBackActivity activity = start("update.xml");
		play(activity, 1, 1);
		assertEquals("CCTV-5 体育", activity.channelNameText.getText().toString());
		// dayButtons is static and holds seven buttons, Monday first, each labelled weekday,
		// newline, month-day.
		assertEquals("周一\n12-01", TVBackActivity.dayButtons[0].getText().toString());
		assertEquals("周日\n12-07", TVBackActivity.dayButtons[6].getText().toString());
		assertEquals(4, activity.programListView.getAdapter().getCount());
		// Playback starts with segment 1; after 3000 ms segment 2 of the same directory follows.
		assertEquals("http://stream.example/back/cctv5/1200/1.m3u8", played(activity));
		assertEquals("体育新闻", activity.currentProgramText.getText().toString());
		assertEquals("足球之夜 第1期", activity.nextProgramText.getText().toString());

		waitUntil(() -> played(activity).endsWith("1200/2.m3u8"));
		waitUntil(() -> activity.currentTimeText.getText().toString().equals("00:05:00"));
		// The bar counts milliseconds: 300 s is 300000 of a 600000 maximum, matching the 00:05:00
		// text.
		assertEquals(300, activity.progressBar.getProgress() / 1000);
		assertEquals(600000, activity.progressBar.getMax());
		// After the last segment, the next programme starts from its segment 1, and the current
		// and next titles move up by one.
		waitUntil(() -> played(activity).endsWith("2000/1.m3u8"));
		waitUntil(() -> activity.currentProgramText.getText().toString().equals("足球之夜 第1期"));
		assertEquals("NBA 精彩回放", activity.nextProgramText.getText().toString());
	}

	@Test
	public void programmeDialogErrorDialogAndBackToLive() {
		TVBackActivity activity = start("update.xml");
		play(activity, 0, 0);
		// Clicking the programme that is already playing hides the list layout.
		activity.programListView.performItemClick(null, 0, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_back_list_layout).getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(activity.programDialog.isShowing());
		// Robolectric's player throws when this source is set, and the activity reports this in
		// the error dialog checked below.
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity, android.net.Uri.parse("http://stream.example/back/cctv1/1900/1.m3u8")), new IOException());
		activity.dialogListView.performItemClick(null, 2, 2);
		waitUntil(() -> played(activity).endsWith("1900/1.m3u8"));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对不起！服务器忙...", shadowOf(error).getMessage().toString());
		assertTrue(error.isShowing());

		// Two Back presses leave: the activity starts LiveActivity and finishes.
		activity.onBackPressed();
		activity.onBackPressed();
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// A LiveActivity built from that intent must show no loading picture from the start.
		LiveActivity liveActivity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
		assertEquals(View.GONE, liveActivity.findViewById(R.id.show_load_bg).getVisibility());
	}

}
