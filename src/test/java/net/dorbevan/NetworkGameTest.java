/*
 * Plays network games end to end. A GameServer runs on its own thread, a raw socket acts as the
 * opponent and writes protocol lines, and the app's replies are read back line by line. In the
 * last tests a ServerSocket takes the server's place, so the test can send server messages itself.
 * Incoming lines reach the screen through the reader thread and the handler, so screen checks poll
 * with waitFor instead of reading at once.
 */
package net.dorbevan;

import static net.dorbevan.Robot.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The network game: the app, started from the menu's Internet game button, plays against a
 * second player whose lines this test speaks, through the stand-in server or as the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkGameTest {

	private GameServer server;
	private ServerSocket ownServer;
	private Socket peer;
	private BufferedReader peerLines;
	private ADotsGame game;

	@After
	public void tearDown() throws IOException {
		if (game != null) {
			leave(game);
		}
		if (peer != null) {
			peer.close();
		}
		if (server != null) {
			server.close();
		}
		if (ownServer != null) {
			ownServer.close();
		}
	}

	/** The app takes the first seat against Bob, this test's player. */
	private void seated() throws IOException {
		seated(false);
		// Connecting first gives the app the first seat, and the opponent is sent the app's name
		// after 12; in the second-seat case the prefix is 11.
		assertEquals("12Player 1", peerLines.readLine());
	}

	private void seated(boolean bobFirst) throws IOException {
		server = new GameServer(777);
		new Thread(server).start();
		if (!bobFirst) {
			// The app connects before the opponent and shows dialog 53 while it waits for one.
			game = open(menu(), R.id.InetGameButton);
			assertNotNull("dialog 53", shadowOf(game).getDialogById(53));
		}
		peer = new Socket("game-server.example", 777);
		// A 5-second read timeout makes a missing reply fail the test instead of blocking it.
		peer.setSoTimeout(5000);
		peerLines = new BufferedReader(new InputStreamReader(peer.getInputStream(), Charset.forName("cp1251")));
		say("Bob");
		if (bobFirst) {
			game = open(menu(), R.id.InetGameButton);
		}
		waitFor("board shown", () -> game.findViewById(R.id.tv_game_player_name).getVisibility() == View.VISIBLE);
	}

	private void say(String code) throws IOException {
		OutputStream out = peer.getOutputStream();
		out.write(code.getBytes());
		out.flush();
	}

	/** Waits for the server's word to show as a toast. */
	private static void toast(String text) {
		// Toasts are raised from handler messages, so the check is polled.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the server's word to show as the game's dialog id. */
	private AlertDialog shown(int id) {
		waitFor("dialog " + id, () -> shadowOf(game).getDialogById(id) != null);
		return (AlertDialog) shadowOf(game).getDialogById(id);
	}

	@Test
	public void seatColoursClockAndMovesBothWaysInTurn() throws IOException {
		seated();
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
		assertEquals(game.getResources().getColor(R.color.blue), ((android.widget.TextView) game.findViewById(R.id.tv_game_player_name)).getCurrentTextColor());
		assertTrue(text(game, R.id.tv_game_time).startsWith("29:5"));
		// A move goes out as 13 followed by x and y as two digits each, so (5, 7) becomes 130507.
		place(game, 5, 7);
		assertEquals("130507", peerLines.readLine());
		assertEquals("Bob", text(game, R.id.tv_game_player_name));
		// The turn has passed to the opponent, so the app refuses its own move with a toast and
		// logs nothing.
		place(game, 9, 9);
		assertEquals("It is your opponent's turn", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("goestemp"));
		say("131012");
		waitFor("the opponent's dot", () -> count("goestemp") == 2);
		assertEquals(2, count("goestemp"));
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
		assertTrue(peerLines.readLine().startsWith("3717"));
	}

	@Test
	public void aLongPressInTheOpponentsTurnIsRefusedOnTheMainThread() throws IOException {
		seated();
		place(game, 5, 7);
		assertEquals("130507", peerLines.readLine());
		// In the opponent's turn, a long press and a tap are each refused with a toast, two toasts
		// in all, and neither sends a move.
		longPress(game, 9, 9);
		assertEquals("It is your opponent's turn", ShadowToast.getTextOfLatestToast());
		tap(game, 9, 9);
		assertEquals(2, ShadowToast.shownToastCount());
		say("131012");
		waitFor("the opponent's dot", () -> count("goestemp") == 2);
		assertTrue("nothing sent before the time", peerLines.readLine().startsWith("37"));
		longPress(game, 9, 9);
		game.findViewById(R.id.setpoint_but).performClick();
		// Now that it is the app's turn, a long press and the set button send (9, 9).
		assertEquals("130909", peerLines.readLine());
		game.findViewById(R.id.setpoint_but).performClick();
		say("131113");
		waitFor("the opponent's next dot", () -> count("goestemp") == 4);
		assertTrue("the set button sent no move twice", peerLines.readLine().startsWith("37"));
	}

	@Test
	public void theSecondSeatWaitsForTheFirstMover() throws IOException {
		seated(true);
		// With the opponent seated first, the app takes the second seat, shows the opponent as the
		// mover in red, and refuses the app's move.
		assertEquals("11Player 1", peerLines.readLine());
		assertEquals("Bob", text(game, R.id.tv_game_player_name));
		assertEquals(game.getResources().getColor(R.color.red), ((android.widget.TextView) game.findViewById(R.id.tv_game_player_name)).getCurrentTextColor());
		place(game, 5, 7);
		assertEquals("It is your opponent's turn", ShadowToast.getTextOfLatestToast());
		say("130507");
		waitFor("Bob's dot", () -> count("goestemp") == 1);
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
	}

	@Test
	public void pauseAndResumeBothWays() throws IOException {
		seated();
		say("38");
		toast("The game is paused");
		place(game, 5, 7);
		assertEquals(0, count("goestemp"));
		say("39");
		toast("The game goes on");
		assertTrue(peerLines.readLine().startsWith("37"));
		leave(game);
		// Pausing and resuming the activity sends 38 and then 39 to the opponent.
		Robot.game.pause();
		assertEquals("38", peerLines.readLine());
		Robot.game.resume();
		assertEquals("39", peerLines.readLine());
	}

	@Test
	public void whilePausedTheMenuOffersStopWaiting() throws IOException {
		seated();
		say("38");
		toast("The game is paused");
		// The options menu is prepared by hand so that item 4's title can be read in the paused
		// state.
		RoboMenu menu = new RoboMenu(game);
		game.onPrepareOptionsMenu(menu);
		assertEquals("Stop waiting", menu.findItem(4).getTitle());
		shadowOf(game).clickMenuItem(4);
		assertTrue(game.isFinishing());
		assertTrue(peerLines.readLine().startsWith("31"));
	}

	/** Waits until the replay's reset has rebuilt the board. */
	private void reset() {
		// A reset clears the move log, shows dialog 51 while the board is rebuilt and zeroes the
		// score. The helper then plays (5, 6), which callers read back as 130506.
		waitFor("moves cleared", () -> count("goestemp") == 0);
		waitFor("board rebuilt", () -> shadowOf(game).getDialogById(51) == null);
		assertEquals("0:0", text(game, R.id.tv_game_first_player_score) + ":" + text(game, R.id.tv_game_second_player_score));
		place(game, 5, 6);
	}

	@Test
	public void replayAskedAndAnsweredResetsTheBoards() throws IOException {
		seated();
		// Even steps of RING are the app's moves and odd steps the opponent's, each answered by
		// the other side, until the ring closes for the app.
		for (int i = 0; i < RING.length; i++) {
			if (i % 2 == 0) {
				place(game, RING[i][0], RING[i][1]);
				assertTrue(peerLines.readLine().startsWith("13"));
			} else {
				say(String.format("13%02d%02d", RING[i][0], RING[i][1]));
				int moves = i + 1;
				waitFor("the opponent's dot", () -> count("goestemp") == moves);
				assertTrue(peerLines.readLine().startsWith("37"));
			}
		}
		assertEquals("1", text(game, R.id.tv_game_first_player_score));
		leave(game);
		// Leaving and returning sends the pause and resume lines, and the board is reloaded from
		// the log with its score.
		Robot.game.pause().resume();
		assertEquals("38", peerLines.readLine());
		assertEquals("39", peerLines.readLine());
		waitFor("board reloaded", () -> shadowOf(game).getDialogById(51) == null);
		assertEquals("1", text(game, R.id.tv_game_first_player_score));
		// Menu item 3 asks for a replay with 22 and shows dialog 57; the opponent's 14 accepts it
		// and resets both boards.
		shadowOf(game).clickMenuItem(3);
		assertEquals("22", peerLines.readLine());
		assertNotNull("dialog 57", shadowOf(game).getDialogById(57));
		say("14");
		reset();
		assertEquals("130506", peerLines.readLine());
		// Now the opponent asks. Dialog 58's positive button answers 14 and resets, while its
		// negative button closes the game and sends a 31 line.
		say("22");
		press(shown(58), DialogInterface.BUTTON_POSITIVE);
		assertEquals("14", peerLines.readLine());
		reset();
		assertEquals("130506", peerLines.readLine());
		say("22");
		press(shown(58), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		assertTrue(peerLines.readLine().startsWith("31"));
	}

	@Test
	public void givingUpTellsTheOpponent() throws IOException {
		seated();
		shadowOf(game).clickMenuItem(2);
		assertTrue(game.isFinishing());
		assertEquals("31Player 1 has left the game", peerLines.readLine());
	}

	@Test
	public void timeUpSendsTheEndAndNamesTheResult() throws IOException {
		seated();
		// The clock starts under 30 minutes, so 32 looper minutes are enough to run it out.
		for (int minute = 0; minute < 32 && !text(game, R.id.tv_game_time).equals("00:00"); minute++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		}
		// When time runs out the app sends 99 and, with no moves made, names a dead heat.
		assertEquals("99", peerLines.readLine());
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dead heat", shadowOf(end).getMessage());
		press(end, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void noServerGivesDialog60WhoseButtonLeaves() {
		game = open(menu(), R.id.InetGameButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No server", shadowOf(dialog).getTitle());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	/** This test is the server: it takes the app's connection and name. */
	private Socket connected() throws IOException {
		// The app writes its name as raw bytes with no line ending, so exactly the 8 bytes of
		// "Player 1" are read.
		game = open(menu(), R.id.InetGameButton);
		Socket app = ownServer.accept();
		app.setSoTimeout(5000);
		assertEquals("Player 1", new String(app.getInputStream().readNBytes(8)));
		return app;
	}

	@Test
	public void serverWordsShowAndCancelWhileConnectingForfeits() throws IOException {
		ownServer = new ServerSocket(777);
		Socket app = connected();
		OutputStream out = app.getOutputStream();
		// Two server lines arrive at once: the text after 20 is shown as a toast, and the text
		// after 30 as dialog 55's message.
		out.write("20Welcome\n30A word from the server\n".getBytes());
		toast("Welcome");
		AlertDialog dialog = shown(55);
		assertEquals("A word from the server", shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Pressing the positive button of the waiting dialog 53 sends 98 and closes the board.
		press((AlertDialog) shadowOf(game).getDialogById(53), DialogInterface.BUTTON_POSITIVE);
		assertEquals("98", new String(app.getInputStream().readNBytes(2)));
		assertTrue(game.isFinishing());
		leave(game);

		// ownServer is still listening, so each new game connects to it again; 31 with text opens
		// dialog 54.
		app = connected();
		app.getOutputStream().write("31Closing down\n".getBytes());
		dialog = shown(54);
		assertEquals("Closing down", shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		leave(game);

		app = connected();
		app.getOutputStream().write("32\n".getBytes());
		// 32 opens dialog 56, whose positive button runs UpdateAppListener and starts a view
		// intent for the package's store page.
		press(shown(56), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("http://market.android.com/details?id=net.dorbevan", store.getDataString());
	}
}
