/*
 * Dispatches the activity's numbered messages. The codes passed to ConfigDownloadThread (160, 170,
 * 182, 192) match cases here that parse the named file from the files directory, delete it and
 * update activity state, and LOAD_CONFIG_FILE starts those downloads. Messages 171 and 172
 * reschedule each other to show and hide the news ticker, 163 and 173 step through sources and
 * programs on timeouts, and 211 retries itself until the EPG plugin exists. Only the early returns
 * in LOAD_CONFIG_FILE and 173 skip super.handleMessage.
 */
package com.quavinia.gqtvlive.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.playlist.ChannelListParser;
import com.obdevan.live.playlist.MainInterfaceParser;
import com.obdevan.live.playlist.NetMedia;
import com.obdevan.live.ui2.LinkAdapter;
import com.obdevan.live.playlist2.PtoPParser;
import com.obdevan.live.resource.AppUtil;
import com.obdevan.live.resource.Logger;
import com.obdevan.live.resource.Prefs;
import com.wp.P2P;

import java.io.File;
import java.util.ArrayList;

/**
 * Main handler of LiveActivity: loads downloaded playlist files, drives
 * source switching, the news ticker, the EPG menu and playback restarts.
 */
class PlaybackHandler extends Handler {
	final LiveActivity activity;

	PlaybackHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// The main config is read by position: item 2 is the channel data, 3 the DIY base URL, 5
		// the news, 7 the P2P list, and an item 8 named "loading" gives the loading time.
		case LiveActivity.LOAD_CONFIG_FILE:

			activity.defaultChannelGroup = new MainInterfaceParser().parse(new File(activity.getFilesDir() + File.separator + "data.xml"));
			AppUtil.deleteFile(activity.appContext, "data.xml");

			// Fewer than three items means item 2 is absent, so nothing more can be fetched; the
			// return also skips super.handleMessage.
			if (activity.defaultChannelGroup == null || activity.defaultChannelGroup.getMainItems().size() <= 2) {
				Toast.makeText(activity, "no data", Toast.LENGTH_SHORT).show();
				return;
			}

			if (activity.defaultChannelGroup != null && activity.defaultChannelGroup.getMainItems().size() > 2) {
				new ConfigDownloadThread(activity, activity.defaultChannelGroup.getMainItems().get(2).getSrc(), "data.xml", 160).start();
				// Each optional download has its own size check, e.g. with 6 items news.xml (item
				// 5) is fetched but ptop.xml (item 7) is not.
				if (activity.defaultChannelGroup.getMainItems().size() > 5) {
					new ConfigDownloadThread(activity, activity.defaultChannelGroup.getMainItems().get(5).getSrc(), "news.xml", 170).start();
				}
				if (activity.defaultChannelGroup.getMainItems().size() > 7) {
					new ConfigDownloadThread(activity, activity.defaultChannelGroup.getMainItems().get(7).getSrc(), "ptop.xml", 182).start();
				}
				// loadingTimeMs falls back to 5000 when item 8 is missing, is not named "loading",
				// or its src is not an integer such as "abc".
				if (activity.defaultChannelGroup.getMainItems().size() > 8 && "loading".equals(activity.defaultChannelGroup.getMainItems().get(8).getName())) {
					try {
						activity.loadingTimeMs = Integer.parseInt(activity.defaultChannelGroup.getMainItems().get(8).getSrc());
					} catch (NumberFormatException e) {
						activity.loadingTimeMs = 5000;
					}
				} else {
					activity.loadingTimeMs = 5000;
				}
				activity.startTime = System.currentTimeMillis();
				activity.previousGroup = activity.defaultChannelGroup;
				// The DIY list is fetched at start only when case 192 saved a number earlier; the
				// URL is item 3's src with the number appended.
				activity.diyNumber = Prefs.getInstance(activity.appContext).getString("diy_number", "");
				if (!activity.diyNumber.equals("") && activity.defaultChannelGroup.getMainItems().size() > 3) {
					new ConfigDownloadThread(activity, activity.defaultChannelGroup.getMainItems().get(3).getSrc() + activity.diyNumber, "diy.xml", 192).start();
				}

			}

			break;

		case 170:

			// The news group replaces defaultChannelGroup; previousGroup still holds the main
			// config, which DiyNumberConfirmListener reads item 3 from.
			activity.defaultChannelGroup = new MainInterfaceParser().parse(new File(activity.getFilesDir() + File.separator + "news.xml"));
			AppUtil.deleteFile(activity.appContext, "news.xml");
			if (activity.defaultChannelGroup != null) {

				for (int i = 0; i < activity.defaultChannelGroup.getMainItems().size(); i++) {
					// Items not named "timeout" are appended to newsText in order; a "timeout"
					// item sets newsIntervalMinutes, which stays unchanged if its src is not a
					// number.
					if (!"timeout".equals(activity.defaultChannelGroup.getMainItems().get(i).getName())) {
						activity.newsText += activity.defaultChannelGroup.getMainItems().get(i).getSrc();
					} else {
						if (activity.defaultChannelGroup.getMainItems().get(i).getName().equals("timeout")) {
							try {
								activity.newsIntervalMinutes = Long.parseLong(activity.defaultChannelGroup.getMainItems().get(i).getSrc());
							} catch (Exception e) {
							}
						}
					}

				}
			}
			// 171 is sent even when parsing failed; it shows nothing unless newsIntervalMinutes is
			// positive.
			activity.mainHandler.sendEmptyMessage(171);

			break;

		case 171:

			// The ticker stays up for 40 s, then 172 hides it and schedules the next showing.
			if (activity.newsIntervalMinutes > 0) {
				activity.scrollNewsView.setText(activity.newsText);
				activity.scrollNewsView.attach(activity.getWindowManager());
				activity.scrollNewsView.show();
				activity.mainHandler.sendEmptyMessageDelayed(172, 1000 * 40);
			}

			break;

		case 172:
			// With newsIntervalMinutes 10 the ticker is hidden for 600000 ms, so each cycle is 40
			// s on, 10 min off.
			activity.scrollNewsView.setText("");
			activity.scrollNewsView.hide();
			// the news interval is given in minutes
			activity.mainHandler.sendEmptyMessageDelayed(171, activity.newsIntervalMinutes * 60 * 1000);

			break;
		case 173:

			// Advances programIndex with wraparound inside the current class, e.g. with 5 children
			// index 4 goes back to 0. For an empty class the index becomes 0, the range check
			// fails and the return skips super.handleMessage.
			if (activity.programIndex >= activity.channelGroups.getItems().get(activity.classIndex).getChildren().size() - 1) {
				activity.programIndex = 0;
			} else {
				activity.programIndex++;
			}

			if (activity.programIndex < activity.channelGroups.getItems().get(activity.classIndex).getChildren().size()) {
				activity.currentMedia = activity.channelGroups.getItems().get(activity.classIndex).getChildren().get(activity.programIndex);
				// A new program always starts at its first source.
				activity.sourceIndex = 0;

				activity.resetPendingFlags();
				activity.playCurrentMedia();
				activity.toastText = activity.getString(R.string.play_next);
				activity.toast.show(activity.toastText);
			} else {
				return;
			}

			break;

		case 174:

			activity.initPlayerPlugin();

			break;

		case 175:

			// arg1 0 sets autoPlay to "true", 1 to "false", and any other value keeps the previous
			// setting; 175 and 176 differ only in the callback given to PluginFetchThread.
			int isCloseSF1 = msg.arg1;

			if (isCloseSF1 == 0) {
				activity.autoPlay = "true";
			}
			if (isCloseSF1 == 1) {
				activity.autoPlay = "false";
			}

			if (activity.autoPlay.equals("true")) {

				new PluginFetchThread(activity, new PackageCheckRetryCallback(PlaybackHandler.this), "http://diy.example/chajian/plugin/shafa/shafa.xml").start();

			}

			// Services start whether or not the plugin check runs.
			activity.startServices();

			break;
		case 176:

			int isCloseSF2 = msg.arg1;

			if (isCloseSF2 == 0) {
				activity.autoPlay = "true";
			}
			if (isCloseSF2 == 1) {
				activity.autoPlay = "false";
			}

			if (activity.autoPlay.equals("true")) {
				new PluginFetchThread(activity, new PackageCheckCallback(PlaybackHandler.this), "http://diy.example/chajian/plugin/shafa/shafa.xml").start();
			}

			activity.startServices();

			break;

		case 177:

			// Drops any queued 177 so only this result is handled.
			removeMessages(177);
			activity.handlePlugResult((LinkInfo) msg.obj);

			break;

		case 178:

			activity.loadBackPlugin();
			activity.backPluginEnabled = true;

			break;

		case 182:

			PtoPParser p2p = new PtoPParser();
			activity.p2pCollection = p2p.parse(new File(activity.getFilesDir() + File.separator + "ptop.xml"));
			AppUtil.deleteFile(activity.appContext, "ptop.xml");
			// p2pAdapter is rebuilt from the freshly parsed collection each time ptop.xml arrives.
			activity.p2pAdapter = new LinkAdapter(activity.getApplicationContext(), activity.p2pCollection.getItems());

			break;

		case 192:

			ChannelListParser cp = new ChannelListParser();
			activity.savedGroups = cp.parse(new File(activity.getFilesDir() + File.separator + "diy.xml"));
			AppUtil.deleteFile(activity.appContext, "diy.xml");

			// diyChannels becomes a flat list of every child of every DIY group, in group then
			// child order; it stays empty if parsing returned null, and rebuildChannelGroups runs
			// either way.
			activity.diyChannels = new ArrayList<NetMedia>();

			if (activity.savedGroups != null) {
				for (int i = 0; i < activity.savedGroups.getItems().size(); i++) {
					for (int j = 0; j < activity.savedGroups.getItems().get(i).getChildren().size(); j++) {
						activity.diyChannels.add(activity.savedGroups.getItems().get(i).getChildren().get(j));
					}
				}
			}

			activity.rebuildChannelGroups(false);
			// The number is saved only once its list has arrived, so LOAD_CONFIG_FILE can fetch
			// the same list on the next start.
			Prefs.getInstance(activity.appContext).putString("diy_number", activity.diyNumber);

			break;

		case 204:

			activity.hideLoadingOverlay();

			break;

		case 205:

			activity.handleAuthResult((LinkInfo) msg.obj);

			break;

		case 206:

			activity.initOnlineUi();

			break;

		case 208:

			LinkInfo get = (LinkInfo) msg.obj;

			break;

		case 164:

			activity.hideChannelList();

			break;

		case 160:

			activity.loadChannelData();
			// hideMenuTask runs on its own thread after the channel data is loaded.
			new Thread(activity.hideMenuTask).start();

			break;

		case 162:

			activity.showDialog(R.string.load_err);

			break;

		case 163:

			// Source step: switch, replay activity.sourceIndex, refresh the labels and rearm 163
			// after bufferTimeoutMs, so it repeats each timeout until PreparedListener removes 163
			// once playback is prepared.
			activity.switchSource(2);
			activity.toggleEpg(0);
			activity.playChannel(activity.sourceIndex);
			// The shown index is 1-based; integer addition runs before concatenation, so
			// sourceIndex 0 shows "1".
			activity.currentSourceView.setText(activity.sourceIndex + 1 + "");
			activity.totalSourceView.setText(activity.currentMedia.getChildren().size() + "");
			activity.mainHandler.removeMessages(163);
			activity.programNumView.setText(LiveActivity.channelInput);
			activity.mainHandler.sendEmptyMessageDelayed(163, activity.bufferTimeoutMs);

			break;

		case 165:

			activity.programNumView.setText("");

			break;

		case 210:

			activity.initEpgPlugin();

			break;

		case LiveActivity.FULL_CHANNEL_NUM:

			// A non-numeric channelInput plays channel number 0; the input and its view are
			// cleared in every case.
			if (!LiveActivity.channelInput.equals("")) {
				int j = 0;
				try {
					j = Integer.parseInt(LiveActivity.channelInput);
				} catch (NumberFormatException e) {
				}

				activity.playChannelNumber(j);
			}
			LiveActivity.channelInput = "";
			activity.programNumView.setText(LiveActivity.channelInput);

			break;

		case 211:

			// The EPG list widget is set up once, guarded by epgWidgetReady; the break inside
			// skips the 500 ms retry below.
			if (activity.epgPlugin != null) {
				activity.epgPlugin.setEpgDomain(activity.currentMedia.getEpg());
				if (!activity.epgWidgetReady) {
					activity.epgPlugin.initListEpgWidget(activity.epgListView, R.layout.adapter_epg, R.id.epg_time, R.id.epg_value);
					activity.epgWidgetReady = true;
				}
				Logger.debug(LiveActivity.TAG, "show menu epg");
				activity.epgPlugin.setEpg(activity.epgChannel, activity.epgDate);
				break;
			}
			// EPG view not ready yet, try again shortly
			removeMessages(211);
			sendEmptyMessageDelayed(211, 500);

			break;

		case 212:

			// P2P channels play through the local port 8099 with a token from P2P.getAuth; others
			// replay baseUrl. PlaybackErrorListener sends this message 1 s after an error.
			if (activity.isP2pChannel) {
				activity.videoView.setVideoURI(Uri.parse("http://127.0.0.1:8099/" + activity.p2pChannelId + "?auth=" + P2P.getAuth(Integer.parseInt(activity.p2pChannelId))));
				break;
			}
			activity.videoView.setVideoPath(activity.baseUrl);

			break;

		default:
			break;

		}

		super.handleMessage(msg);

	}

}
