/*
 * Drives the app's first screens under Robolectric: the launcher activity, the swinging splash,
 * the blinking title and the two-page More image. Each test builds one activity and takes its
 * drawing view through Host.screen. It then advances the main looper with Host.frame and checks
 * what the latest redraw put on Host.canvas or which activities were started. Host.canvas is
 * replaced only on frames where the view was invalidated, so an assertion reads the most recent
 * drawing.
 */
package com.TorraVex.SuperESP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2, 3 and 15: app start, splash, title and the More screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsTitleThenIntroOverTheMenu() throws Exception {
		// The launch intent is resolved through the package manager, so the test builds whichever
		// activity the manifest marks as launcher; its class is then loaded by name to build it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.TorraVex.SuperESP");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(main, launch).setup().get();

		// The host hands back the newest start first: intro, on top, then titleview under it.
		assertEquals(intro.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call removes the intent it returns, so this second call
		// reaches the older start.
		assertEquals(titleview.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		SuperESPActivity.MS_Menu view = Host.screen(menu);
		// One 20 ms frame lets the menu's handler invalidate it, so the recorded bitmaps come from
		// its first drawing.
		Host.frame(view, 20);
		assertTrue(Host.canvas.bitmaps.contains(view.Bt_start));
		System.out.println("Launched " + main.getSimpleName() + ": started titleview, then intro on top; the menu drew "
				+ Host.canvas.bitmaps.size() + " images under them.");
	}

	@Test
	public void introSwingsItsLogoThenFinishes() {
		intro splash = Robolectric.buildActivity(intro.class).setup().get();
		intro.MS_Intro view = Host.screen(splash);
		// Both extremes start at 0 and track the angle each frame, so the asserts below prove it
		// spans exactly -5 to 5; the 100-frame cap ends the loop if the splash never finishes.
		int frames = 0, min = 0, max = 0;
		while (!splash.isFinishing() && frames < 100) {
			Host.frame(view, 20);
			min = Math.min(min, view.Rotate_V);
			max = Math.max(max, view.Rotate_V);
			frames++;
		}
		assertTrue(splash.isFinishing());
		assertEquals(-5, min);
		assertEquals(5, max);
		// At 20 ms per frame, 50 to 60 frames means the splash lasts about 1000 to 1200 ms of
		// looper time.
		assertTrue("frames " + frames, frames >= 50 && frames <= 60);
	}

	@Test
	public void titleBlinksAndATapFinishesIt() {
		titleview title = Robolectric.buildActivity(titleview.class).setup().get();
		titleview.MS_Title view = Host.screen(title);
		Host.frame(view, 500);
		boolean first = Host.canvas.bitmaps.contains(view.TouchPrompt);
		Host.frame(view, 500);
		// The two 500 ms frames must disagree on whether TouchPrompt was drawn, so the test holds
		// whichever state comes first.
		assertFalse(first == Host.canvas.bitmaps.contains(view.TouchPrompt));

		// The tap point is arbitrary; any touch on the title view is expected to finish it.
		Host.tap(view, 10, 700);
		assertTrue(title.isFinishing());
		Host.frame(view, 500);
		// A zero next-task time means nothing is left queued on the main looper, so the blink
		// timer has stopped posting after the finish.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void moreImageSwitchesBetweenItsTwoPages() {
		More_view more = Robolectric.buildActivity(More_view.class).setup().get();
		ImageButton page = more.findViewById(R.id.imageButton);

		Host.tap(page, 10, 10);
		// Reading the resource id the drawable was created from tells which page shows; two taps
		// check both directions of the switch.
		assertEquals(R.drawable.more_esp2, shadowOf(page.getDrawable()).getCreatedFromResId());
		Host.tap(page, 10, 10);
		assertEquals(R.drawable.more_esp, shadowOf(page.getDrawable()).getCreatedFromResId());
	}
}
