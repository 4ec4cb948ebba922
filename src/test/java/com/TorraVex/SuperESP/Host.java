package com.TorraVex.SuperESP;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the Android host does for the app under Robolectric: frames, touches, media and files. */
final class Host {

	/** A canvas that keeps the texts and bitmaps drawn on it. */
	static final class Recorder extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<Bitmap> bitmaps = new ArrayList<>();

		Recorder() {
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
		}
	}

	static Recorder canvas = new Recorder();

	/** Lets the handlers run for ms, then draws the view if they invalidated it, as the host would. */
	static void frame(View view, int ms) {
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
		if (view.isDirty()) {
			canvas = new Recorder();
			view.draw(canvas);
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The activity's own drawing view: the first child of its content, under a FrameLayout if any. */
	@SuppressWarnings("unchecked")
	static <T extends View> T screen(Activity activity) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		while (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (T) view;
	}

	/** The host knows the game's background music, as a device does. */
	static void knowMusic() {
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.TorraVex.SuperESP/" + R.raw.snd_main_bg),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "superESP/" + name);
	}

	static void write(String name, String text) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	private Host() {
	}
}
