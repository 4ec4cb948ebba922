/*
 * Plays the game screens under Robolectric: menu navigation, a card-picking round, pause, the time
 * limit, retry and exit, the music during phone calls, and the rank check that decides whether
 * score entry opens. The helpers share the game and view fields that startGame sets, so startGame
 * must run before frames, toPlay, pick or untilTestOver. A run keeps a fixed order: toPlay
 * advances 25 ms frames until Game_Start_TF is set, pick taps one card rectangle, and
 * untilTestOver waits for Game_Replay_TF. run(score) chains these into score right picks and then
 * one wrong pick.
 */
package com.TorraVex.SuperESP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 4 to 10: the menu, a game run, its dialogs, phone calls and the rank check. */
@RunWith(RobolectricTestRunner.class)
// The game times a run with System.currentTimeMillis; instrumenting it lets that follow the host's clock.
@Config(instrumentedPackages = "com.TorraVex.SuperESP")
public class MenuGameTest {

	/**
	 * Set by startGame and read by every helper; JUnit makes a new instance per test, so they
	 * never carry over between tests.
	 */
	game_main game;
	game_main.MS_Game1 view;

	void startGame() {
		// The media info is registered before the activity is built, so the shadow player knows
		// the music's data source when the game prepares and plays it.
		Host.knowMusic();
		game = Robolectric.buildActivity(game_main.class).setup().get();
		view = Host.screen(game);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			Host.frame(view, 25);
		}
	}

	/** Runs the ready countdown until play starts; true if "go" was shown on the way. */
	boolean toPlay() {
		boolean go = false;
		// The 200-frame cap is 5000 ms of looper time, so a countdown that never ends fails on the
		// assert below instead of hanging.
		for (int i = 0; i < 200 && !game.Game_Start_TF; i++) {
			Host.frame(view, 25);
			go |= Host.canvas.bitmaps.contains(view.Pop_title_go);
		}
		assertTrue(game.Game_Start_TF);
		return go;
	}

	void pick(boolean right) {
		for (int i = 0; i < 3; i++) {
			// right=true taps the card equal to Big_Select_Num, right=false the first unequal one;
			// if no card fits, nothing is tapped.
			if ((view.Mini_View_Num[i] == view.Big_Select_Num) == right) {
				tapCenter(view, view.BtRect[i]);
				return;
			}
		}
	}

	void untilTestOver() {
		for (int i = 0; i < 200 && !view.Game_Replay_TF; i++) {
			Host.frame(view, 25);
		}
		assertTrue(view.Game_Replay_TF);
		// One more frame after the flag is set lets the test-over popup be drawn onto Host.canvas.
		Host.frame(view, 25);
	}

	/** Plays score right picks, then a wrong one, up to the test-over popup. */
	void run(int score) {
		startGame();
		for (int i = 0; i < score; i++) {
			toPlay();
			pick(true);
			// 52 frames of 25 ms is 1300 ms, which the right-pick test shows is enough to return
			// to the ready state before the next toPlay.
			frames(52);
		}
		toPlay();
		pick(false);
		untilTestOver();
	}

	static void tapCenter(View view, Rect rect) {
		Host.tap(view, rect.centerX(), rect.centerY());
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees a start at most
		// once, and null means none is left.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static AlertDialog backDialog(Activity activity, String message) {
		// Back is expected to show an AlertDialog; the latest one is taken and its message checked
		// before a button is clicked.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the button's handler posted to the main looper, so the caller's
		// asserts see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuPressOpensItsScreenAFewFramesLater() {
		SuperESPActivity menu = Robolectric.buildActivity(SuperESPActivity.class).setup().get();
		SuperESPActivity.MS_Menu view = Host.screen(menu);
		// The menu starts titleview and intro when it is created; these two calls drain them so
		// the loop sees only starts caused by the presses.
		started(menu);
		started(menu);
		Class<?>[] screens = { Rank_view.class, game_main.class, More_view.class };
		for (int b = 0; b < 3; b++) {
			// Only ACTION_DOWN is sent; the screen opens a few frames later, so up to 45 frames of
			// 20 ms (900 ms) are allowed for it.
			Host.touch(view, MotionEvent.ACTION_DOWN, view.BtRect[b].centerX(), view.BtRect[b].centerY());
			String opened = null;
			for (int i = 0; i < 45 && opened == null; i++) {
				Host.frame(view, 20);
				opened = started(menu);
			}
			assertEquals(screens[b].getName(), opened);
		}
	}

	@Test
	public void backOnTheMenuAsksBeforeExit() {
		SuperESPActivity menu = Robolectric.buildActivity(SuperESPActivity.class).setup().get();
		click(backDialog(menu, "Exit superESP?"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		click(backDialog(menu, "Exit superESP?"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void rightPickShowsOScoresAndReturnsToReady() {
		startGame();
		assertTrue(toPlay());
		int[] dealt = view.Mini_View_Num;
		// The three dealt cards are distinct and one of them equals the big card, so pick(true)
		// has a card to tap.
		assertEquals(3, Arrays.stream(dealt).distinct().count());
		assertTrue(Arrays.stream(dealt).anyMatch(card -> card == view.Big_Select_Num));

		pick(true);
		Host.frame(view, 25);
		assertTrue(Host.canvas.bitmaps.contains(view.card_yes));
		assertEquals(1, game.getOK_Count());
		frames(52);
		assertTrue(view.Game_Ready_TF);
		Host.frame(view, 25);
		assertTrue(Host.canvas.bitmaps.contains(view.cardM_back));
	}

	@Test
	public void wrongPickShowsXThenTestOver() {
		startGame();
		toPlay();
		pick(false);
		Host.frame(view, 25);
		assertTrue(Host.canvas.bitmaps.contains(view.card_no));
		untilTestOver();
		assertTrue(Host.canvas.bitmaps.contains(view.Pop_title_testover));
		assertEquals(0, game.getOK_Count());
	}

	@Test
	public void pauseHoldsTheCountdownEvenThroughTapsOnlyBeforeFrame50() {
		startGame();
		frames(10);
		// BtRect_pop[2] pauses during the countdown; the held count must survive 100 frames and 60
		// stray taps at (10,10).
		tapCenter(view, view.BtRect_pop[2]);
		Host.frame(view, 25);
		assertTrue(Host.canvas.bitmaps.contains(view.Pop_title_pause));
		int held = view.Game_Ready_Count;
		frames(100);
		assertEquals(held, view.Game_Ready_Count);
		for (int i = 0; i < 60; i++) {
			Host.tap(view, 10, 10);
			Host.frame(view, 25);
		}
		assertEquals(held, view.Game_Ready_Count);

		tapCenter(view, view.BtRect_pop[2]);
		// The countdown is run past 50 before the same button is tapped again, and pause must then
		// stay off.
		while (view.Game_Ready_Count <= 50) {
			Host.frame(view, 25);
		}
		tapCenter(view, view.BtRect_pop[2]);
		assertFalse(view.Game_Pause_TF);
		toPlay();
	}

	@Test
	public void noPickFor60SecondsEndsTheRun() {
		startGame();
		toPlay();
		// One 59000 ms frame keeps the run going; 2000 ms more crosses 60 seconds and ends it.
		Host.frame(view, 59000);
		assertTrue(game.Game_Start_TF);
		Host.frame(view, 2000);
		assertTrue(view.Game_Replay_TF);
		assertFalse(game.Game_Start_TF);
	}

	@Test
	public void retryResetsTheRunAndBackLeavesAtScoreZero() {
		run(1);
		assertEquals(1, game.getOK_Count());
		// BtRect_pop[0] is retry, which zeroes the score and returns to ready; BtRect_pop[1] below
		// leaves the game after a run that scored 0.
		tapCenter(view, view.BtRect_pop[0]);
		assertEquals(0, game.getOK_Count());
		assertTrue(view.Game_Ready_TF);
		assertFalse(view.Game_Replay_TF);

		toPlay();
		pick(false);
		untilTestOver();
		tapCenter(view, view.BtRect_pop[1]);
		assertTrue(game.isFinishing());
	}

	@Test
	public void backInTheGameAsksToEndTheTest() {
		startGame();
		toPlay();
		Host.frame(view, 25);
		click(backDialog(game, "The end of the test?"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertFalse(game.sPlayer.isPlaying());
	}

	@Test
	public void aCallPausesTheMusicAndIdleResumesIt() {
		startGame();
		toPlay();
		Host.frame(view, 25);
		assertTrue(game.sPlayer.isPlaying());
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);

		// The shadow telephony manager reports each state change to the game at once, so the music
		// state can be checked right after.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(game.sPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(game.sPlayer.isPlaying());
	}

	@Test
	public void aScoreOpensScoreInputWithNoRankFileOrWhenItRanks() throws Exception {
		run(1);
		assertEquals(Score_input.class.getName(), started(game));

		// With a file holding two rows, scores 3 and 1, a score of 1 still opens score input.
		Host.write("MRANK.DAT", "3#s7#AAA#s7#2026-01-01#s7w#1#s7#BBB#s7#2026-01-02#s7w#");
		run(1);
		assertEquals(Score_input.class.getName(), started(game));
	}

	@Test
	public void twentyBetterScoresOpenNoScoreInputAndBackWaits() throws Exception {
		StringBuilder rank = new StringBuilder();
		// Twenty rows of score 9 leave no place for a score of 1, so no score input opens, and
		// BtRect_pop[1] then does not finish the game.
		for (int i = 0; i < 20; i++) {
			rank.append("9#s7#AAA#s7#2026-01-01#s7w#");
		}
		Host.write("MRANK.DAT", rank.toString());
		run(1);
		assertNull(started(game));
		tapCenter(view, view.BtRect_pop[1]);
		assertFalse(game.isFinishing());
	}
}
