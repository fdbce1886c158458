/*
 * Drives the replay screen. It first checks an update file, then loads the channel list, a
 * seven-day schedule, the day's programmes and a programme's segment addresses. Each load runs on
 * an XmlLoadThread whose parser carries a type number. TVBackHandler reads the results from the
 * static lists, fills the views, and calls selectDay or onDownloadSkipped to continue the chain.
 * Playback uses the VideoView with listener objects for prepare, completion and errors. viewMode
 * switches between the list and full-screen video, and Back leaves for LiveActivity.
 */
package com.obdevan.live.tvback;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.ui.LiveActivity;
import com.obdevan.live.model.ChannelInfo;
import com.obdevan.live.model.PlayState;
import com.obdevan.live.tvback.adapter.ProgramAdapter;
import com.obdevan.live.tvback.model.DownloadInfo;
import com.obdevan.live.tvback.model.ProgramInfo;
import com.obdevan.live.tvback.model.ScheduleInfo;
import com.obdevan.live.tvback.model.VideoSegment;
import com.obdevan.live.tvback.util.CommonUtils;
import com.obdevan.live.ui.VideoView;

import java.util.ArrayList;

/**
 * 回看：升级检查 → 频道 → 7天节目单 → 节目 → 分段播放
 */
public class TVBackActivity extends Activity {
    static String updateUrl = "http://config.example/chajian/live/back/update.xml";
    static final String channelUrl = "http://config.example/chajian/live/back/channel.xml";

    /**
     * Static so parsers and TVBackHandler share the same lists. They start null, which is why
     * selectDay checks scheduleList.
     */
    static ArrayList<ChannelInfo> channelList;
    static ArrayList<ScheduleInfo> scheduleList;
    static ArrayList<ProgramInfo> programList;
    static ArrayList<ProgramInfo> playList;
    static ArrayList<VideoSegment> segmentList;
    /**
     * Day tab index, 0 to 6. ProgramAdapter prefixes it to a title to find the playing programme;
     * it is static and outlives an instance, so onCreate resets it.
     */
    public static int selectedDay = 0;
    /**
     * Filled in onCreate from the days RadioGroup; TVBackHandler writes each day's name and date
     * into it.
     */
    static RadioButton[] dayButtons = new RadioButton[7];
    static String saveDir;

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread.
     */
    final Handler handler = new TVBackHandler(this);
    final Handler progressHandler = new Handler();
    /**
     * startProgressUpdate posts this on progressHandler, and onBackPressed removes it before
     * leaving.
     */
    final Runnable progressRunnable = new ProgressUpdateTask(this);
    /**
     * ProgramAdapter compares its name with selectedDay plus a title to highlight the playing
     * programme.
     */
    public final PlayState playRecord = new PlayState();

    VideoView videoView;
    View listLayout;
    View controllerLayout;
    ListView channelListView;
    ListView programListView;
    ListView dialogListView;
    TextView channelNameText;
    TextView currentProgramText;
    TextView nextProgramText;
    TextView currentTimeText;
    ProgressBar progressBar;
    Dialog programDialog;
    ProgressDialog downloadDialog;
    ProgramAdapter programAdapter;
    DownloadInfo downloadInfo;
    /**
     * Row selected when the full-screen programme dialog opens.
     */
    int programIndex;
    int segmentIndex;
    int currentPosition;
    /** 0 全屏播放，1 列表 */
    int viewMode = 1;
    boolean isPlaying;
    boolean controllerShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_back);
        saveDir = Environment.getExternalStorageDirectory().getPath() + "/tvback";
        selectedDay = 0;
        videoView = (VideoView) findViewById(R.id.tv_back_video);
        listLayout = findViewById(R.id.tv_back_list_layout);
        controllerLayout = findViewById(R.id.tv_back_controller);
        channelListView = (ListView) findViewById(R.id.tv_back_channel_list);
        programListView = (ListView) findViewById(R.id.tv_back_program_list);
        channelNameText = (TextView) findViewById(R.id.tv_back_channel_name);
        currentProgramText = (TextView) findViewById(R.id.tv_back_current_program);
        nextProgramText = (TextView) findViewById(R.id.tv_back_next_program);
        currentTimeText = (TextView) findViewById(R.id.tv_back_current_time);
        progressBar = (ProgressBar) findViewById(R.id.tv_back_progress);
        RadioGroup days = (RadioGroup) findViewById(R.id.tv_back_days);
        // Takes the RadioGroup's first seven children as the day buttons, matching dayButtons'
        // length.
        for (int i = 0; i < 7; i++) {
            dayButtons[i] = (RadioButton) days.getChildAt(i);
        }
        days.setOnCheckedChangeListener(new RadioCheckedListener(this));
        channelListView.setOnItemClickListener(new GroupItemClickListener(this));
        programListView.setOnItemClickListener(new ProgramItemClickListener(this));
        videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));

        // One ListView serves the full-screen programme dialog; onKeyDown gives it a fresh adapter
        // each time it opens.
        dialogListView = new ListView(this);
        dialogListView.setOnItemClickListener(new ChannelItemClickListener(this));
        dialogListView.setOnKeyListener(new BackKeyListener(this));
        programDialog = new Dialog(this, R.style.tv_back_dialog);
        programDialog.setContentView(dialogListView);

        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMessage(getString(R.string.tv_back_downloading));
        // Back cannot dismiss the download progress.
        downloadDialog.setCancelable(false);

        // The update check (type 6) comes first; channels load only once TVBackHandler skips the
        // update or reports a failed download.
        loadPlayUrl(updateUrl, 6);
    }

    /** 后台读取列表（1 频道，3 节目单，5 节目） */
    void loadList(String url, int type) {
        // showLoading replaces any open spinner, and TVBackHandler hides it when the result
        // message arrives.
        CommonUtils.showLoading(this);
        new XmlLoadThread(url, new TVBackListParser(this, type)).start();
    }

    /** 后台读取地址（4 分段，6 升级） */
    void loadPlayUrl(String url, int type) {
        CommonUtils.showLoading(this);
        new XmlLoadThread(url, new TVBackUrlParser(this, type)).start();
    }

    /** 不升级：加载频道列表 */
    void onDownloadSkipped() {
        loadList(channelUrl, 1);
    }

    /**
     * Loads the chosen day's programme list (type 5). It does nothing until the schedule has
     * loaded, and day must be below scheduleList's size.
     */
    void selectDay(int day) {
        if (scheduleList != null) {
            loadList(scheduleList.get(day).getUrl(), 5);
        }
    }

    /**
     * Mode 0 hides the list for full-screen video. Any other mode shows the list on top and hides
     * the controller, keeping controllerShown in step.
     */
    void switchView(int mode) {
        viewMode = mode;
        if (mode == 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            listLayout.bringToFront();
            controllerLayout.setVisibility(View.GONE);
            controllerShown = false;
        }
    }

    void showController() {
        controllerLayout.setVisibility(View.VISIBLE);
        controllerLayout.bringToFront();
        controllerShown = true;
    }

    void startProgressUpdate() {
        // The maximum assumes every segment is 300000 ms long, so 4 segments give 1,200,000. The
        // runnable is removed before posting so repeated calls never queue a second copy.
        progressBar.setMax(segmentList.size() * 300000);
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, centre or Enter opens the programme dialog on the current play list,
        // scrolled to programIndex. Other keys get default handling.
        if (viewMode == 0 && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            dialogListView.setAdapter(new ProgramAdapter(this, playList));
            dialogListView.setSelection(programIndex);
            programDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 全屏时回到列表，否则回到直播 */
    @Override
    public void onBackPressed() {
        if (viewMode == 0) {
            switchView(1);
            return;
        }
        // Progress updates and the player stop before LiveActivity opens, so nothing keeps posting
        // or playing after finish.
        progressHandler.removeCallbacks(progressRunnable);
        videoView.stopPlayback();
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("tvBack", "tvBack");
        startActivity(intent);
        finish();
    }
}
