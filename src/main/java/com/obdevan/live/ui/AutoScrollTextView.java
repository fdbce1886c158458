/*
 * Draws its own text as a marquee that moves left 2 px per frame from the right edge, and restarts
 * once the text has fully left. Call init once with a WindowManager before show; attach
 * re-measures after the text changes. While started, the scroll continues because onDraw
 * invalidates itself each frame.
 */
package com.obdevan.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左滚动的新闻条
 */
public class AutoScrollTextView extends TextView {

	private Paint paint = null;
	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private float y = 0f;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		attach(windowManager);
	}

	/**
	 * 量出文字和控件（或屏幕）的宽度，从右边开始
	 */
	public void attach(WindowManager windowManager) {
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		// Before layout the width is 0, so the screen width is used instead.
		if (viewWidth == 0) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		step = 0f;
		// Puts the baseline one text size below the top padding.
		y = getTextSize() + getPaddingTop();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isStarting = true;
		invalidate();
	}

	public void hide() {
		isStarting = false;
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so this replaces TextView's own drawing. x is viewWidth
		// minus step: width 1280 and step 100 draws at 1180. Once step passes 1280 plus the text
		// width, the text is off the left edge and step resets.
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += 2f;
		if (step > viewWidth + textLength) {
			step = 0f;
		}
		// Invalidating here requests the next frame; hide ends the loop by clearing isStarting.
		invalidate();
	}
}
