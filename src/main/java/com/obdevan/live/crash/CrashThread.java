/*
 * Waits two seconds so a crash message can appear, then kills the app's own process. It keeps a
 * reference to the CrashHandler that created it.
 */
package com.obdevan.live.crash;

/**
 * 等提示显示出来后结束进程
 */
class CrashThread extends Thread {
	final CrashHandler crashHandler;

	CrashThread(CrashHandler instance) {
		super();
		this.crashHandler = instance;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt only shortens the wait; the process is killed either way.
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
