/*
 * Drives a board activity started from the mode menu and checks both the screen and the database
 * tables behind it, with the goestemp table as the move log. Settings are committed to the default
 * preferences before a game starts, so the activity reads them. Clock tests advance the main
 * looper by whole minutes, and tearDown leaves any game still held so that no game outlives its
 * test.
 */
package net.dorbevan;

import static net.dorbevan.Robot.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The board: placing, enclosing, zoom and pan, the timer, save and exit. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private ADotsGame game;

	@After
	public void tearDown() {
		// game is null only if a test fails before starting one.
		if (game != null) {
			leave(game);
		}
	}

	/**
	 * The string resource's text is the preference key. Any value that is not a Boolean is stored
	 * as a String, and commit writes synchronously, so an activity started next reads the value.
	 */
	private void setting(int key, Object value) {
		String name = RuntimeEnvironment.getApplication().getString(key);
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(name, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(name, (String) value).commit();
		}
	}

	private String score() {
		return text(game, R.id.tv_game_first_player_score) + ":" + text(game, R.id.tv_game_second_player_score);
	}

	@Test
	public void dotsAreLoggedAndTurnsAlternate() {
		game = startGame(menu(), R.id.NewGameButton);
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
		tap(game, 5, 6);
		// The first tap on a point only previews it; a second tap on the same point places the dot
		// and logs one row.
		assertEquals("a first tap only previews", 0, count("goestemp"));
		tap(game, 5, 6);
		assertEquals(1, count("goestemp"));
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
		place(game, 5, 6);
		// The turn also stays with player 2, so a refused move costs nothing.
		assertEquals("an occupied point takes no dot", 1, count("goestemp"));
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
		place(game, 6, 6);
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
		// Each row holds the mover's name, the point, and a ring flag that is 0 for a move that
		// closed nothing.
		Cursor moves = db().rawQuery("select name, pointx, pointy, ring from goestemp", null);
		assertTrue(moves.moveToNext());
		assertEquals("Player 1 5 6 0", moves.getString(0) + " " + moves.getInt(1) + " " + moves.getInt(2) + " " + moves.getInt(3));
		assertTrue(moves.moveToNext());
		assertEquals("Player 2 6 6 0", moves.getString(0) + " " + moves.getInt(1) + " " + moves.getInt(2) + " " + moves.getInt(3));
	}

	@Test
	public void longPressSelectsAndTheSetPointButtonPlaces() {
		game = startGame(menu(), R.id.NewGameButton);
		game.findViewById(R.id.setpoint_but).performClick();
		assertEquals("no point chosen yet", 0, count("goestemp"));
		// A long press only selects (8, 9) and enables the set button; the click then places the
		// dot there and passes the turn.
		longPress(game, 8, 9);
		assertTrue(game.findViewById(R.id.setpoint_but).isEnabled());
		game.findViewById(R.id.setpoint_but).performClick();
		Cursor moves = db().rawQuery("select pointx, pointy from goestemp", null);
		assertTrue(moves.moveToNext());
		assertEquals("8,9", moves.getInt(0) + "," + moves.getInt(1));
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
		// Clicking again reuses the same selection, which is now occupied, so nothing is logged
		// and the turn stays.
		game.findViewById(R.id.setpoint_but).performClick();
		assertEquals("the point is taken", 1, count("goestemp"));
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
	}

	private void enclose() {
		// RING is Robot's shared move list, played by both players in turn, which closes a ring
		// for player 1; the closing move is logged with ring 1.
		for (int[] move : RING) {
			place(game, move[0], move[1]);
		}
	}

	@Test
	public void aRingCapturesAndPassesTheTurn() {
		game = startGame(menu(), R.id.NewGameButton);
		enclose();
		assertEquals("1:0", score());
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
		Cursor last = db().rawQuery("select ring from goestemp order by _id desc limit 1", null);
		assertTrue(last.moveToNext());
		assertEquals(1, last.getInt(0));
	}

	@Test
	public void withTheExtraTurnOptionTheRingMakerMovesAgain() {
		setting(R.string.add_turn, true);
		game = startGame(menu(), R.id.NewGameButton);
		enclose();
		assertEquals("1:0", score());
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
	}

	@Test
	public void zoomBarPinchAndDragMoveTheBoard() {
		game = startGame(menu(), R.id.NewGameButton);
		aDotsGameView view = game.findViewById(R.id.game);
		view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
		View bar = game.findViewById(R.id.ver_seekbar);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 145, 0));
		assertEquals(2.5f, view.scale, 0.001f);
		float offsetX = view.renderThread.offsetX, offsetY = view.renderThread.offsetY;
		// A drag of (-20, -30) screen pixels moves the offset by the drag divided by the scale:
		// -20 / 2.5 = -8 and -30 / 2.5 = -12.
		touch(game, MotionEvent.ACTION_DOWN, 100, 200);
		touch(game, MotionEvent.ACTION_MOVE, 80, 170);
		touch(game, MotionEvent.ACTION_UP, 80, 170);
		assertEquals(offsetX - 20 / 2.5f, view.renderThread.offsetX, 0.001f);
		assertEquals(offsetY - 30 / 2.5f, view.renderThread.offsetY, 0.001f);
		assertEquals("a drag places nothing", 0, count("goestemp"));
		// The two fingers start at (60, 60) and (240, 240), about 255 pixels apart, and end at
		// (100, 100) and (200, 200), about 141 apart.
		pinch(60, 240, 100, 200);
		assertEquals("closing fingers zoom out, and the bar follows", 3, ((VerticalSeekbar) bar).getProgress());
		assertEquals(1.3f, view.scale, 0.001f);
	}

	private void pinch(float from, float to, float endFrom, float endTo) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_2_UP, MotionEvent.ACTION_UP};
		float[][] spots = {{from, to}, {from, to}, {endFrom, endTo}, {endFrom, endTo}, {endFrom, endTo}};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = a.y = spots[i][0];
			b.x = b.y = spots[i][1];
			// The first and last events carry one pointer; the three in between carry both.
			int pointers = i == 0 || i == 4 ? 1 : 2;
			game.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], pointers, ids, new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		idle();
	}

	/**
	 * Turns the clock text "mm:ss" into seconds, so "09:55" gives 9 * 60 + 55 = 595.
	 */
	private int secondsLeft() {
		String[] time = text(game, R.id.tv_game_time).split(":");
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	/** Lets the clock run until the end-of-game dialog shows. */
	private AlertDialog runOut() {
		// Advances the main looper a minute at a time, for up to 20 minutes, and stops once the
		// clock shows 00:00.
		for (int minute = 0; minute < 20 && !text(game, R.id.tv_game_time).equals("00:00"); minute++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		}
		assertEquals("00:00", text(game, R.id.tv_game_time));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void timeUpNamesTheWinnerAndOkPlaysOnUntimed() {
		setting(R.string.game_timer, true);
		setting(R.string.game_timer_set, "m10");
		game = startGame(menu(), R.id.NewGameButton);
		int left = secondsLeft();
		// "m10" gives a ten-minute clock, just under 600 seconds by the time it is read.
		assertTrue(left > 590 && left <= 600);
		enclose();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		assertTrue("counts down", secondsLeft() < left - 290);
		AlertDialog end = runOut();
		assertTrue(end.isShowing());
		// Player 1 leads 1:0 from the ring, so the dialog names player 1.
		assertEquals("Player 1  wins", ((android.widget.TextView) end.findViewById(R.id.winer_text)).getText().toString());
		press(end, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.tv_game_time).getVisibility());
		leave(game);
		// After the board is left, paused and resumed, the clock must stay hidden and moves must
		// still be accepted.
		Robot.game.pause().resume();
		waitFor("board shown again", () -> game.findViewById(R.id.tv_game_player_name).getVisibility() == View.VISIBLE);
		assertEquals("the clock stays off", View.INVISIBLE, game.findViewById(R.id.tv_game_time).getVisibility());
		place(game, 10, 10);
		// Eight rows: the ring's moves plus this one.
		assertEquals("play goes on", 8, count("goestemp"));
	}

	@Test
	public void timeUpInADeadHeatAndCancelLeaves() {
		setting(R.string.game_timer, true);
		game = startGame(menu(), R.id.NewGameButton);
		// Without game_timer_set the clock starts just under 900 seconds, so 20 minutes of looper
		// time is enough to run it out.
		assertTrue(secondsLeft() > 890);
		AlertDialog end = runOut();
		assertEquals("Dead heat", ((android.widget.TextView) end.findViewById(R.id.winer_text)).getText().toString());
		press(end, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void saveStoresTheMovesAndTheSameNameReplacesThem() {
		game = startGame(menu(), R.id.NewGameButton);
		place(game, 5, 6);
		// Saving twice under one name keeps a single namegames row. The game's move table, named
		// "game" plus that row's id, holds the two moves of the later save.
		save("first");
		place(game, 6, 6);
		save("first");
		Cursor saved = db().rawQuery("select _id from namegames where namesave = ?", new String[] {"first"});
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals(2, count("game" + saved.getLong(0)));
	}

	private void save(String name) {
		// Menu item 1 opens the save dialog, whose name field and positive button are driven as a
		// user would; idle lets the queued work finish.
		shadowOf(game).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.gamename_edit)).setText(name);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		idle();
	}

	@Test
	public void exitKeepsTheGameAndContinueRebuildsIt() {
		game = startGame(menu(), R.id.NewGameButton);
		enclose();
		shadowOf(game).clickMenuItem(2);
		assertTrue(game.isFinishing());
		leave(game);
		game = startGame(menu(), R.id.ContinueGameButton);
		// Continue shows a progress dialog while the board is rebuilt from the log.
		assertTrue("dialog 51 was shown", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog));
		assertEquals("1:0", score());
		assertEquals("Player 2", text(game, R.id.tv_game_player_name));
		// Player 2's name is shown in red, and the set button and zoom bar are visible after the
		// rebuild.
		assertEquals(Color.RED, ((android.widget.TextView) game.findViewById(R.id.tv_game_player_name)).getCurrentTextColor());
		assertEquals(View.VISIBLE, game.findViewById(R.id.setpoint_but).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.ver_seekbar).getVisibility());
		place(game, 10, 10);
		assertEquals("Player 1", text(game, R.id.tv_game_player_name));
	}
}
