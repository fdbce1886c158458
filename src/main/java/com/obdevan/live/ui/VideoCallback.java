/*
 * A single no-argument callback, onEvent, with no result or data.
 */
package com.obdevan.live.ui;

public interface VideoCallback {
		public void onEvent();

	}
