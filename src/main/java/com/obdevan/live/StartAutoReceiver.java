/*
 * On boot completion, starts PlugsService and, when the stored start flag is 1, also opens
 * LiveActivity; other broadcasts do nothing.
 */
package com.obdevan.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavinia.gqtvlive.ui.LiveActivity;
import com.obdevan.live.service.PlugsService;

public class StartAutoReceiver extends BroadcastReceiver {
	public final String tag = "StartAutoReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// A stored 0 gives 10 and a stored 1 gives 11; any other value matches neither branch.
		int flag = 10+MeltaVelAPP.getStartFlag();
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			context.startService(new Intent(context,PlugsService.class));
			if(flag==10){
				
			}else if(flag==11){
				Intent startIntent = new Intent(context, LiveActivity.class);
				// NEW_TASK is required because a receiver's context is not an activity.
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
		}
	}
	
}
