/*
 * Test helper shared by the screen tests; it builds activities under Robolectric and follows each
 * started intent to the next screen. It turns board points into touch events and polls conditions
 * while running the main looper, so results that load threads post back get applied. The static
 * game field keeps the last game controller opened, so a test can later stop its render thread
 * with leave. The database helpers open the app's database through GameDatabaseHelper and write
 * move rows straight into it.
 */
package net.dorbevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user does: clicks, taps on board points, waits for the load threads. */
final class Robot {

	/** Cell size and margin of the board on Robolectric's 320 px wide screen (scale 1.5). */
	static final float CELL = 20f / 1.5f, MARGIN = 50f / 1.5f;

	/** First player's diamond around the second's dot at (6, 6), moves alternating; the last closes it. */
	static final int[][] RING = {{5, 6}, {6, 6}, {7, 6}, {2, 20}, {6, 5}, {3, 20}, {6, 7}};

	/**
	 * Runs the tasks queued on the main looper, which the test thread otherwise leaves waiting;
	 * clicks, dialog answers and posts from worker threads take effect only after this.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, draining the main looper between polls. The final
	 * assert carries the message what, so a timeout fails the test instead of hanging it.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
			idle();
		}
		assertTrue(what, condition.getAsBoolean());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the intent that from last started, checks it names type, and builds that activity with
	 * the same intent, so its extras arrive as they do in the app.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The null check comes first, so a screen that was never started fails the assertion
		// instead of throwing NullPointerException.
		assertTrue(type.getName(), intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The game screen last started. */
	static ActivityController<ADotsGame> game;

	/** Starts the game screen that the menu's button starts. */
	static ADotsGame open(Activity menu, int button) {
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().endsWith("ADotsGame"));
		// Kept in the static game, so a test that only gets the activity back can still call
		// leave(game.get()).
		game = Robolectric.buildActivity(ADotsGame.class, intent).setup();
		return game.get();
	}

	/** Starts the game that the menu's button starts, and waits until the board is shown. */
	static ADotsGame startGame(Activity menu, int button) {
		ADotsGame game = open(menu, button);
		// The board is loaded off the main thread, so this polls until the player-name view turns
		// visible.
		waitFor("board shown", () -> game.findViewById(R.id.tv_game_player_name).getVisibility() == View.VISIBLE);
		return game;
	}

	static aDotsGameMode menu() {
		return Robolectric.buildActivity(aDotsGameMode.class).setup().get();
	}

	static void touch(Activity activity, int action, float x, float y) {
		// Down and up each get the current time for both their down time and event time, with no
		// meta keys.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** One tap on the board point (row, col) of a portrait board. */
	static void tap(Activity activity, int row, int col) {
		// Row gives x and col gives y; for example (5, 6) becomes (100, 113.3).
		touch(activity, MotionEvent.ACTION_DOWN, row * CELL + MARGIN, col * CELL + MARGIN);
		touch(activity, MotionEvent.ACTION_UP, row * CELL + MARGIN, col * CELL + MARGIN);
		idle();
	}

	/** Holds a finger on the board point (row, col) until the long press fires, then lifts it. */
	static void longPress(Activity activity, int row, int col) {
		aDotsGameView view = activity.findViewById(R.id.game);
		touch(activity, MotionEvent.ACTION_DOWN, row * CELL + MARGIN, col * CELL + MARGIN);
		// The finger stays down until the view's selecting flag is set, which waitFor polls while
		// idling the looper; only then is it lifted.
		waitFor("long press", () -> view.selecting);
		touch(activity, MotionEvent.ACTION_UP, row * CELL + MARGIN, col * CELL + MARGIN);
		idle();
	}

	/** Previews and then places a dot, as the player's two taps do. */
	static void place(Activity activity, int row, int col) {
		tap(activity, row, col);
		tap(activity, row, col);
	}

	/** Presses a dialog's button; the dialog answers through the main looper. */
	static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * Each call builds a new helper on the application context and opens it writable.
	 */
	static SQLiteDatabase db() {
		return new GameDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/**
	 * Counts the table's rows with queryNumEntries.
	 */
	static long count(String table) {
		return android.database.DatabaseUtils.queryNumEntries(db(), table);
	}

	/**
	 * Fills the columns name, color, pointx, pointy and ring of one row; the table must already
	 * exist.
	 */
	static void move(SQLiteDatabase db, String table, String name, int color, int x, int y, int ring) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("color", color);
		values.put("pointx", x);
		values.put("pointy", y);
		values.put("ring", ring);
		db.insert(table, null, values);
	}

	/** Ends the board's render thread, as the surface going away does. */
	static void leave(ADotsGame game) {
		aDotsGameView view = game.findViewById(R.id.game);
		// The isAlive check keeps surfaceDestroyed from running again once the thread has ended.
		if (view.renderThread.isAlive()) {
			view.surfaceDestroyed(view.getHolder());
		}
	}
}
