/*
 * Checks score entry and the rank list against files under superESP on external storage, read and
 * written through Host. scoreInput sets the static game_main.Card_OK_Count before building
 * Score_input, as a finished run would. enter then fills the name, presses OK and returns
 * MRANK.DAT. Rows hold score, name and today's date joined by #s7# and closed by #s7w#, as row
 * builds them. Rank_view tests read the strings drawn on Host.canvas, and the send tests listen on
 * local port 80 for the score post.
 */
package com.TorraVex.SuperESP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import scoreserver.ScoreServer;

/** Jobs 11 to 14: score entry, the world post, the rank list and the web rank link. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	/**
	 * Rows the app writes carry the current date in ISO year-month-day form, so expected rows are
	 * built from this value.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** Score_input as a run with this score opens it. */
	static Score_input scoreInput(int score) {
		game_main.Card_OK_Count = score;
		return Robolectric.buildActivity(Score_input.class).setup().get();
	}

	static void press(Score_input input, int button) {
		// The tap point (5,5) lies inside the button's own bounds, since the event goes straight
		// to that view.
		Host.tap(input.findViewById(button), 5, 5);
	}

	/** Enters name with OK after a run with score and returns the rank file. */
	static String enter(int score, String name) throws Exception {
		Score_input input = scoreInput(score);
		((EditText) input.findViewById(R.id.editText1)).setText(name);
		press(input, R.id.imageButton1);
		assertTrue(input.isFinishing());
		return Host.read("MRANK.DAT");
	}

	static String row(int score, String name) {
		return score + "#s7#" + name + "#s7#" + TODAY + "#s7w#";
	}

	static List<String> drawnRanks() {
		Rank_view rank = Robolectric.buildActivity(Rank_view.class).setup().get();
		Host.frame(Host.screen(rank), 20);
		return Host.canvas.texts;
	}

	@Test
	public void okSavesTheNameAndRanksTheScore() throws Exception {
		Score_input input = scoreInput(7);
		EditText name = input.findViewById(R.id.editText1);
		// Opening score input with no saved name offers AAA and already writes it to LNAME.DAT.
		assertEquals("AAA", name.getText().toString());
		assertEquals("AAA", Host.read("LNAME.DAT"));

		name.setText("Kim");
		press(input, R.id.imageButton1);
		assertTrue(input.isFinishing());
		assertEquals("Kim", Host.read("LNAME.DAT"));
		assertEquals(row(7, "Kim"), Host.read("MRANK.DAT"));
	}

	@Test
	public void anEmptyNameIsSavedAndTheNextEntryOffersAAA() throws Exception {
		// An empty name is stored as empty, yet the next score input still offers AAA in its
		// field.
		enter(3, "");
		assertEquals("", Host.read("LNAME.DAT"));
		EditText name = scoreInput(2).findViewById(R.id.editText1);
		assertEquals("AAA", name.getText().toString());
	}

	@Test
	public void scoresGoInBestFirstWithAnEqualOneBeforeTheOlder() throws Exception {
		Host.write("MRANK.DAT", "");
		assertEquals(row(5, "A"), enter(5, "A"));
		assertEquals(row(9, "B") + row(5, "A"), enter(9, "B"));
		// An equal score is put before the older row, so C with 5 goes ahead of A with 5.
		assertEquals(row(9, "B") + row(5, "C") + row(5, "A"), enter(5, "C"));
		assertEquals(row(9, "B") + row(5, "C") + row(5, "A") + row(1, "D"), enter(1, "D"));
	}

	@Test
	public void aFullListKeepsTwentyEntries() throws Exception {
		StringBuilder full = new StringBuilder();
		for (int score = 20; score >= 1; score--) {
			full.append(row(score, "P" + score));
		}
		Host.write("MRANK.DAT", full.toString());
		// Inserting into 20 rows makes 21 and the list keeps 20, dropping P1; split drops the
		// trailing empty piece, so 20 parts remain. New lands at index 10, after scores 20 to 11,
		// and P2 ends the list at index 19.
		String[] rows = enter(10, "New").split("#s7w#");
		assertEquals(20, rows.length);
		assertEquals(row(10, "New"), rows[10] + "#s7w#");
		assertEquals(row(2, "P2"), rows[19] + "#s7w#");
	}

	@Test
	public void sendSavesAndPostsTheScoreToTheServer() throws Exception {
		ScoreServer server = new ScoreServer(80);
		try {
			Score_input input = scoreInput(4);
			((EditText) input.findViewById(R.id.editText1)).setText("Lee");
			press(input, R.id.imageButton2);

			// The post is not awaited by the screen, so the test polls up to 100 times 50 ms (5 s)
			// for it to arrive.
			for (int i = 0; i < 100 && server.posts().isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals(1, server.posts().size());
			Map<String, String> post = server.posts().get(0);
			assertEquals("4", post.get("userOKData"));
			assertEquals("Lee", post.get("userName"));
			assertEquals(TODAY, post.get("userDate"));
			assertEquals(row(4, "Lee"), Host.read("MRANK.DAT"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void sendLeavesTheScreenBeforeTheServerAnswers() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// A bare socket on loopback port 80 with a backlog of 1 takes the post but holds its
		// answer until go is counted down or 3 s pass.
		try (ServerSocket slow = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			slow.setSoTimeout(10000);
			Thread server = new Thread(() -> {
				try (Socket post = slow.accept()) {
					go.await(3, TimeUnit.SECONDS);
					answered.set(true);
					post.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
					post.setSoTimeout(3000);
					post.getInputStream().readAllBytes();
				} catch (Exception e) {
				}
			});
			server.start();
			Score_input input = scoreInput(4);
			press(input, R.id.imageButton2);
			// If answered is still false here, the press returned before the server replied, so
			// SEND did not block on the post.
			assertFalse("SEND waited for the server", answered.get());
			assertTrue(input.isFinishing());
			assertEquals(row(4, "AAA"), Host.read("MRANK.DAT"));
			// Releasing the latch and joining lets the server thread answer and close before the
			// socket is closed by the try block.
			go.countDown();
			server.join();
		}
	}

	@Test
	public void rankListShowsTwentyRowsWithLongNamesCut() throws Exception {
		// The first name has 17 letters and is expected to show as its first 14 followed by "...".
		StringBuilder rank = new StringBuilder("12#s7#ABCDEFGHIJKLMNOPQ#s7#2026-12-01#s7w#");
		for (int i = 0; i < 20; i++) {
			rank.append("3#s7#Kim#s7#2026-12-02#s7w#");
		}
		Host.write("MRANK.DAT", rank.toString());
		List<String> texts = drawnRanks();
		assertEquals(Arrays.asList("Rank", "Straight", "Name", "Date", "1", "12", "ABCDEFGHIJKLMN...", "2026-12-01",
				"2", "3", "Kim", "2026-12-02"), texts.subList(0, 12));
		// The file holds 21 rows but only 20 are drawn: 4 headings plus 4 strings per row gives
		// 84.
		assertEquals(4 + 20 * 4, texts.size());
		assertEquals("20", texts.get(texts.size() - 4));
	}

	@Test
	public void withAMissingOrEmptyRankFileOnlyTheHeadingsShow() throws Exception {
		List<String> headings = Arrays.asList("Rank", "Straight", "Name", "Date");
		// This first call runs before any write, so it covers the missing file; the second covers
		// an empty one.
		assertEquals(headings, drawnRanks());
		Host.write("MRANK.DAT", "");
		assertEquals(headings, drawnRanks());
	}

	@Test
	public void theLinkImageOpensTheWorldRankPage() {
		Rank_view rank = Robolectric.buildActivity(Rank_view.class).setup().get();
		Rank_view.MS_RankView view = Host.screen(rank);
		// ACTION_DOWN on Btm1 is enough to start a VIEW intent for the web rank page.
		Host.touch(view, MotionEvent.ACTION_DOWN, view.Btm1.centerX(), view.Btm1.centerY());
		Intent web = shadowOf(rank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://scores.example/superESP/superESPrank.php", web.getDataString());
	}
}
