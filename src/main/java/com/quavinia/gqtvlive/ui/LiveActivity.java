/*
 * Runs a full-screen live TV player that is driven by a remote control or touch. At startup it
 * builds the views, the menu dialog, a local HTTP server and the plugins, then starts threads that
 * fetch data.xml. That file is parsed into channel groups, which are wrapped with a favorites
 * group at index 0 and a user DIY group at the last index. Keys, list clicks and swipes change
 * classIndex, programIndex and sourceIndex and then call playCurrentMedia, which clamps those
 * indices, applies any pending source switch and calls playChannel. playChannel sends "wpp2p:"
 * links to the P2P engine and hands other links to a resolver thread. Delayed work runs through
 * numbered messages on three handlers, and settings and favorites are written to Prefs on pause
 * and on exit.
 */
package com.quavinia.gqtvlive.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forcetech.android.ForceTV;
import com.lisen.Encoder;
import com.media.monitor.core.MonitorThread;
import com.media.monitor.core.PlayMonitor;
import com.quavinia.gqtvlive.R;
import com.stats.agent.core.StatsAgent;
import com.stats.agent.core.StatsReporter;
import com.umeng.analytics.f_2;
import com.obdevan.live.Meltavel;
import com.obdevan.live.adapter.ClassListAdapter;
import com.obdevan.live.adapter.FourLinkAdapter;
import com.obdevan.live.adapter.MenuAdapter;
import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.model.PlayState;
import com.obdevan.live.playlist.ChannelListParser;
import com.obdevan.live.playlist.ClassList;
import com.obdevan.live.playlist.NetMedia;
import com.obdevan.live.playlist.PtoPMainInterface;
import com.obdevan.live.resource.AppState;
import com.obdevan.live.resource.AppUtil;
import com.obdevan.live.resource.Logger;
import com.obdevan.live.resource.PluginLoader;
import com.obdevan.live.resource.Prefs;
import com.obdevan.live.resource.ResourceDownloader;
import com.obdevan.live.resource.PathUtil;
import com.obdevan.live.server.HttpServer;
import com.obdevan.live.service.PlugsService;
import com.obdevan.live.ui.AutoScrollTextView;
import com.obdevan.live.ui.ToastHelper;
import com.obdevan.live.ui.VideoView;
import com.obdevan.live.playlist2.PtoPCollection;
import com.obdevan.live.ui2.LinkAdapter;
import com.meltavel.interfaces.IBack;
import com.meltavel.live.parser.IPlay;
import com.meltavel.plugs.IEpg;
import com.meltavel.recommend.AppRecommendDialog;
import com.wp.P2P;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LiveActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	static final String TAG = LiveActivity.class.getSimpleName();
	/**
	 * Message code that mainHandler receives 2 seconds after the last digit key, once the typed
	 * channel number is complete.
	 */
	static final int FULL_CHANNEL_NUM = 166;
	/**
	 * Message code passed to ConfigDownloadThread together with the file name data.xml in
	 * startServices.
	 */
	static final int LOAD_CONFIG_FILE = 168;
	/**
	 * Message code sent to p2pHandler when a non-P2P link must be played and no player plugin has
	 * been loaded.
	 */
	static final int READ_TIMEOUT = 196;
	/**
	 * Message code posted to p2pHandler p2pDelayMs after a P2P channel switch; each playChannel
	 * call removes it first, so only the latest switch can time out.
	 */
	static final int P2P_TIMEOUT = 214;
	private static final String KEY_RECOMMEND_FLAG = "apprecommend_flag";
	static final String KEY_SERVER = "p2p_server";
	static final String KEY_MAC = "p2p_mac";
	static final String KEY_CLASS = "class_type";
	static final String KEY_PROGRAM = "program_type";
	static final String KEY_SCREEN = "screen_size";
	private static final String KEY_EPG_TIME = "epg_time";
	private static final String KEY_EPG_SIZE = "epg_size_flag";
	private static final String KEY_START_PLAY = "start_flag";

	/**
	 * Static, so the digits typed so far are shared at class level; appendChannelInput appends to
	 * it and programNumView shows it.
	 */
	public static String channelInput = "";
	/**
	 * Converted to milliseconds in playChannel, so 3.0 gives a 3000 ms P2P timeout.
	 */
	static double p2pTimeoutSeconds = 3.0;
	private TextView currentTitleView;
	TextView playingNameView;
	LinearLayout epgLayout;
	LinkAdapter p2pAdapter;
	PtoPCollection p2pCollection;
	int channelIndex;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	Dialog netErrorDialog;
	private ListView classListView;
	TextView tipView;
	private int epgSizeFlag;
	private Display display;
	private ConnectionChangeReceiver connectionReceiver;
	private ListView programListView;
	TextView programNumView = null;
	AutoScrollTextView scrollNewsView = null;
	private View leftLayout = null;
	/**
	 * After rebuildChannelGroups(true), index 0 holds the favorites group and the last index holds
	 * the DIY group, with the parsed groups in between.
	 */
	ClassList channelGroups = null;
	int classIndex = 0;
	int programIndex = 0;
	int sourceIndex = 0;
	NetMedia currentMedia = null;
	NetMedia favoriteCandidate = null;
	String usbPath = "";
	ClassList savedGroups = null;
	/**
	 * List of NetMedia groups read from the user DIY file; loadDiyFile replaces it with a new list
	 * on every load.
	 */
	ArrayList diyChannels = new ArrayList();
	private boolean diyLoaded = false;
	private String diyFolderName = "obdevan";
	String diyFileName = "userdiy.txt";
	PtoPMainInterface defaultChannelGroup = new PtoPMainInterface();
	PtoPMainInterface previousGroup = null;
	String lastPlayUrl = "";
	private AudioManager audioManager = null;
	long newsIntervalMinutes = 0L;
	boolean flagOn = true;
	TextView nextNameView = null;
	private String lastDirection = "";
	private Dialog quitDialog = null;
	private Button menuButton = null;
	private Button quitYesButton = null;
	private Button quitNoButton = null;
	TextView currentSourceView = null;
	TextView totalSourceView = null;
	private boolean pendingSwitch = false;
	private boolean pendingRight = false;
	private boolean pendingLeft = false;
	private ProgressBar progressBar = null;
	private LinearLayout progressLayout = null;
	TextView loadSpeedView = null;
	Dialog menuDialog = null;
	private TextView versionView = null;
	private int startFlag = 0;
	private int screenSize = 2;
	String toastText = null;
	ToastHelper toast = null;
	TextView bufferView = null;
	String seedServer = "";
	/**
	 * favorites and favoriteSources are parallel lists, where entry i of one matches entry i of
	 * the other; addFavorite and deleteFavorite change both together, and saveFavorites writes
	 * nothing if their sizes differ.
	 */
	ArrayList favorites = new ArrayList();
	ArrayList favoriteSources = new ArrayList();
	/**
	 * Starts above any real list index, so the first deletion is never refused.
	 */
	private int lastDeleteIndex = 10000;
	/**
	 * Labels for the auto-start setting; the position chosen here is stored as startFlag and
	 * passed to applyScreenMode as code 10 or 11.
	 */
	private String[] switchLabels = new String[] { "关闭", "打开" };
	private TextView versionTextView = null;
	TextView netSpeedView = null;
	String netSpeedText = null;
	FrameLayout makedLayout = null;
	ImageView makedPicView = null;
	TextView makedNameView = null;
	FrameLayout cacheLayout = null;
	ImageView cachePicView = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	int groupPos = 0;
	int programPos = 0;
	boolean canResume = true;
	Context appContext = null;
	private PluginLoader pluginLoader = null;
	IPlay playerPlugin = null;
	private IBack backPlugin = null;
	IEpg epgPlugin = null;
	VideoView videoView = null;
	private Meltavel meltavel = new Meltavel();
	private Dialog backDialog = null;
	BitmapDrawable netPic = null;
	private boolean hasPlugs = false;
	ArrayList plugList = new ArrayList();
	ResourceDownloader resourceDownloader = null;
	/**
	 * Minimum time, measured from startTime, that loadChannelData keeps the loading overlay on
	 * screen.
	 */
	int loadingTimeMs = 0;
	long startTime = 0L;
	Dialog adDialog = null;
	boolean backPluginEnabled = false;
	private int retryCount = 0;
	ProgressDialog loadingDialog = null;
	String autoPlay = "false";
	final String shafaUrl = "http://config.example/chajian/live/shafa/shafa.xml";
	String logoUrl = "http://stream.example/hlive1588/";
	private String proxyConfigUrl = "http://config.example/chajian/live/proxy/proxyLink.xml";
	private ImageView arrowView = null;
	ListView epgListView = null;
	String p2pServer = "203.0.113.10";
	String p2pMac = "";
	StatsAgent statsAgent = null;
	StatsReporter statsReporter = null;
	boolean pageReady = true;
	ClassList groupsCopy = null;
	Handler mainHandler = new PlaybackHandler(this);
	boolean playing = true;
	boolean flag = false;
	Handler p2pHandler = new UiUpdateHandler(this);
	private Thread unusedThread = null;
	private String errorCode = "erro";
	boolean isP2pRunning = false;
	String currentPlayUrl = null;
	boolean isP2pChannel = false;
	String p2pScheme = null;
	String p2pHost = null;
	String p2pPort = null;
	String p2pChannelId = null;
	/**
	 * Negative means no P2P channel is active; code checks for a value of 0 or more before calling
	 * P2P.stopChannel.
	 */
	int p2pChannelNo = -100;
	private int p2pDelayMs = 0;
	String baseUrl = "http://live.example";
	int sourceCount = 0;
	int sourceCountPrev = 0;
	HttpServer httpServer = null;
	private Thread playThread = null;
	HashMap requestHeaders = null;
	/**
	 * Delay of message 163, which playCurrentMedia re-arms every time playback starts.
	 */
	int bufferTimeoutMs = 15000;
	/**
	 * Carries message 2, which resetMenuTimeout schedules 6 seconds ahead while the menu is
	 * showing.
	 */
	private Handler timeoutHandler = new MenuHandler(this);
	Runnable hideMenuTask = new HideMenuTask(this);
	private float downX = 0.0F;
	private float downY = 0.0F;
	private float moveX = 0.0F;
	private float prevMoveX = 0.0F;
	private float prevMoveY = 0.0F;
	private float moveY = 0.0F;
	Handler panelHandler = new PanelHandler(this);
	private ViewMode focusMode = null;
	private TextView menuTitleView = null;
	ListView menuWheelList = null;
	private ListView menuChildList = null;
	/**
	 * The order of these labels matches cases 0 to 5 in handleMenuItem, so adding or moving a
	 * label means changing both places.
	 */
	private String[] menuLabels = new String[] { "收藏频道", "画面比例", "预告显示",
			"开机自启", "自定义", "热门推荐", };
	AdapterView.OnItemSelectedListener menuSelectListener = new MenuSelectListener(this);
	AdapterView.OnItemClickListener menuClickListener = new MenuClickListener(this);
	private String recommendFlag = null;
	private Dialog recommendDialog = null;
	private AppRecommendDialog recommendMenu = null;
	int lastSourceLock = -100;
	boolean canSwitch = true;
	String diyNumber = "";
	String newsText = "";
	boolean epgWidgetReady = false;
	boolean firstRun = false;
	String epgChannel = null;
	String epgDate = null;

	/**
	 * Index 0 is the favorites group that rebuildChannelGroups inserts, so a true result makes the
	 * favorites menu item delete instead of add.
	 */
	private boolean isDefaultGroup() {
		return classIndex == 0;
	}

	private void showNetErrorDialog() {
		// Kept in a field so the dialog can be reached after it is shown; the positive button goes
		// to SettingsClickListener and the negative one to ExitClickListener.
		netErrorDialog = new AlertDialog.Builder(appContext)
				.setTitle(R.string.check_net)
				.setPositiveButton(R.string.update_apk_ok,
						new SettingsClickListener(this))
				.setNegativeButton(R.string.update_apk_cancel,
						new ExitClickListener(this)).create();

		netErrorDialog.show();
	}

	/**
	 * Must run before any playCurrentMedia call that should not step the source; otherwise a
	 * leftover left or right request would change sourceIndex again.
	 */
	final void resetPendingFlags() {
		pendingSwitch = false;
		pendingLeft = false;
		pendingRight = false;
	}

	final void runDataRefresh() {
		new RefreshTask(this).refresh();
	}

	/**
	 * Listens for general connectivity changes and for Wi-Fi and Ethernet state broadcasts,
	 * because a TV box may use either link.
	 */
	private void registerNetworkReceiver() {
		connectionReceiver = new ConnectionChangeReceiver(this);
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.ethernet.STATE_CHANGE");
		registerReceiver(connectionReceiver, filter);
	}

	/**
	 * Precondition: currentMedia has at least one source. pos 1 steps back and pos 2 steps
	 * forward, and both wrap around. With 3 sources, index 0 and pos 1 gives 2, and index 2 and
	 * pos 2 gives 0. Any other pos leaves the index unchanged but still shows the toast.
	 */
	void switchSource(int pos) {

		switch (pos) {
		case 1:
			if (sourceIndex == 0) {
				sourceIndex = (currentMedia.getChildren().size() - 1);
			} else {
				sourceIndex -= 1;
			}
			break;
		case 2:
			if (sourceIndex == currentMedia.getChildren().size() - 1) {
				sourceIndex = 0;
			} else {
				sourceIndex += 1;
			}
			break;
		default:
			break;
		}

		// The toast shows a 1-based number, so sourceIndex 2 is shown as 3.
		toastText = getString(R.string.source_next) + (sourceIndex + 1);
		toast.show(toastText);
	}

	private void setVideoSize(int width, int height) {
		// The window params only carry the width and height into the FrameLayout.LayoutParams copy
		// constructor, which is then centered.
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.width = width;
		windowParams.height = height;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				windowParams);
		layoutParams.gravity = Gravity.CENTER;

		videoView.setLayoutParams(layoutParams);

		// requestLayout and invalidate make the new size take effect at once instead of on the
		// next layout pass.
		videoView.requestLayout();
		videoView.invalidate();
	}

	/**
	 * A true success means an item on the top-level list was clicked and its child list should
	 * open; false means a value on the child list was chosen and must be applied. Cases 1 to 3
	 * follow the same pattern and feed applyScreenMode with the offsets 0, 4 and 10.
	 */
	void handleMenuItem(int position, boolean success) {
		switch (position) {
		case 0:
			// The last group is the DIY group, which cannot be favorited; inside the favorites
			// group the same item deletes the current entry, and in any other group it adds one.
			if (isLastGroup()) {
				toastText = "节目暂不支持收藏功能";
				toast.show(toastText);
			} else if (isDefaultGroup()) {
				deleteFavorite(programIndex);
			} else {
				addFavorite();
			}

			// Rebuilding in place replaces group 0 with the updated favorites list, so the channel
			// list shows the change.
			rebuildChannelGroups(false);

			break;
		case 1:
			if (success) {
				toggleMenuPanel(false);
				menuTitleView.setText(menuLabels[position]);
				menuChildList.setAdapter(new MenuAdapter(appContext,
						DisplaySettings.screenSizeLabels, screenSize));
				menuChildList.setSelection(screenSize);
			} else {
				// The chosen position is committed to the adapter and the field at once but is
				// only written to Prefs by saveSettings.
				screenSize = menuChildList.getSelectedItemPosition();

				((MenuAdapter) menuChildList.getAdapter())
						.setSelected(screenSize);
				menuChildList.setSelection(screenSize);

				applyScreenMode(screenSize);
			}
			break;
		case 2:
			if (success) {
				toggleMenuPanel(false);
				menuTitleView.setText(menuLabels[position]);
				menuChildList.setAdapter(new MenuAdapter(appContext,
						DisplaySettings.epgSizeLabels, epgSizeFlag));
				menuChildList.setSelection(epgSizeFlag);
			} else {
				epgSizeFlag = menuChildList.getSelectedItemPosition();

				((MenuAdapter) menuChildList.getAdapter())
						.setSelected(epgSizeFlag);
				menuChildList.setSelection(epgSizeFlag);

				// Offset of 4, so epgSizeFlag 2 becomes mode 6 and sets a 6-second EPG interval.
				applyScreenMode(epgSizeFlag + 4);
			}
			break;
		case 3:
			if (success) {
				toggleMenuPanel(false);
				menuTitleView.setText(menuLabels[position]);
				menuChildList.setAdapter(new MenuAdapter(appContext,
						switchLabels, startFlag));
				menuChildList.setSelection(startFlag);
			} else {
				startFlag = menuChildList.getSelectedItemPosition();

				((MenuAdapter) menuChildList.getAdapter())
						.setSelected(startFlag);
				menuChildList.setSelection(startFlag);

				// Offset of 10, so startFlag 0 becomes mode 10 (closed hint) and 1 becomes mode 11
				// (started hint).
				applyScreenMode(startFlag + 10);
			}
			break;
		case 4:
			// The menu is closed first so that the DIY input dialog takes focus; its four buttons
			// each get a listener that holds the dialog so it can close it.
			dismissMenu();
			Dialog diyDialog = new Dialog(this, R.style.MyStyle);

			diyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			diyDialog.setContentView(R.layout.input_diynum);

			EditText numberEdit = (EditText) diyDialog
					.findViewById(R.id.diy_number);

			Button confirmEdit = (Button) diyDialog.findViewById(R.id.diy_yes);
			Button dismissDiyButton = (Button) diyDialog
					.findViewById(R.id.diy_no);

			Button oneKeyBtnUsb = (Button) diyDialog
					.findViewById(R.id.one_key_find_usb);
			Button oneKeyFindNative = (Button) diyDialog
					.findViewById(R.id.one_key_find_native);

			confirmEdit.setOnClickListener(new DiyNumberConfirmListener(this,
					numberEdit, diyDialog));

			dismissDiyButton.setOnClickListener(new DismissClickListener(this,
					diyDialog));

			oneKeyBtnUsb.setOnClickListener(new UsbDiyClickListener(this,
					diyDialog));

			oneKeyFindNative.setOnClickListener(new LocalDiyClickListener(
					this, diyDialog));
			diyDialog.show();
			break;
		case 5:
			dismissMenu();
			// With no stored flag there is nothing to recommend; once built, the dialog is cached
			// in recommendDialog and shown again on later uses.
			recommendFlag = Prefs
					.getInstance(appContext).getString(KEY_RECOMMEND_FLAG,
							null);
			if (recommendFlag == null) {
				toastText = "暂无应用推荐";
				toast.show(toastText);
			} else if (recommendDialog != null) {
				recommendDialog.show();
			} else {
				recommendMenu = new AppRecommendDialog(appContext);

				recommendMenu.configure(R.drawable.ic_launcher, recommendFlag,
						appContext.getPackageName(), R.style.menuDialogStyle);

				recommendDialog = recommendMenu.createDialog();
				recommendDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				recommendDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * While backPlugin is not loaded, the same LinkInfo is posted back as message 177 after 3
	 * seconds. retryCount values 1, 2 and 3 post a retry, and from the 4th call on nothing is
	 * posted. With the plugin loaded, a null linkinfo falls back to the plain quit dialog, and
	 * otherwise the plugin's back dialog is built but not shown; onBackPressed shows it.
	 */
	void handlePlugResult(LinkInfo linkinfo) {
		if (backPlugin == null) {
			retryCount++;
			if (retryCount <= 3) {
				Message message = new Message();
				message.what = 177;
				message.obj = linkinfo;
				mainHandler.sendMessageDelayed(message, 3000L);
			}
		} else {
			if (linkinfo == null) {
				quitDialog = new Dialog(this);

				quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				quitDialog.setContentView(R.layout.quit);
				quitYesButton = (Button) quitDialog.findViewById(R.id.quit_yes);
				quitNoButton = (Button) quitDialog.findViewById(R.id.quit_no);

				quitYesButton.setOnClickListener(this);
				quitNoButton.setOnClickListener(this);
				quitDialog.show();
				return;
			} else {
				// A fourth value of "true" means the back dialog uses advertising pictures; if
				// loading them throws, the pictures are downloaded and backDialog keeps its
				// previous value.
				if (linkinfo.getFourth().equals("true")) {
					try {
						HashMap hashmap = pluginLoader.loadAdvertisingPictures();
						backPlugin.setNetPic(hashmap);

						backDialog = backPlugin.setView();
						backDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						backDialog.getWindow().setGravity(Gravity.CENTER);
						return;
					} catch (Exception e) {
						resourceDownloader.downloadAdvertising(linkinfo);
					}
					return;
				} else {
					backDialog = backPlugin.setView();
					backDialog.getWindow().setGravity(Gravity.CENTER);
					backDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					return;
				}
			}
		}
	}

	/**
	 * Walks the tree depth-first. At a folder named diyFolderName it loads the DIY file inside and
	 * does not descend further. Plain files are ignored, and a null from listFiles (for example an
	 * unreadable folder) ends that branch. Each matching folder triggers a load, and every load
	 * replaces diyChannels.
	 */
	void scanDiyFiles(File file) {
		if (file.isDirectory()) {
			if (file.getName().equals(diyFolderName)) {
				loadDiyFile(new File(file.getPath() + File.separator
						+ diyFileName), true);
			} else {
				File[] childFiles = file.listFiles();
				if (childFiles == null) {
					return;
				}
				for (File childFile : childFiles) {
					scanDiyFiles(childFile);
				}
				return;
			}
		}
	}

	/**
	 * Example: the lines "News,a", "News,b", "Sports,c" give two groups, News (index 1, links a
	 * and b) and Sports (index 2, link c). A class name that appears again after another class
	 * starts a new group. Lines that do not split into exactly two parts add no channel but are
	 * still kept in linkText.
	 */
	void loadDiyFile(File file, boolean isDone) {
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis, "utf-8"));
				String lineText = null;
				String linkText = "";
				diyChannels = new ArrayList();
				String preClassName = "";
				int classCount = 0;
				NetMedia diyChannelGroup = null;
				// Each line is "class name,link"; consecutive lines with the same class form one group
				while ((lineText = br.readLine()) != null) {
					// The raw text is collected so that a file found by scanning can be copied
					// into internal storage afterwards.
					linkText += (lineText + "\n");
					String[] linkArray = lineText.split(",");
					NetMedia dc;
					if (linkArray.length == 2) {
						if (!linkArray[0].equals(preClassName)) {
							if ((diyChannelGroup != null)
									&& (diyChannels != null)) {
								diyChannels.add(diyChannelGroup);
							}

							diyChannelGroup = new NetMedia();
							classCount += 1;
							diyChannelGroup.setChannelIndex(classCount);

							diyChannelGroup.setChannelName(linkArray[0]);
							dc = new NetMedia();
							dc.setLink(linkArray[1]);

							diyChannelGroup.getChildren().add(dc);
							preClassName = linkArray[0];
						} else {
							if (diyChannelGroup != null) {
								dc = new NetMedia();
								dc.setLink(linkArray[1]);
								diyChannelGroup.getChildren().add(dc);
							}
						}
					}
				}
				// The last open group is only added to the list after the loop, because groups are
				// otherwise added only when the next class name appears.
				if ((diyChannelGroup != null) && (diyChannels != null)) {
					diyChannels.add(diyChannelGroup);
				}
				fis.close();
				// Only when isDone is true and more than 10 characters were read is the file
				// copied into getFilesDir, so a nearly empty file never overwrites the stored
				// copy.
				if ((isDone) && (linkText.length() > 10)) {
					FileOutputStream fos = new FileOutputStream(getFilesDir()
							+ File.separator + diyFileName);

					fos.write(linkText.getBytes());
					fos.flush();
					fos.close();
				}
				// Swaps the fresh diyChannels list into the last group, since that group still
				// points at the list from before this load.
				rebuildChannelGroups(false);
				Toast.makeText(this, "本地自定义成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure diyChannels is reset to an empty list, but rebuildChannelGroups is
				// not called on this path.
				diyChannels = new ArrayList();
				Toast.makeText(this, "本地自定义失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "您的自定义文件不存在 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With initial true, a new ClassList is built as [favorites, parsed groups..., DIY]. It must
	 * be called with true once, right after parsing, because each call with true adds another pair
	 * of wrapper groups. With false, the first and last entries are replaced in place with new
	 * groups that point at the current favorites and diyChannels lists. Null or empty
	 * channelGroups is left as it is.
	 */
	void rebuildChannelGroups(boolean initial) {
		groupsCopy = new ClassList();
		if (initial) {
			NetMedia favoritesGroup = new NetMedia();
			favoritesGroup.setChildren(favorites);
			favoritesGroup.setChannelClass(getString(R.string.favor_channel));
			groupsCopy.getItems().add(favoritesGroup);

			for (int i = 0; i < channelGroups.getItems().size(); i++) {
				groupsCopy.getItems().add(channelGroups.getItems().get(i));
			}

			NetMedia diyGroup = new NetMedia();
			diyGroup.setChildren(diyChannels);
			diyGroup.setChannelClass(getString(R.string.diy_channel));
			groupsCopy.getItems().add(diyGroup);
			channelGroups = groupsCopy;
		} else if ((channelGroups != null) && (channelGroups.getItems().size() > 0)) {
			NetMedia favoritesGroup = new NetMedia();
			favoritesGroup.setChildren(favorites);
			favoritesGroup.setChannelClass(getString(R.string.favor_channel));
			channelGroups.getItems().set(0, favoritesGroup);

			NetMedia diyGroup = new NetMedia();
			diyGroup.setChildren(diyChannels);

			diyGroup.setChannelClass(getString(R.string.diy_channel));
			channelGroups.getItems().set(channelGroups.getItems().size() - 1, diyGroup);
		}
	}

	/**
	 * Resets the per-channel counters, updates the title and EPG, and stops any running stream
	 * before it picks the link. If sourceNo is out of range, source 0 is played but the
	 * sourceIndex field is left as it is. An empty source list plays baseUrl.
	 */
	void playChannel(int sourceNo) {

		baseUrl = "http://live.example";
		canSwitch = true;
		sourceCount = 0;
		sourceCountPrev = 0;
		currentPlayUrl = null;

		currentTitleView.setText(currentMedia.getChannelName());

		if ((currentMedia.getEpg() != null)
				&& (!currentMedia.getEpg().equals(""))) {
			// Message 211 is sent only for channels with a non-empty EPG value; the others get
			// fixed placeholder text in both name views.
			mainHandler.sendEmptyMessage(211);
		} else {
			playingNameView.setText("暂无预告");
			nextNameView.setText("暂无预告");
		}

		if (videoView.isPlaying()) {
			if (p2pChannelNo >= 0) {
				P2P.stopChannel(p2pChannelNo);
			}
			videoView.stopPlayback();
		}

		if (currentMedia.getChildren().size() == 0) {
			currentPlayUrl = "http://live.example";
		} else {
			if (sourceNo >= currentMedia.getChildren().size()) {
				sourceNo = 0;
			}
			currentPlayUrl = currentMedia.getChildren().get(
					sourceNo).getLink();
		}
		String[] trunks = currentPlayUrl.split(":");
		p2pHandler.removeMessages(P2P_TIMEOUT);

		// "wpp2p:<encoded>" links decode to "scheme-host-port-channel"
		if ((trunks.length > 1) && (trunks[0].equals("wpp2p"))) {
			String[] urls = Encoder.getDecode(trunks[1])
					.split("-");
			// Fewer than four decoded parts leave every P2P field, isP2pChannel included, at its
			// previous value.
			if (urls.length > 3) {
				p2pScheme = urls[0];
				p2pHost = urls[1];
				p2pPort = urls[2];
				p2pChannelId = urls[3];
				try {
					Logger.info(TAG, "p2pLink=" + p2pScheme + "://" + p2pHost + ":" + p2pPort + "/" + p2pChannelId);
					P2P.switchChannel(
							Integer.parseInt(p2pChannelId),

							p2pScheme + "://" + p2pHost + ":" + p2pPort
									+ "/" + p2pChannelId);
					p2pDelayMs = (int) (p2pTimeoutSeconds * 1000.0D);
					p2pChannelNo = Integer.parseInt(p2pChannelId);

					p2pHandler.sendEmptyMessageDelayed(P2P_TIMEOUT,
							p2pDelayMs);
				} catch (Exception e) {
				}

				isP2pChannel = true;

			}

		} else {

			// Clears the P2P state so that onDestroy and the next playChannel call do not try to
			// stop a channel that no longer plays.
			isP2pChannel = false;
			isP2pRunning = false;
			p2pChannelNo = -100;

			if (playerPlugin == null) {
				p2pHandler.sendEmptyMessage(READ_TIMEOUT);
			} else {
				// The previous resolver thread is interrupted before a new one starts, so that an
				// older resolution is asked to stop while the newest link is resolved.
				if ((playThread != null) && (playThread.isAlive())) {
					try {
						playThread.interrupt();
					} catch (Exception ex) {
						Logger.error(TAG,
								"thread interrupt--" + ex.getMessage());
					}
				}

				playThread = new UrlResolveThread(this);

				playThread.start();
			}
		}
	}

	/**
	 * hasPlugs decides whether toggleEpg sends its work to p2pHandler or draws the panels itself.
	 * If loadCachedPictures throws, the hasPlugs assignments are skipped and its value is
	 * unchanged, and the cache images are downloaded from the first and second values when a
	 * linkinfo is given.
	 */
	void handleAuthResult(LinkInfo linkinfo) {
		try {
			plugList = pluginLoader.loadCachedPictures();

			if (linkinfo == null) {
				hasPlugs = false;
			} else {
				if (linkinfo.getFourth().equals("true")) {
					hasPlugs = true;
				} else {
					hasPlugs = false;
				}
			}

		} catch (Exception e) {
			if (linkinfo != null) {
				resourceDownloader.downloadCacheImages(linkinfo.getFirst(), linkinfo.getSecond());
			}
		}
	}

	/**
	 * Exactly one of the two menu lists is visible afterwards; setSelection applies the current
	 * position again on the list that was just shown.
	 */
	void toggleMenuPanel(boolean wheel) {
		if (wheel) {
			menuTitleView.setText("菜单");
			menuWheelList.setVisibility(View.VISIBLE);
			menuChildList.setVisibility(View.GONE);

			menuWheelList.setSelected(true);

			menuWheelList.setSelection(menuWheelList.getSelectedItemPosition());
		} else {
			menuWheelList.setVisibility(View.GONE);
			menuChildList.setVisibility(View.VISIBLE);

			menuChildList.setSelected(true);
			menuChildList.setSelection(menuChildList.getSelectedItemPosition());
		}
	}

	final void startServices() {
		// The data.xml download finishes by sending LOAD_CONFIG_FILE. The monitor thread watches
		// videoView and reports to p2pHandler, and the LiveInitializer is created but no reference
		// to it is kept.
		new ForceTV().a();
		new ConfigDownloadThread(this, PathUtil.getLink(appContext, meltavel),
				"data.xml", LOAD_CONFIG_FILE).start();
		new MonitorThread(new PlayMonitor(p2pHandler, videoView, new MonitorCallback(this))).start();
		new LiveInitializer(this, this);
	}

	/**
	 * Each digit removes the pending FULL_CHANNEL_NUM message and schedules it again, so it fires
	 * only 2 seconds after the last key. Pressing 1 and then 2 within that time builds "12".
	 * Appending an int to a String adds its decimal digit.
	 */
	private void appendChannelInput(int i) {
		Message msg = new Message();
		msg.what = FULL_CHANNEL_NUM;
		mainHandler.removeMessages(FULL_CHANNEL_NUM);
		channelInput += i;

		programNumView.setText(channelInput);
		mainHandler.sendMessageDelayed(msg, 2000L);
	}

	/**
	 * Each stats client is initialised only when its AppState flag is set; this runs both in
	 * onCreate and again in loadChannelData.
	 */
	private void initPlugins() {
		statsAgent = new StatsAgent();
		statsReporter = new StatsReporter();

		if (AppState.downloading) {
			StatsAgent.init(appContext, "");
		}

		if (AppState.ready) {
			StatsReporter.init(appContext, "");
		}

	}

	// Maps a typed channel number onto a group and position, starting after the favorites group
	final void playChannelNumber(int number) {
		// Example: with groups [favorites, A(10), B(5), DIY], the number 12 is larger than 10, so
		// it becomes 2 in group B and plays B's second channel. The number 0 plays the first
		// channel of group 1. A number larger than all groups counted together, DIY included,
		// returns without changing anything.
		int group = 1;
		while (number > channelGroups.getItems().get(group).getChildren().size()) {
			number -= channelGroups.getItems().get(group).getChildren().size();
			group++;
			if (group >= channelGroups.getItems().size()) {
				return;
			}
		}
		classIndex = group;
		int position = number != 0 ? number - 1 : 0;
		if (classIndex < channelGroups.getItems().size()
				&& position < channelGroups.getItems().get(classIndex).getChildren().size()) {
			programIndex = position;
			currentMedia = channelGroups.getItems().get(classIndex).getChildren()
					.get(programIndex);
			// A different channel may have fewer sources, so an out-of-range sourceIndex falls
			// back to the first source.
			if (sourceIndex > currentMedia.getChildren().size() - 1) {
				sourceIndex = 0;
			}
			playCurrentMedia();
		}
	}

	private void initViews() {

		// The stored interval is overwritten by the switch below whenever epgSizeFlag is between 0
		// and 4.
		DisplaySettings.epgInterval = Prefs
				.getInstance(appContext).getInt(KEY_EPG_TIME, 6);
		classIndex = Prefs
				.getInstance(appContext).getInt(KEY_CLASS, 0);
		programIndex = Prefs
				.getInstance(appContext).getInt(KEY_PROGRAM, 0);
		screenSize = Prefs
				.getInstance(appContext).getInt(KEY_SCREEN, 2);
		epgSizeFlag = Prefs
				.getInstance(appContext).getInt(KEY_EPG_SIZE, 0);
		startFlag = Prefs
				.getInstance(appContext).getInt(KEY_START_PLAY, 0);

		// Same mapping as applyScreenMode codes 4 to 8: flags 0 to 4 give intervals of 5, 3, 6, 10
		// and 15 seconds.
		switch (epgSizeFlag + 4) {
		case 4:
			DisplaySettings.epgInterval = 5;
			break;
		case 5:
			DisplaySettings.epgInterval = 3;
			break;
		case 6:
			DisplaySettings.epgInterval = 6;
			break;
		case 7:
			DisplaySettings.epgInterval = 10;
			break;
		case 8:
			DisplaySettings.epgInterval = 15;
			break;
		default:
			break;
		}

		netSpeedView = (TextView) findViewById(R.id.current_net_speed);
		versionTextView = (TextView) findViewById(R.id.current_versionnn);
		scrollNewsView = (AutoScrollTextView) findViewById(R.id.program_news);
		scrollNewsView.init(getWindowManager());
		scrollNewsView.setVisibility(View.GONE);
		loadingLayout = (RelativeLayout) findViewById(R.id.show_load_bg);
		makedLayout = (FrameLayout) findViewById(R.id.maked_framelayout);
		makedNameView = (TextView) findViewById(R.id.maked_tv_name);
		makedPicView = (ImageView) findViewById(R.id.maked_tv_pic);
		cachePicView = (ImageView) findViewById(R.id.cache_pic);
		cacheLayout = (FrameLayout) findViewById(R.id.cache_frame);
		loadingImage = (ImageView) findViewById(R.id.loading_fram_view);
		loadingImage.setBackgroundResource(R.anim.loading_anim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		videoView = (VideoView) findViewById(R.id.vv);
		arrowView = (ImageView) findViewById(R.id.arrowView);
		classListView = (ListView) findViewById(R.id.classList);
		programListView = (ListView) findViewById(R.id.programList);
		epgListView = (ListView) findViewById(R.id.epgList);
		programNumView = (TextView) findViewById(R.id.program_num);
		leftLayout = findViewById(R.id.left_layout);
		epgLayout = (LinearLayout) findViewById(R.id.epg_layout);
		currentTitleView = (TextView) findViewById(R.id.current_tv_title);
		playingNameView = (TextView) findViewById(R.id.playing_tv_name);
		nextNameView = (TextView) findViewById(R.id.next_tv_name);

		classListView.setOnItemClickListener(this);
		classListView.setOnItemSelectedListener(this);
		programListView.setOnItemClickListener(this);
		programListView.setOnItemSelectedListener(this);
		epgListView.setOnItemClickListener(this);
		epgListView.setOnItemSelectedListener(this);

		currentSourceView = (TextView) findViewById(R.id.current_source);
		totalSourceView = (TextView) findViewById(R.id.total_source);
		progressBar = (ProgressBar) findViewById(R.id.progress_img);
		progressLayout = (LinearLayout) findViewById(R.id.progressBar);
		loadSpeedView = (TextView) findViewById(R.id.load_speed);
		// The screen size is cached in DisplaySettings so that screen mode 2 can size the video to
		// full screen.
		display = getWindowManager().getDefaultDisplay();
		DisplaySettings.screenWidth = display.getWidth();
		DisplaySettings.screenHeight = display.getHeight();
		toast = new ToastHelper(this);
		favoriteCandidate = new NetMedia();

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A SCREEN_DIM_WAKE_LOCK keeps the screen from switching off during playback; onDestroy
		// releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "tag");
		wakeLock.acquire();

		versionTextView.setText(getString(R.string.version)
				+ AppUtil.getVersionName(appContext));
		loadingLayout.setVisibility(View.VISIBLE);
		versionTextView.setVisibility(View.VISIBLE);
		netSpeedView.setVisibility(View.VISIBLE);
		// Starting with the "tvBack" extra skips the loading overlay, the version label and the
		// speed label.
		String back = getIntent().getStringExtra("tvBack");
		if ((back != null) && (back.equals("tvBack"))) {
			loadingLayout.setVisibility(View.GONE);
			versionTextView.setVisibility(View.GONE);
			netSpeedView.setVisibility(View.GONE);
		}

		// The menu dialog is built before the server starts and is needed by the MENU key and by
		// handleMenuItem.
		initMenuDialog();
		initServer();
	}

	/**
	 * showLayout 0 shows the progress and EPG panels, and 1 hides the progress panel. When
	 * hasPlugs is true, both are sent to p2pHandler as messages 201 and 202.
	 */
	final void toggleEpg(int showLayout) {
		if (hasPlugs) {
			if (showLayout == 0) {
				p2pHandler.sendEmptyMessage(201);
			}
			if (showLayout == 1) {
				p2pHandler.sendEmptyMessage(202);
			}

		} else {
			// While the loading overlay is visible the EPG panel stays hidden whatever is asked.
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				epgLayout.setVisibility(View.INVISIBLE);
				return;
			}
			if (showLayout == 0) {
				if ((progressLayout.getVisibility() == View.INVISIBLE)
						|| (progressLayout.getVisibility() == View.GONE)) {
					progressLayout.setVisibility(View.VISIBLE);
					loadSpeedView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					hideChannelList();
				}
				epgLayout.setVisibility(View.VISIBLE);
			}
			if (showLayout == 1) {
				progressLayout.setVisibility(View.INVISIBLE);
				loadSpeedView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				// The old message 181 is removed first so that only one stays queued; an interval
				// of 5 schedules it 5000 ms ahead.
				p2pHandler.removeMessages(181);
				p2pHandler.sendEmptyMessageDelayed(181, DisplaySettings.epgInterval * 1000);
				progressLayout.getVisibility();
			}
		}
	}

	/**
	 * Parses the downloaded data.xml and deletes it, wraps the groups with favorites and DIY, then
	 * restores the saved position. The favorites group (0) and any out-of-range class or program
	 * fall back to group 1, program 0; for example a saved class 5 with only 4 groups becomes 1.
	 * If the chosen group is empty the method returns before any list adapter is set or anything
	 * plays.
	 */
	final void loadChannelData() {
		ChannelListParser listParser = new ChannelListParser();
		channelGroups = listParser.parse(new File(getFilesDir()
				+ File.separator + "data.xml"));

		initPlugins();
		AppUtil.deleteFile(appContext, "data.xml");

		rebuildChannelGroups(true);

		pageReady = true;
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));

		applyScreenMode(screenSize);

		if ((classIndex >= channelGroups.getItems().size())
				|| (classIndex == 0)) {
			classIndex = 1;
			programIndex = 0;
		}
		if (programIndex >= channelGroups
				.getItems().get(classIndex).getChildren().size()) {
			classIndex = 1;
			programIndex = 0;
		}
		if (classIndex <= 0) {
			classIndex = 1;
			programIndex = 0;
		}
		if (channelGroups.getItems()
				.get(classIndex).getChildren().size() == 0) {
			return;
		}

		currentMedia = channelGroups.getItems().get(
				classIndex).getChildren().get(programIndex);

		lastDirection = "init";

		ClassListAdapter adapter = new ClassListAdapter(appContext,
				channelGroups.getItems());

		classListView.setAdapter(adapter);

		programListView.setAdapter(new FourLinkAdapter(channelGroups
				.getItems().get(classIndex).getChildren(), appContext));

		// Keeps the overlay for at least loadingTimeMs: if loadingTimeMs is 3000 and 1200 ms have
		// passed, message 204 is sent after 1800 ms.
		int passed = (int) (System.currentTimeMillis() - startTime);
		if (passed > loadingTimeMs) {
			hideLoadingOverlay();
		} else {
			mainHandler.sendEmptyMessageDelayed(204, loadingTimeMs - passed);
		}

		resetPendingFlags();

		// Playback starts before the focus is set on the class list.
		playCurrentMedia();

		focusMode = ViewMode.CLASS;

		Logger.info(TAG, "programList--" + programListView.getCount());
		updateFocus();
	}

	/**
	 * One code range serves three settings: 0 to 2 set the video size, 4 to 8 set the EPG interval
	 * in seconds, and 10 and 11 show the auto-start hint. Codes 3 and 9 do nothing. Mode 0 is a
	 * fixed 1280x720, mode 1 is 960x720, and mode 2 fills the cached screen size.
	 */
	private void applyScreenMode(int mode) {
		switch (mode) {
		case 0:
			setVideoSize(1280, 720);
			return;
		case 1:
			setVideoSize(960, 720);
			return;
		case 2:
			setVideoSize(DisplaySettings.screenWidth, DisplaySettings.screenHeight);
			return;
		case 4:
			DisplaySettings.epgInterval = 5;
			return;
		case 5:
			DisplaySettings.epgInterval = 3;
			return;
		case 6:
			DisplaySettings.epgInterval = 6;
			return;
		case 7:
			DisplaySettings.epgInterval = 10;
			return;
		case 8:
			DisplaySettings.epgInterval = 15;
			return;
		case 10:
			showSpeedHint(10);
			return;
		case 11:
			showSpeedHint(11);
			return;
		default:
			return;
		}
	}

	/**
	 * Once playerPlugin is set, playChannel resolves non-P2P links on a UrlResolveThread instead
	 * of sending READ_TIMEOUT.
	 */
	final void initPlayerPlugin() {
		pluginLoader.loadPlay();
		playerPlugin = pluginLoader.getPlay();
		playerPlugin.returnIP();
	}

	/**
	 * Removes the entry at i from both parallel lists. A second delete at the same index right
	 * after the first one is refused with the already-deleted message, even though a different
	 * channel has moved into that slot. The toast names currentMedia, not the removed entry.
	 */
	private void deleteFavorite(int i) {
		if (lastDeleteIndex == i) {
			toastText = currentMedia.getChannelName()
					+ getString(R.string.delete_havaed);
			toast.show(toastText);
		} else {
			favorites.remove(i);
			favoriteSources.remove(i);
			toastText = currentMedia.getChannelName()
					+ getString(R.string.delete_success);
			lastDeleteIndex = i;
			toast.show(toastText);
		}
	}

	final void initEpgPlugin() {
		pluginLoader.loadEpg();
		epgPlugin = pluginLoader.getEpg();
	}

	/**
	 * Flags other than 10 and 11 show whatever toastText already holds.
	 */
	private void showSpeedHint(int flag) {
		if (flag == 10) {
			toastText = getString(R.string.close);
		}
		if (flag == 11) {
			toastText = getString(R.string.start);
		}
		toast.show(toastText);
	}

	final void initOnlineUi() {
		pluginLoader.loadLetv();
	}

	/**
	 * A failed load is ignored, so backPlugin may stay null; handlePlugResult and onBackPressed
	 * both check for that.
	 */
	final void loadBackPlugin() {
		try {
			pluginLoader.loadBack();
		} catch (Exception e) {
		}
		backPlugin = pluginLoader.getBack();
	}

	/**
	 * Only one of the three lists is focusable at a time. PROGROM with an empty program list falls
	 * back to the class layout but leaves focusMode unchanged. EPG with an empty EPG list changes
	 * nothing.
	 */
	private void updateFocus() {
		if (focusMode == ViewMode.CLASS) {
			programListView.setFocusable(false);
			epgListView.setFocusable(false);
			classListView.setFocusable(true);
			classListView.setVisibility(View.VISIBLE);
			programListView.setVisibility(View.VISIBLE);
			epgListView.setVisibility(View.GONE);
			classListView.requestFocus();
			classListView.setSelection(classIndex);
			arrowView
					.setImageResource(R.drawable.channel_show_arrow_right);
			return;
		}

		if (focusMode == ViewMode.PROGROM) {
			if (programListView.getCount() > 0) {
				classListView.setFocusable(false);
				epgListView.setFocusable(false);
				programListView.setFocusable(true);
				classListView.setVisibility(View.GONE);
				programListView.setVisibility(View.VISIBLE);
				epgListView.setVisibility(View.VISIBLE);
				programListView.requestFocus();
				programListView.setSelection(programIndex);
				arrowView
						.setImageResource(R.drawable.channel_show_arrow_left);
			} else {
				programListView.setFocusable(false);
				epgListView.setFocusable(false);
				classListView.setFocusable(true);
				classListView.setVisibility(View.VISIBLE);
				programListView.setVisibility(View.VISIBLE);
				epgListView.setVisibility(View.GONE);
				classListView.requestFocus();
				classListView.setSelection(classIndex);
				arrowView
						.setImageResource(R.drawable.channel_show_arrow_right);
			}
		} else if ((focusMode == ViewMode.EPG)
				&& (epgListView.getCount() > 0)) {
			classListView.setFocusable(false);
			programListView.setFocusable(false);
			epgListView.setFocusable(true);
			classListView.setVisibility(View.GONE);
			programListView.setVisibility(View.VISIBLE);
			epgListView.setVisibility(View.VISIBLE);
			epgListView.requestFocus();
			epgListView.setSelection(0);
			arrowView.setImageResource(R.drawable.channel_show_arrow_left);
		}
	}

	/**
	 * The order matters here: show the EPG, cancel messages 163 and 173, clamp the indices, pick
	 * currentMedia, apply a pending source step, play, update the source labels, and then schedule
	 * message 163 again after bufferTimeoutMs. An index past the end wraps around: class goes to
	 * group 1 and program to 0.
	 */
	final void playCurrentMedia() {
		toggleEpg(0);
		mainHandler.removeMessages(163);
		mainHandler.removeMessages(173);

		if (classIndex > channelGroups.getItems().size() - 1) {
			classIndex = 1;

		}

		if (programIndex > channelGroups.getItems().get(
				classIndex).getChildren().size() - 1) {
			programIndex = 0;
		}

		currentMedia = channelGroups
				.getItems().get(classIndex).getChildren().get(programIndex);
		// Left is checked before right, and each branch resets all flags, so at most one step is
		// applied.
		if (pendingSwitch) {
			if (pendingLeft) {
				resetPendingFlags();
				switchSource(1);
			}
			if (pendingRight) {
				resetPendingFlags();
				switchSource(2);
			}
		}

		playChannel(sourceIndex);

		// Labels show a 1-based position, for example "2" of "3".
		currentSourceView.setText("" + (sourceIndex + 1));
		totalSourceView.setText("" + currentMedia.getChildren().size());
		mainHandler.removeMessages(163);
		programNumView.setText(channelInput);

		mainHandler.sendEmptyMessageDelayed(163, bufferTimeoutMs);
	}

	/**
	 * Counterpart of playCurrentMedia's toggleEpg(0): hides the progress panel and schedules
	 * message 181. It clears the digit display, but channelInput itself is not reset here.
	 */
	final void hideLoading() {
		toggleEpg(1);
		if (pendingSwitch) {
			resetPendingFlags();
		}
		if (programNumView != null) {
			programNumView.setText("");
		}
	}

	/**
	 * Called from the quit button, onStop and onDestroy. It stops the video, hides overlays, saves
	 * settings, starts PlugsService and finishes the activity. System.exit(0) ends the process
	 * last, so every step after it, including the caller's own later code, never runs.
	 */
	private void exitApp() {
		PlaybackThread t = new PlaybackThread(this);
		t.start();

		f_2.e(getApplicationContext());

		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}

		hideLoadingOverlay();
		hideLoading();

		saveSettings();

		Intent it = new Intent(appContext, PlugsService.class);
		appContext.startService(it);

		this.finish();

		System.exit(0);
	}

	/**
	 * Dismisses the progress dialog and fades out the overlay. The animation object is stopped and
	 * set to null here, and the layout's visibility check comes before the isRunning call.
	 */
	final void hideLoadingOverlay() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}

		if ((loadingLayout != null)
				&& (loadingLayout.getVisibility() == View.VISIBLE)) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.hide_load_anim);
			loadingLayout.setVisibility(View.GONE);
			if (loadingAnimation.isRunning()) {
				loadingAnimation.stop();
				loadingAnimation = null;
			}
			loadingLayout.startAnimation(animation);

			versionTextView.setVisibility(View.GONE);
			netSpeedView.setVisibility(View.GONE);
			loadingImage.setVisibility(View.GONE);
			// With pageReady true, the EPG panel comes up as soon as the overlay goes.
			if (pageReady) {
				toggleEpg(0);
			}
		}
	}

	/**
	 * Writes the six settings, then the favorites list as one string.
	 */
	private void saveSettings() {
		Prefs
				.getInstance(appContext).putInt(KEY_CLASS, classIndex);
		Prefs
				.getInstance(appContext).putInt(KEY_PROGRAM,
						programIndex);
		Prefs
				.getInstance(appContext).putInt(KEY_SCREEN,
						screenSize);
		Prefs
				.getInstance(appContext).putInt(KEY_EPG_TIME,
						DisplaySettings.epgInterval);
		Prefs
				.getInstance(appContext).putInt(KEY_EPG_SIZE,
						epgSizeFlag);
		Prefs
				.getInstance(appContext).putInt(KEY_START_PLAY, startFlag);

		saveFavorites();
	}

	/**
	 * Both show and hide check the current visibility so that the animation is not replayed;
	 * showChannelList acts only from GONE, so an INVISIBLE list stays hidden.
	 */
	final void hideChannelList() {
		if (leftLayout.getVisibility() == View.VISIBLE) {
			leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_list_anim2));
			leftLayout.setVisibility(View.GONE);
		}
	}

	private void showChannelList() {
		if (leftLayout.getVisibility() == View.GONE) {
			leftLayout.setVisibility(View.VISIBLE);
			leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_list_anim));
		}
	}

	/**
	 * Starts a local HTTP server on port 8000 and sets a User-Agent header value on it. An
	 * IOException is only logged, and the activity continues without the server.
	 */
	private void initServer() {
		httpServer = new HttpServer(8000);
		try {
			httpServer.init();
			httpServer.start();

			httpServer.setHeader("User-Agent", "SuperNode Downloader/0.9.56");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The saved PlayState uses groupPos and programPos, not classIndex and programIndex, and takes
	 * its name from the channel at that position. Duplicates are found with favorites.contains, so
	 * a channel already present is not added twice.
	 */
	private void addFavorite() {
		PlayState state = new PlayState();
		state.setId(groupPos);
		state.setCount(programPos);
		state.setName(channelGroups
				.getItems().get(groupPos).getChildren().get(programPos).getChannelName());

		Logger.info(TAG, "arrayListFavor--" + favorites.toString());
		Logger.info(TAG, "mCurrentMedia--" + currentMedia);

		if (favorites.contains(currentMedia)) {
			toastText = currentMedia.getChannelName()
					+ getString(R.string.favor_haved);

		} else {
			favoriteCandidate = currentMedia;
			favorites.add(favoriteCandidate);
			favoriteSources.add(state);
			toastText = currentMedia.getChannelName()
					+ getString(R.string.favor_success);
		}

		toast.show(toastText);
	}

	/**
	 * Format is "id,count,name", with entries joined by "#"; for example two entries give
	 * "2,5,Alpha#3,1,Beta". Entries with a null or empty name are skipped. If the list sizes
	 * differ, nothing is written and the previously saved string is kept.
	 */
	private void saveFavorites() {
		StringBuilder favoritesText = new StringBuilder();
		if (favorites.size() != favoriteSources.size()) {
			return;
		}

		for (int i = 0; i < favorites.size(); i++) {
			if ((((PlayState) favoriteSources.get(i)).getName() == null)
					|| (((PlayState) favoriteSources.get(i)).getName().equals(""))) {
				continue;
			}
			if (i == favorites.size() - 1) {
				favoritesText.append(((PlayState) favoriteSources.get(i)).getId()
								+ "," + ((PlayState) favoriteSources.get(i)).getCount()
								+ "," + ((PlayState) favoriteSources.get(i)).getName());
			} else {
				favoritesText.append(((PlayState) favoriteSources.get(i)).getId()
								+ "," + ((PlayState) favoriteSources.get(i)).getCount()
								+ "," + ((PlayState) favoriteSources.get(i)).getName());
				favoritesText.append("#");
			}
		}
		Prefs
				.getInstance(appContext).putString("favorite_flag",
						favoritesText.toString());
		Log.e("favorite", "favorite->" + favoritesText.toString());
	}

	/**
	 * Reads the whole response byte by byte into memory with 10-second connect and read timeouts;
	 * any failure at this stage returns null. DOCTYPE declarations are rejected when the parser
	 * supports that feature, and entity references are not expanded. It returns the link attribute
	 * of the first url element, or null when there is none. Parse errors propagate as the declared
	 * exceptions.
	 */
	final String fetchProxyUrl() throws IOException, ParserConfigurationException, SAXException {
		ByteArrayOutputStream output;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(proxyConfigUrl).openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream input = connection.getInputStream();
			output = new ByteArrayOutputStream();
			int read;
			while ((read = input.read()) != -1) {
				output.write(read);
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// toString decodes with the platform default charset before the text is encoded again as
		// UTF-8 for the parser.
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(output.toString().getBytes("UTF-8"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(xmlStream);
		String link = null;
		try {
			link = document.getElementsByTagName("url").item(0).getAttributes().getNamedItem("link").getTextContent();
		} catch (Exception e) {
		}
		return link;
	}

	/**
	 * Removes the pending timeout message and switches back to the top-level list, so the menu
	 * opens at the top next time.
	 */
	final void dismissMenu() {
		if ((menuDialog != null) && (menuDialog.isShowing())) {
			timeoutHandler.removeMessages(2);
			menuDialog.cancel();

			menuDialog.dismiss();
			toggleMenuPanel(true);
		}
	}

	private void initMenuDialog() {
		menuDialog = new Dialog(this, R.style.menuDialogStyle);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.dialog_screen);

		menuTitleView = (TextView) menuDialog.findViewById(R.id.menu_title);
		menuChildList = (ListView) menuDialog.findViewById(R.id.child_wheel);
		menuWheelList = (ListView) menuDialog.findViewById(R.id.wheelView);
		// Passing -1 as the marked position matches no item, so no top-level label starts out
		// marked, unlike the child lists, which get the current setting.
		menuWheelList.setAdapter(new MenuAdapter(appContext, menuLabels, -1));
		menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Both lists share the same listeners, so those listeners must tell the top-level list and
		// the child list apart.
		menuWheelList.setOnItemClickListener(this.menuClickListener);
		menuChildList.setOnItemClickListener(this.menuClickListener);

		menuWheelList.setOnItemSelectedListener(this.menuSelectListener);
		menuChildList.setOnItemSelectedListener(this.menuSelectListener);

		menuDialog.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Pushes the auto-close back to 6 seconds from now, and only while the menu is on screen.
	 */
	final void resetMenuTimeout() {
		if (menuDialog.isShowing()) {
			timeoutHandler.removeMessages(2);
			timeoutHandler.sendEmptyMessageDelayed(2, 6000L);
		}
	}

	/**
	 * The last group is the DIY group added by rebuildChannelGroups.
	 */
	private boolean isLastGroup() {
		return classIndex == channelGroups.getItems().size() - 1;
	}

	/**
	 * Each press closes only the top layer, in this order: ad dialog, loading dialog, channel
	 * list, EPG panel. Only after that does it reach the exit path. With backPluginEnabled set,
	 * the plugin's prepared back dialog is shown, or a loading toast while it is missing;
	 * otherwise a new quit dialog is built on each press.
	 */
	@Override
	public void onBackPressed() {
		if (adDialog != null && adDialog.isShowing()) {
			adDialog.dismiss();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			hideLoadingOverlay();
		} else if ((leftLayout != null)
				&& (leftLayout.getVisibility() == View.VISIBLE)) {
			hideChannelList();
		} else if (epgLayout.getVisibility() == View.VISIBLE) {
			epgLayout.setVisibility(View.INVISIBLE);
		} else {
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			}

			if (backPluginEnabled) {
				if ((backDialog != null) && (backDialog.isShowing())) {
					backDialog.dismiss();
				}
				if (backPlugin == null) {
					toastText = getString(R.string.loading_back_plugs);
					toast.show(toastText);
				} else if (backDialog != null) {
					backDialog.show();
				} else {
					toastText = getString(R.string.loading_back_plugs);
					toast.show(toastText);
				}
			} else {
				quitDialog = new Dialog(this);
				quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				quitDialog.setContentView(R.layout.quit);
				quitYesButton = (Button) quitDialog.findViewById(R.id.quit_yes);
				quitNoButton = (Button) quitDialog.findViewById(R.id.quit_no);
				quitYesButton.setOnClickListener(this);
				quitNoButton.setOnClickListener(this);
				quitDialog.show();
			}
		}

	}

	@Override
	public void onClick(View view) {
		// View ids 0 and 1 are forwarded to backPlugin; 0 also exits, and 1 only closes
		// backDialog.
		switch (view.getId()) {
		case 0:
			backPlugin.clickButtonID(0);
			exitApp();
			break;
		case 1:
			backPlugin.clickButtonID(1);
			backDialog.dismiss();
			break;
		case R.id.quit_yes:
			exitApp();
			break;
		case R.id.quit_no:
			quitDialog.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The layout must be set before initViews calls findViewById, and appContext must be
		// assigned before any helper that receives it.
		setContentView(R.layout.wb_lives);
		appContext = this;
		AppUtil.logSignatureHash(appContext);
		AppUtil.deleteUpdateApk(appContext);
		loadingDialog = new ProgressDialog(appContext);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingDialog.setMessage("loading....");
		loadingDialog.getWindow().setLayout(400, 300);
		f_2.d(this);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		new StartTask(this).start();
		registerNetworkReceiver();
		initPlugins();
		pluginLoader = new PluginLoader(appContext);

		resourceDownloader = new ResourceDownloader(this, mainHandler);
		// initViews runs on both branches; going offline only adds the toast and the network error
		// dialog.
		if (resourceDownloader.isNetworkAvailable()) {
			resourceDownloader.startUpdates();
			initViews();
		} else {
			Toast.makeText(appContext, "net link erro", Toast.LENGTH_LONG).show();
			showNetErrorDialog();
			initViews();
		}

		p2pServer = Prefs
				.getInstance(appContext).getString(KEY_SERVER, "203.0.113.10");
		p2pMac = Prefs
				.getInstance(appContext).getString(KEY_MAC, "my");

		new PlaybackThread(this).start();

		new PlaybackThread(this).start();
	}

	@Override
	protected void onDestroy() {

		// The P2P channel is stopped explicitly before exitApp ends the process.
		if (wakeLock != null) {
			wakeLock.release();
		}
		if ((isP2pChannel) && (p2pChannelNo >= 0)) {
			P2P.stopChannel(p2pChannelNo);
		}
		exitApp();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Clicking a group only moves focus to its programs; clicking a program plays it from
		// source 0 with any pending switch cleared.
		if (adapterView.getId() == R.id.classList) {
			if ((channelGroups != null)
					&& (channelGroups.getItems().get(position) != null)) {
				classIndex = position;
				focusMode = ViewMode.PROGROM;
				updateFocus();
			}
		} else if (adapterView.getId() == R.id.programList) {
			if (position <= channelGroups.getItems()
					.get(classIndex).getChildren().size()) {

				mainHandler.removeMessages(163);
				mainHandler.removeMessages(173);
				programIndex = position;
				currentMedia = channelGroups
						.getItems().get(classIndex).getChildren().get(
						programIndex);
				if (sourceIndex > currentMedia.getChildren().size() - 1) {
					sourceIndex = 0;
				}
				sourceIndex = 0;

				resetPendingFlags();

				playCurrentMedia();
			}
		} else {
			adapterView.getId();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Every selection change cancels message 163 and schedules message 164 10 seconds ahead,
		// so moving through the lists keeps restarting that timer.
		Logger.verbose(TAG, "select position--" + position);
		mainHandler.removeMessages(163);
		mainHandler.removeMessages(164);
		mainHandler.removeMessages(164);
		mainHandler.sendEmptyMessageDelayed(164, 10000L);
		if (adapterView.getId() == R.id.classList) {
			// The favorites and DIY groups are selected only when they have channels; otherwise
			// the program list is cleared and classIndex keeps its old value.
			if ((position == 0)
					|| (position == channelGroups.getItems().size() - 1)) {
				if ((channelGroups != null)
						&& (channelGroups.getItems().get(position) != null)
						&& (channelGroups.getItems()
								.get(position).getChildren().size() > 0)) {
					classIndex = position;
					programListView
							.setAdapter(new FourLinkAdapter(
									channelGroups.getItems().get(
											classIndex).getChildren(), appContext));
				} else {
					programListView.setAdapter(null);
				}
			} else {
				classIndex = position;
				programListView.setAdapter(new FourLinkAdapter(
						channelGroups.getItems()
								.get(classIndex).getChildren(), appContext));
			}

		} else if (adapterView.getId() == R.id.programList) {
			Logger.info(TAG, "view.id==" + adapterView.getId());
			// Selecting a program only changes currentMedia and loads its EPG through message 211;
			// playback starts on a click.
			programIndex = position;
			currentMedia = channelGroups
					.getItems().get(classIndex).getChildren().get(programIndex);
			mainHandler.sendEmptyMessage(211);
		} else {
			adapterView.getId();
		}
	}

	/**
	 * Keys that are handled but end in break still return false, so the system also sees them.
	 * Digits and navigation are ignored while the loading overlay is visible.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				mainHandler.removeMessages(163);
				mainHandler.removeMessages(173);
				// Subtracting KEYCODE_0 turns the key into its digit, because the digit key codes
				// are consecutive.
				appendChannelInput(event.getKeyCode() - KeyEvent.KEYCODE_0);
			}

			break;
		case KeyEvent.KEYCODE_DPAD_UP:

			Log.e("keykey", "UP");
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				// With the channel list hidden, UP plays the next program of the current group and
				// wraps from the last to index 0; with 10 programs, index 9 goes to 0. With the
				// list visible, it jumps the focused list to its last item.
				if ((leftLayout.getVisibility() == View.GONE)
						|| ((leftLayout.getVisibility() == View.INVISIBLE)
								&& (event.getAction() == KeyEvent.ACTION_DOWN) && (menuWheelList.getVisibility() != View.VISIBLE))) {
					lastDirection = "up";

					resetPendingFlags();

					if (lastDirection.equals("up")) {
						lastDirection = "";

						if (classIndex >= channelGroups.getItems().size()) {
							classIndex = 1;
						}

						if (programIndex >= channelGroups
								.getItems().get(classIndex).getChildren().size() - 1) {
							programIndex = 0;
						} else {
							programIndex += 1;
						}

						currentMedia = channelGroups
								.getItems().get(classIndex)
								.getChildren().get(programIndex);
					}

					// Every channel change starts at the first source.
					sourceIndex = 0;

					playCurrentMedia();

				} else if (leftLayout.getVisibility() == View.VISIBLE) {
					if (classListView.isFocusable()) {
						classListView.setSelection(classListView.getCount() - 1);
						if ((channelGroups.getItems().get(classListView.getCount() - 1) != null)
								&& (channelGroups
										.getItems().get(classListView.getCount() - 1).getChildren()
										.size() > 0)) {
							classIndex = classListView.getCount() - 1;
							programListView
									.setAdapter(new FourLinkAdapter(
											channelGroups
													.getItems().get(classIndex)
													.getChildren(), appContext));
						} else {
							programListView.setAdapter(null);
						}
					} else if (programListView.isFocusable()) {
						programListView.setSelection(programListView
								.getCount() - 1);
						programIndex = programListView.getCount() - 1;
						currentMedia = channelGroups
								.getItems().get(classIndex)
								.getChildren().get(programIndex);
						mainHandler.sendEmptyMessage(211);
					} else {
						if (epgListView.isFocusable()) {
							epgListView.setSelection(epgListView.getCount() - 1);
						}

					}
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:

			Log.e("keykey", "DOWN");
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				// With the channel list hidden, DOWN plays the previous program and wraps from 0
				// to the last index. With the list visible, it jumps the focused list to its first
				// item.
				if ((leftLayout.getVisibility() == View.GONE)

						|| ((leftLayout.getVisibility() == View.INVISIBLE)
								&& (event.getAction() == KeyEvent.ACTION_DOWN) && (menuWheelList.getVisibility() != View.VISIBLE))) {
					lastDirection = "down";

					resetPendingFlags();
					if (lastDirection.equals("down")) {
						lastDirection = "";
						if (programIndex == 0) {
							if (classIndex >= channelGroups.getItems().size()) {
								classIndex = 1;
							}
							programIndex = channelGroups
									.getItems().get(classIndex).getChildren()
									.size() - 1;
						} else {
							programIndex -= 1;
						}

						currentMedia = channelGroups
								.getItems().get(classIndex)
								.getChildren().get(programIndex);
					}

					sourceIndex = 0;

					playCurrentMedia();
				} else if (leftLayout.getVisibility() == View.VISIBLE) {
					Logger.debug(TAG, "...down");
					if (classListView.isFocusable()) {
						classListView.setSelection(0);
						if ((channelGroups.getItems().get(0) != null)
								&& (channelGroups
										.getItems().get(0).getChildren()
										.size() > 0)) {
							classIndex = 0;
							programListView
									.setAdapter(new FourLinkAdapter(
											channelGroups
													.getItems().get(classIndex)
													.getChildren(), appContext));
						} else {
							programListView.setAdapter(null);
						}
					} else if (programListView.isFocusable()) {
						programListView.setSelection(0);
						programIndex = 0;
						currentMedia = channelGroups
								.getItems().get(classIndex)
								.getChildren().get(programIndex);
						mainHandler.sendEmptyMessage(211);
					} else if (epgListView.isFocusable()) {
						epgListView.setSelection(0);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				if (leftLayout.getVisibility() == View.VISIBLE) {
					if (classListView.hasFocus()) {
					} else if (programListView.hasFocus()) {
						focusMode = ViewMode.CLASS;
						updateFocus();
					} else if (epgListView.hasFocus()) {
						focusMode = ViewMode.PROGROM;
						updateFocus();
					}
				} else {
					// With the channel list hidden, LEFT and RIGHT replay the same channel after
					// playCurrentMedia moves one source back or forward.
					pendingLeft = true;
					pendingRight = false;
					pendingSwitch = true;
					playCurrentMedia();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				if (leftLayout.getVisibility() == View.VISIBLE) {
					if (classListView.hasFocus()) {
						focusMode = ViewMode.PROGROM;
						updateFocus();

					} else if (programListView.hasFocus()) {
						focusMode = ViewMode.EPG;
						updateFocus();
					} else {
						epgListView.hasFocus();
					}
				} else {
					pendingLeft = false;
					pendingRight = true;
					pendingSwitch = true;
					playCurrentMedia();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			Logger.debug(TAG, "KEYCODE_DPAD_CENTER");
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				if (leftLayout.getVisibility() == View.GONE) {
					if (epgLayout.getVisibility() == View.VISIBLE) {
						epgLayout.setVisibility(View.GONE);
					}
					// CENTER and ENTER open the channel list focused on programs and schedule
					// message 164 10 seconds ahead.
					showChannelList();
					focusMode = ViewMode.PROGROM;
					updateFocus();
					mainHandler.removeMessages(164);
					mainHandler.sendEmptyMessageDelayed(164, 10000L);
				}
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_ENTER:
			Logger.debug(TAG, "KEYCODE_ENTER");
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				if (leftLayout.getVisibility() == View.GONE) {
					if (epgLayout.getVisibility() == View.VISIBLE) {
						epgLayout.setVisibility(View.GONE);
					}
					showChannelList();
					focusMode = ViewMode.PROGROM;
					updateFocus();
					mainHandler.removeMessages(164);
					mainHandler.sendEmptyMessageDelayed(164, 10000L);
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			Log.e("screen", "keycode_menu");
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				// MENU is consumed even while the channel list is open, but opens or closes the
				// menu only when the list is not visible.
				if (leftLayout.getVisibility() != View.VISIBLE) {
					if (menuDialog.isShowing()) {
						dismissMenu();
						return true;
					}
					menuDialog.show();
					menuWheelList.requestFocus();
					menuWheelList.setSelection(menuWheelList
							.getSelectedItemPosition());
					resetMenuTimeout();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Only the position is saved here; the other settings and favorites are saved by exitApp.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Prefs
				.getInstance(appContext).putInt(KEY_CLASS, classIndex);
		Prefs
				.getInstance(appContext).putInt(KEY_PROGRAM, programIndex);

		f_2.a(this);
		f_2.c(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();

		f_2.b(this);

		f_2.c(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		resetPendingFlags();

		// Stops the PlugsService that exitApp starts.
		Intent it = new Intent(this, PlugsService.class);
		appContext.stopService(it);
	}

	@Override
	protected void onStop() {
		super.onStop();
		exitApp();
	}

	/**
	 * A tap in the top half and the left third toggles the channel list. A release in the top half
	 * right of that third counts as a swipe: more than 15 px of horizontal travel steps the
	 * source, and otherwise more than 15 px of vertical travel changes the program.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			downX = event.getX();
			downY = event.getY();
			moveX = event.getX();
			moveY = event.getY();

			prevMoveX = event.getX();
			prevMoveY = event.getY();
			if (((downY < (display.getHeight() / 2))) && (downX < (display.getWidth() / 3))) {
				if (leftLayout.getVisibility() == View.VISIBLE) {
					hideChannelList();
					return true;
				} else if (leftLayout.getVisibility() == View.GONE) {
					showChannelList();
					mainHandler.removeMessages(164);
					mainHandler.sendEmptyMessageDelayed(164, 10000L);
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:

			if (((downY < (display.getHeight() / 2)))
					&& (downX > (display.getWidth() / 3))) {

				if (Math.abs(downX - event.getX()) > 15) {
					prevMoveX = moveX;
					moveX = event.getX();
					// moveX was set to downX on ACTION_DOWN, so this difference is the total
					// horizontal travel; going from x=600 to x=640 gives +40, which selects the
					// next source.
					if (((moveX - prevMoveX) > 0)
							&& (Math.abs(moveX - prevMoveX) > 5)) {
						resetPendingFlags();
						pendingRight = true;
						pendingSwitch = true;
						playCurrentMedia();
					}
					if (((moveX - prevMoveX) < 0)
							&& (Math.abs(moveX - prevMoveX) > 5)) {
						resetPendingFlags();
						pendingLeft = true;
						pendingSwitch = true;
						playCurrentMedia();
					}
				} else {
					if (Math.abs(downY - event.getY()) > 15) {
						prevMoveY = moveY;
						moveY = event.getY();

						if (((moveY - prevMoveY) > 0)
								&& (Math.abs(moveY - prevMoveY) > 5)) {
							lastDirection = "up";
							// A downward swipe moves to the next program; an index past the end is
							// wrapped to 0 by playCurrentMedia.
							programIndex++;
							sourceIndex = 0;
							playCurrentMedia();
						}

						if (((moveY - prevMoveY) < 0)
								&& (Math.abs(moveY - prevMoveY) > 5)) {
							lastDirection = "down";
							// An upward swipe on the first program sets the index to the group
							// size so that the decrement lands on the last program.
							if (programIndex == 0) {
								programIndex = channelGroups.getItems().get(classIndex).getChildren().size();
							}
							programIndex--;
							sourceIndex = 0;
							playCurrentMedia();

						}
					}
				}

			}

			// All coordinates are cleared after every release so that the next gesture starts from
			// its own ACTION_DOWN.
			prevMoveX = 0;
			prevMoveY = 0;
			downX = 0;
			downY = 0;
			moveX = 0;
			moveY = 0;
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

}
