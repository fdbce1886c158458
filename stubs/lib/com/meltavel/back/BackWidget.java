/* Stand-in for the back plug-in (back.jar, com.meltavel.back.BackWidget): the quit dialog with the
 * advertising pictures and the exit (id 0) and cancel (id 1) buttons, which click the activity. */
package com.meltavel.back;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavel.interfaces.IBack;

import java.util.HashMap;

public class BackWidget implements IBack {
	private final Context context;
	private HashMap pictures = new HashMap();

	public BackWidget(Context context) {
		this.context = context;
	}

	@Override
	public void setNetPic(HashMap pictures) {
		this.pictures = pictures;
	}

	@Override
	public Dialog setView() {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout pics = new LinearLayout(context);
		for (Object bitmap : pictures.values()) {
			ImageView image = new ImageView(context);
			image.setImageBitmap((Bitmap) bitmap);
			pics.addView(image);
		}
		layout.addView(pics);
		layout.addView(button(0, "退出"));
		layout.addView(button(1, "取消"));
		dialog.setContentView(layout);
		return dialog;
	}

	private Button button(int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener((View.OnClickListener) context);
		return button;
	}

	@Override
	public void clickButtonID(int id) {
		Log.i("BackWidget", "click " + id);
	}
}
