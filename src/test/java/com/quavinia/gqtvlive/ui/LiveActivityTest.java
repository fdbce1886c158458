package com.quavinia.gqtvlive.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obdevan.live.playlist.NetMedia;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	@Test
	public void startLoadsGroupsAndPlaysFirstChannel() {
		LiveActivity activity = LiveTesting.startLoaded();
		LiveTesting.waitUntil(() -> LiveTesting.playedUrl(activity) != null);

		assertEquals(5, activity.channelGroups.getItems().size());
		assertEquals("收藏频道", activity.channelGroups.getItems().get(0).getChannelClass());
		assertEquals("央视频道", activity.channelGroups.getItems().get(1).getChannelClass());
		assertEquals("自定义频道", activity.channelGroups.getItems().get(4).getChannelClass());
		NetMedia first = activity.channelGroups.getItems().get(1).getChildren().get(0);
		assertEquals(first, activity.currentMedia);
		assertEquals("http://stream.example/tv/cctv1.m3u8", LiveTesting.playedUrl(activity));
	}
}
