package com.obdevan.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.gqtvlive.R;

/**
 * show message
 */

public class ToastHelper {
	/**
	 * Toast
	 */
	private Toast toast = null;

	/**
	 * toast view
	 */
	private View toastView = null;

	/**
	 * toast message view
	 */
	private TextView messageView = null;

	/**
	 * constructor
	 * 
	 * @param activity
	 *            activity
	 */
	public ToastHelper(Activity activity) {
		// One toast and one inflated view are reused by every show call. ptop_toast must contain a
		// TextView with id toast.
		toast = new Toast(activity);
		toastView = activity.getLayoutInflater().inflate(
				R.layout.ptop_toast, null);
		messageView = (TextView) toastView.findViewById(R.id.toast);
	}

	/**
	 * show the message
	 * 
	 * @param message
	 *            message content
	 */
	public void show(String message) {
		messageView.setText(message);
		// Appears at the top, 10 px down, for the short duration. Each call sets the text,
		// gravity, duration and view again.
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
	
	
}
