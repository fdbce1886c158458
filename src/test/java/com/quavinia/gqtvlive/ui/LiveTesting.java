/*
 * Shared helpers for the LiveActivity and TVBackActivity tests. start clears static state left by
 * earlier tests, starts ContentServer and builds the activity; startLoaded and startShown then
 * poll with waitUntil until loading, and then the loading picture, are done. The remaining methods
 * read state: the played address and private fields by reflection, text views and the latest
 * toast.
 */
package com.quavinia.gqtvlive.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.obdevan.live.resource.Prefs;
import com.quavinia.gqtvlive.R;
import com.quavinia.gqtvlive.stub.ContentServer;

/** Starts LiveActivity as Android does, against the content server, and waits on its looper. */
public class LiveTesting {
	public static LiveActivity start() {
		ContentServer.start();
		// Prefs keeps a static instance; clearing it keeps a test from reusing the previous test's
		// object.
		reset(Prefs.class, "instance", null);
		// channelInput is static, so digits typed in an earlier test would otherwise carry over.
		LiveActivity.channelInput = "";
		// Default for every source: 600000 ms long and prepared at once; tests override single
		// addresses with addMediaInfo or addException.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		return Robolectric.buildActivity(LiveActivity.class).setup().get();
	}

	public static LiveActivity startLoaded() {
		LiveActivity activity = start();
		// Loaded means the player plugin, the channel groups and the current channel all exist.
		waitUntil(() -> activity.playerPlugin != null && activity.channelGroups != null
				&& activity.currentMedia != null);
		return activity;
	}

	/** Runs the main looper, the clock moving 100 ms a step, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// At most 400 steps, which is 40 s of looper time, before the test fails.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// A short real sleep lets background threads make progress between steps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met");
	}

	/** Starts, loads and waits until the loading picture has gone, as a viewer would before pressing keys. */
	public static LiveActivity startShown() {
		LiveActivity activity = startLoaded();
		waitUntil(() -> activity.findViewById(R.id.show_load_bg).getVisibility() != View.VISIBLE);
		return activity;
	}

	public static void press(LiveActivity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// idle() runs only work that is due now without moving the clock; delayed work is left to
		// waitUntil or idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(LiveActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// A toast with a custom view has no text of its own, so the text is read from the view's
		// R.id.toast TextView.
		return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString();
	}

	public static String playedUrl(LiveActivity activity) {
		Object uri = get(activity.videoView, "uri");
		return uri == null ? null : uri.toString();
	}

	public static Object get(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the owner's own class.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void reset(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// A null owner makes this set a static field.
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
