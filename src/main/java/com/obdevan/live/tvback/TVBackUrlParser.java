package com.obdevan.live.tvback;

import com.obdevan.live.tvback.model.DownloadInfo;
import com.obdevan.live.tvback.model.VideoSegment;
import com.obdevan.live.tvback.util.PullXmlParserError;
import com.obdevan.live.tvback.util.PullXmlParserListener;

import java.util.ArrayList;

/**
 * Reads a url XML reply. Type 4 builds segmentList, and type 6 fills activity.downloadInfo.
 */
class TVBackUrlParser implements PullXmlParserListener {
    final TVBackActivity activity;
    private final int parseType;

    VideoSegment currentSegment;

    protected int inData;
    protected int inUrl;

    TVBackUrlParser(TVBackActivity tvBackActivity, int i) {
        activity = tvBackActivity;
        parseType = i;
        inData = -1;
        inUrl = -1;
        currentSegment = null;
    }

    @Override
    public void onStartDocument() {
        // Only type 4 keeps a list. With type 6, the previous downloadInfo stays in place if no
        // url element arrives.
        switch (parseType) {
            case 4:
                TVBackActivity.segmentList = new ArrayList<VideoSegment>();
                return;
        }
    }

    @Override
    public void onError(PullXmlParserError pullXmlParserError) {
    }

    @Override
    public void onText(String s) {
    }

    @Override
    public void onStartElement(String localName, String attr1, String attr2, String attr3, String attr4) {
    }

    /**
     * Only this attribute callback does any work. The plain start-element callback is ignored.
     */
    @Override
    public void onStartElementWithAttrs(String localName, String attr1, String attr2, String attr3, String attr4, String attr5) {
        if (localName.equals("data")) {
            inData = 1;
        } else if (localName.equals("url")) {
            inUrl = 1;
            switch (parseType) {
                case 4:
                    currentSegment = new VideoSegment();
                    // attr1 is the segment name and attr2 its URL.
                    currentSegment.setUrl(attr2);
                    currentSegment.setName(attr1);
                    break;
                case 6:
                    // A new DownloadInfo is made per url element, so the last one wins.
                    activity.downloadInfo = new DownloadInfo();
                    activity.downloadInfo.setVersion(attr4);
                    activity.downloadInfo.setUrl(attr2);
                    activity.downloadInfo.setDescription(attr5);
                    break;
            }
        }

    }

    @Override
    public void onEndDocument() {
        switch (parseType) {
            case 4:
                // Reset before message 6 so playback of the new list begins at its first segment.
                activity.segmentIndex = 0;
                activity.handler.sendEmptyMessage(6);
                break;
            case 6:
                activity.handler.sendEmptyMessage(19);
                break;
        }
    }

    @Override
    public void onEndElement(String localName) {
        if (localName.equals("data")) {
            inData = 0;
        } else if (localName.equals("url")) {
            inUrl = 0;
            switch (parseType) {
                case 4:
                    TVBackActivity.segmentList.add(currentSegment);
                    currentSegment = null;
                    break;
            }
        }
    }
}
