/*
 * Robolectric tests of LiveActivity's channel playback: startup loading, list parsing, switching
 * channels and sources by list, keys, digits and touch, and recovery when a stream never prepares
 * or fails, or when the player plugin is missing. Each test starts the activity through
 * LiveTesting, which serves stub lists and streams from ContentServer and gives every stream a
 * default media info. A test that needs other media info or an exception for one address registers
 * it before the activity starts, since playback begins during startup. Results are read from the
 * video view's uri and from the activity's fields and views.
 */
package com.quavinia.gqtvlive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.obdevan.live.playlist.ChannelListParser;
import com.obdevan.live.playlist.MainInterfaceParser;
import com.obdevan.live.playlist.NetMedia;
import com.obdevan.live.playlist.PtoPMainInterface;
import com.obdevan.live.playlist2.PtoPParser;
import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.stub.ContentServer;
import com.wp.P2P;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	/**
	 * First and second source addresses of the first channel in the stub list.
	 */
	static final String CCTV1 = "http://stream.example/tv/cctv1.m3u8";
	static final String CCTV1_2 = "http://stream.example/tv/cctv1_2.m3u8";

	@Test
	public void startLoadsGroupsAndPlaysFirstChannel() throws IOException {
		LiveActivity activity = LiveTesting.startLoaded();
		LiveTesting.waitUntil(() -> LiveTesting.playedUrl(activity) != null);

		// Five groups in all: favourites first, the custom group last, and the stub's channel
		// groups in between.
		assertEquals(5, activity.channelGroups.getItems().size());
		assertEquals("收藏频道", activity.channelGroups.getItems().get(0).getChannelClass());
		assertEquals("央视频道", activity.channelGroups.getItems().get(1).getChannelClass());
		assertEquals("自定义频道", activity.channelGroups.getItems().get(4).getChannelClass());
		// Playback starts at the first channel of group 1, passing over the favourites group at
		// index 0.
		NetMedia first = activity.channelGroups.getItems().get(1).getChildren().get(0);
		assertEquals(first, activity.currentMedia);
		assertEquals(3, ((ListView) activity.findViewById(R.id.programList)).getCount());
		assertEquals(CCTV1, LiveTesting.playedUrl(activity));
		assertEquals("版本：1.0", LiveTesting.text(activity, R.id.current_versionnn));
		// The loading picture is still up while the first stream plays and goes away later on its
		// own; the version text hides with it.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_load_bg).getVisibility());
		LiveTesting.waitUntil(() -> activity.findViewById(R.id.show_load_bg).getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.current_versionnn).getVisibility());

		Files.writeString(new File(activity.getFilesDir(), "data.xml").toPath(), "<data><m list_name=\"version\" list_src=\"1.0\"/>"
				+ "<m list_name=\"host\" list_src=\"http://live.example/\"/><m list_name=\"channels\" list_src=\"http://live.example/live/channels.xml\"/></data>");
		activity.mainHandler.sendEmptyMessage(168);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsWrittenWithoutWhitespaceKeepEveryElement() throws IOException {
		File file = File.createTempFile("list", ".xml");
		// The elements touch with no whitespace, and the second has no list_src; all three must
		// still be parsed, with the third at index 2.
		Files.writeString(file.toPath(), "<data><m list_name=\"a\" list_src=\"1\"/><m list_name=\"b\"/><m list_name=\"c\" list_src=\"3\"/></data>");
		PtoPMainInterface main = new MainInterfaceParser().parse(file);
		assertEquals(3, main.getMainItems().size());
		assertEquals("3", main.getMainItems().get(2).getSrc());
		Files.writeString(file.toPath(), "<channels><class classname=\"a\"><channel name=\"b\"><tvlink link=\"x\"/></channel></class></channels>");
		// A channel list nests class, channel and tvlink, which are reached through items,
		// children and children.
		assertEquals("x", new ChannelListParser().parse(file).getItems().get(0).getChildren().get(0).getChildren().get(0).getLink());
		Files.writeString(file.toPath(), "<ptop><file><filmid>1</filmid></file><file><filmid>2</filmid></file></ptop>");
		assertEquals(2, new PtoPParser().parse(file).getItems().size());
	}

	@Test
	public void listClickPlaysProgrammeAndSideKeysSwitchSource() {
		LiveActivity activity = LiveTesting.startShown();
		ListView programs = activity.findViewById(R.id.programList);
		// Position 1 is the second channel, which has a single source, so the total reads 1.
		programs.performItemClick(null, 1, 1);
		waitForUrl(activity, "http://stream.example/tv/cctv2.m3u8");
		assertEquals("1", LiveTesting.text(activity, R.id.total_source));

		programs.performItemClick(null, 0, 0);
		waitForUrl(activity, CCTV1);
		// Right moves to the next source, 2 of the channel's 3, and a toast announces it.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitForUrl(activity, CCTV1_2);
		assertEquals("2", LiveTesting.text(activity, R.id.current_source));
		assertEquals("3", LiveTesting.text(activity, R.id.total_source));
		assertEquals("源2", LiveTesting.toast());
		// Left steps back and wraps: from source 2, one press gives source 1 and the next gives
		// source 3.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("源3", LiveTesting.toast());
	}

	@Test
	public void upDownStepThroughGroupAndDigitsPlayThatNumber() {
		LiveActivity activity = LiveTesting.startShown();
		// Down steps to the previous channel and wraps, so from the first of three it lands on the
		// third; Up steps forward again.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("CCTV-13 新闻", activity.currentMedia.getChannelName());
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitForUrl(activity, CCTV1);

		// A digit shows in program_num and is acted on only after a pause; 2100 ms covers it, and
		// channel number 3 then plays.
		LiveTesting.press(activity, KeyEvent.KEYCODE_3);
		assertEquals("3", LiveTesting.text(activity, R.id.program_num));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("CCTV-13 新闻", activity.currentMedia.getChannelName());
		// Numbers go past the three channels of this group, and the typed digits are cleared once
		// the channel plays.
		LiveTesting.press(activity, KeyEvent.KEYCODE_7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("北京卫视", activity.currentMedia.getChannelName());
		assertEquals("", LiveTesting.text(activity, R.id.program_num));
	}

	@Test
	public void streamThatNeverPreparesMovesToNextSourceAndShowsLoadSpeed() {
		// A preparation delay of -1 means this source never finishes preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CCTV1), new ShadowMediaPlayer.MediaInfo(600000, -1));
		LiveActivity activity = LiveTesting.startLoaded();
		// While the source hangs, the load speed and the network speed in kb/s are shown, and
		// later the second source takes over.
		LiveTesting.waitUntil(() -> LiveTesting.text(activity, R.id.load_speed).length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.load_speed).getVisibility());
		assertTrue(LiveTesting.text(activity, R.id.current_net_speed).endsWith("kb/s"));
		assertEquals(CCTV1, LiveTesting.playedUrl(activity));
		waitForUrl(activity, CCTV1_2);
		assertEquals("2", LiveTesting.text(activity, R.id.current_source));
	}

	@Test
	public void channelThatNeverPreparesGivesWayToTheNextOne() {
		// Only the second channel's stream never prepares; after Up selects it, the activity goes
		// on to the third channel.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/tv/cctv2.m3u8"), new ShadowMediaPlayer.MediaInfo(600000, -1));
		LiveActivity activity = LiveTesting.startShown();
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		LiveTesting.waitUntil(() -> "CCTV-13 新闻".equals(activity.currentMedia.getChannelName()));
	}

	@Test
	public void playerErrorsRetryThenMoveToNextSource() {
		ShadowMediaPlayer.addException(DataSource.toDataSource(CCTV1), new IOException("refused"));
		LiveActivity activity = LiveTesting.startLoaded();
		// sourceCount climbs while sourceIndex stays 0; after it reaches 8, the second source
		// plays and the count is back at 0.
		LiveTesting.waitUntil(() -> activity.sourceCount == 8);
		assertEquals(0, activity.sourceIndex);
		waitForUrl(activity, CCTV1_2);
		assertEquals(0, activity.sourceCount);
	}

	@Test
	public void playBeforePlayerPluginRetriesEveryHalfSecond() {
		LiveActivity activity = LiveTesting.startShown();
		// Keeps the loaded plugin so it can be restored; while the field is null, the Up press
		// must not change the stream.
		Object plugin = activity.playerPlugin;
		activity.playerPlugin = null;
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		// 1600 ms spans three half-second retries, and the old stream must still be the one that
		// is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(CCTV1, LiveTesting.playedUrl(activity));
		// With the plugin back, a later retry plays the channel chosen by the earlier Up press.
		activity.playerPlugin = (com.meltavel.live.parser.IPlay) plugin;
		waitForUrl(activity, "http://stream.example/tv/cctv2.m3u8");
	}

	@Test
	public void streamKindsReachTheVideoView() throws IOException {
		LiveActivity activity = LiveTesting.startShown();
		// The third channel plays through a loopback proxy on port 8000, which forwards the path
		// to the content server.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		String proxied = "http://127.0.0.1:8000/stream.example/hlive1588/cctv13.m3u8";
		waitForUrl(activity, proxied);
		HttpURLConnection connection = (HttpURLConnection) new URL(proxied).openConnection();
		// The proxy returns an HLS playlist, and the server must have received the header text the
		// proxy adds.
		assertTrue(new Scanner(connection.getInputStream()).nextLine().startsWith("#EXTM3U"));
		assertTrue(ContentServer.lastHeaders("/hlive1588/cctv13.m3u8").contains("SuperNode Downloader/0.9.56"));

		playNumber(activity, KeyEvent.KEYCODE_4);
		LiveTesting.waitUntil(() -> LiveTesting.playedUrl(activity).startsWith("http://127.0.0.1:8099/"));
		// Channel 4 is served on its own loopback port, with an auth value that must equal
		// P2P.getAuth for id 1001.
		assertEquals("http://127.0.0.1:8099/1001?auth=" + P2P.getAuth(1001), LiveTesting.playedUrl(activity));

		playNumber(activity, KeyEvent.KEYCODE_5);
		LiveTesting.waitUntil(() -> LiveTesting.playedUrl(activity).startsWith("http://127.0.0.1:6990/"));
		// The stream id is URL-encoded in the query, so its '=' appears as %3D.
		assertTrue(LiveTesting.playedUrl(activity).contains("stream_id%3Dzhejiang"));
		playNumber(activity, KeyEvent.KEYCODE_6);
		// Here the whole original address is URL-encoded into the url parameter.
		waitForUrl(activity, "http://127.0.0.1:6991/play?url=http%3A%2F%2Fstream.example%2Fletv%2Fjiangsu.m3u8");
	}

	private static void waitForUrl(LiveActivity activity, String url) {
		LiveTesting.waitUntil(() -> url.equals(LiveTesting.playedUrl(activity)));
	}

	private static void playNumber(LiveActivity activity, int key) {
		LiveTesting.press(activity, key);
		// 2100 ms lets the digit-entry pause pass, as in
		// upDownStepThroughGroupAndDigitsPlayThatNumber.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void channelPanelOpensMovesFocusHidesAndFollowsTouch() {
		LiveActivity activity = LiveTesting.startShown();
		View panel = activity.findViewById(R.id.left_layout);
		ListView classes = activity.findViewById(R.id.classList);
		ListView programs = activity.findViewById(R.id.programList);
		// Centre opens the panel with the channel list focused; Left and Right move focus between
		// the group list and the channel list.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(programs.hasFocus());
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(classes.hasFocus());
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(programs.hasFocus());
		// With no keys pressed for just over ten seconds, the panel hides itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
		assertEquals(View.GONE, panel.getVisibility());

		// A touch at (10, 10) toggles the panel: the first touch shows it and the second hides it.
		touch(activity, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, panel.getVisibility());
		touch(activity, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.GONE, panel.getVisibility());
		// A 60-pixel swipe to the right switches to the next source.
		touch(activity, MotionEvent.ACTION_DOWN, 200, 100);
		touch(activity, MotionEvent.ACTION_UP, 260, 100);
		waitForUrl(activity, CCTV1_2);
		// A 60-pixel swipe down switches to the next channel.
		touch(activity, MotionEvent.ACTION_DOWN, 200, 100);
		touch(activity, MotionEvent.ACTION_UP, 200, 160);
		assertEquals("CCTV-2 财经", activity.currentMedia.getChannelName());

		// Browsing groups in the panel and letting it hide must not change what Down steps
		// through: it still goes from the second channel back to the first.
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
		LiveTesting.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("CCTV-1 综合", activity.currentMedia.getChannelName());
		// A swipe up steps back and wraps from the first channel to the last.
		touch(activity, MotionEvent.ACTION_DOWN, 200, 160);
		touch(activity, MotionEvent.ACTION_UP, 200, 100);
		assertEquals("CCTV-13 新闻", activity.currentMedia.getChannelName());
	}

	private static void touch(LiveActivity activity, int action, float x, float y) {
		// Down time and event time are both 0; the event goes straight to onTouchEvent, and idle
		// runs whatever it posted.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
