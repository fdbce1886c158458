/*
 * On what==1, the message's category List replaces dialog.apps and is appended to the dialog
 * layout; other codes are ignored.
 */
package com.meltavel.recommend;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RecommendHandler extends Handler {
	final AppRecommendDialog dialog;

	RecommendHandler(AppRecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			//获取app list成功
			dialog.apps = (List) msg.obj;
			dialog.populateApps(dialog.apps);
			break;
		}
		
		super.handleMessage(msg);
	}
}
