/*
 * Installs the CrashHandler singleton as the default handler for all threads as soon as the
 * application is created.
 */
package com.obdevan.live.crash;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler
				.getInstance(getApplicationContext()));
	}

}
