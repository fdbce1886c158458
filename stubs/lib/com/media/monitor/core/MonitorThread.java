/* Stand-in for the media monitor library (com.media.monitor.core): runs a PlayMonitor every second. */
package com.media.monitor.core;

public class MonitorThread extends Thread {
	private final PlayMonitor monitor;

	public MonitorThread(PlayMonitor monitor) {
		this.monitor = monitor;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				monitor.measure();
				Thread.sleep(1000);
			}
		} catch (Exception e) {
		}
	}
}
