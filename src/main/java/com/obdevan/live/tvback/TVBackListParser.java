/*
 * Pull-parser callbacks that fill one of the activity's shared lists from an XML feed, chosen by
 * parseType: 1 for channels, 2 for playList, 3 for schedules and 5 for programList. The document
 * start replaces the target list with an empty one. Each "m" element start builds one entry from
 * its attributes, and the element's end appends that entry. The document end then sends the
 * handler a message for the filled list. Any other parseType still receives the callbacks but
 * touches no list and sends no message.
 */
package com.obdevan.live.tvback;

import android.util.Log;

import com.obdevan.live.model.ChannelInfo;
import com.obdevan.live.tvback.model.ProgramInfo;
import com.obdevan.live.tvback.model.ScheduleInfo;
import com.obdevan.live.tvback.util.CommonUtils;
import com.obdevan.live.tvback.util.PullXmlParserError;
import com.obdevan.live.tvback.util.PullXmlParserListener;

import java.util.ArrayList;

class TVBackListParser implements PullXmlParserListener {
    final TVBackActivity activity;
    /**
     * Selects both the target list and the completion message, and stays fixed for the life of the
     * instance.
     */
    private final int parseType;

    protected ChannelInfo currentChannel;
    protected ProgramInfo currentProgram;
    protected ScheduleInfo currentInfo;

    /**
     * Element flags: -1 before the element is seen, 1 while inside it, and 0 after it closes.
     */
    protected int inList;
    protected int inItem;

    TVBackListParser(TVBackActivity tvBackActivity, int i) {
        activity = tvBackActivity;
        parseType = i;
        inList = -1;
        inItem = -1;
        currentChannel = null;
        currentProgram = null;
        currentInfo = null;
    }

    @Override
    public void onStartDocument() {
        Log.d("TVBackActivity", "TVBackActivity======startDocument");
        // A new empty list is assigned rather than the old one being cleared, so anything still
        // holding the old list object keeps its old contents.
        switch (parseType) {
            case 1:
                TVBackActivity.channelList = new ArrayList<ChannelInfo>();
                break;
            case 2:
                TVBackActivity.playList = new ArrayList<ProgramInfo>();
                break;
            case 3:
                TVBackActivity.scheduleList = new ArrayList<ScheduleInfo>();
                break;
            case 5:
                TVBackActivity.programList = new ArrayList<ProgramInfo>();
                break;
        }
    }

    /**
     * Parse errors are only logged. The list keeps the entries added so far, and this callback
     * sends no message.
     */
    @Override
    public void onError(PullXmlParserError pullXmlParserError) {
        Log.d("TVBackActivity", "TVBackActivity======haveError");
    }

    @Override
    public void onText(String s) {
        Log.d("TVBackActivity", "TVBackActivity======text==" + s);
    }

    @Override
    public void onStartElement(String localName, String attr1, String attr2, String attr3, String attr4) {
        if (localName.equals("list")) {
            inList = 1;
        } else if (localName.equals("m")) {
            inItem = 1;
            // Attribute use depends on the type. Channels take name and link from the first two
            // attributes, and schedules take name, date and URL from the first three. Programs
            // take both title and time from the first attribute and the URL from the fourth.
            switch (parseType) {
                case 1:
                    currentChannel = new ChannelInfo();
                    currentChannel.setChannelName(attr1);
                    currentChannel.setLink(attr2);
                    break;
                // Types 2 and 5 build their entries identically and differ only in the list the
                // entry is added to.
                case 2:
                    currentProgram = new ProgramInfo();
                    currentProgram.setTitle(CommonUtils.parseTitle(attr1));
                    currentProgram.setUrl(attr4);
                    currentProgram.setTime(CommonUtils
                            .parseTime(attr1));
                    break;
                case 3:
                    currentInfo = new ScheduleInfo();
                    currentInfo.setName(attr1);
                    currentInfo.setDate(attr2);
                    currentInfo.setUrl(attr3);
                    break;
                case 5:
                    currentProgram = new ProgramInfo();
                    currentProgram.setTitle(CommonUtils.parseTitle(attr1));
                    currentProgram.setUrl(attr4);
                    currentProgram.setTime(CommonUtils
                            .parseTime(attr1));
                    break;
            }
        }
    }

    @Override
    public void onStartElementWithAttrs(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onEndDocument() {
        Log.d("TVBackActivity", "TVBackActivity======endDocument");

        // Message codes by type: 1 sends 2, 2 sends 3, 3 sends 1 and 5 sends 5. Each is sent only
        // here, after the last element, so the message follows a complete list.
        switch (parseType) {
            case 1:
                activity.handler.sendEmptyMessage(2);
                break;
            case 2:
                activity.handler.sendEmptyMessage(3);
                break;
            case 3:
                activity.handler.sendEmptyMessage(1);
                break;
            case 5:
                activity.handler.sendEmptyMessage(5);
                break;
        }
    }

    @Override
    public void onEndElement(String s) {
        Log.d("TVBackActivity", "TVBackActivity======endFlag");
        if (s.equals("list")) {
            inList = 0;
        } else if (s.equals("m")) {
            inItem = 0;
            // Appends the entry built at the matching start element and then drops the reference,
            // so the next "m" element starts from a new object.
            switch (parseType) {
                case 1:
                    TVBackActivity.channelList.add(currentChannel);
                    Log.d("tvdev", "mChannelinfo.getChanneName()==" + currentChannel.getChannelName());
                    currentChannel = null;
                    break;
                case 2:
                    TVBackActivity.playList.add(currentProgram);
                    currentProgram = null;
                    break;
                case 3:
                    TVBackActivity.scheduleList.add(currentInfo);
                    currentInfo = null;
                    break;
                case 5:
                    TVBackActivity.programList.add(currentProgram);
                    currentProgram = null;
                    break;
            }
        }

    }

}
