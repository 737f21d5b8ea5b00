/*
 * Tests the load screen against games written straight into the database. saved adds a namegames
 * row and a moves table for that game, and open reaches the load screen from the mode menu and
 * waits for its previews. Each test then browses, deletes or plays and checks both the screen and
 * the tables.
 */
package net.dorbevan;

import static net.dorbevan.Robot.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved-games screen: browse, delete and play. */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {

	/** Stores a game as Save does: a namegames row and its moves in table game + _id. */
	private static long saved(String name, int[][] moves, int lastRing) {
		SQLiteDatabase db = db();
		ContentValues values = new ContentValues();
		values.put("namesave", name);
		values.put("time", -1);
		values.put("mode", 1);
		long id = db.insert("namegames", null, values);
		// The moves table is named game plus the new row id, so id 4 gives game4; it must exist
		// before any move row goes in.
		db.execSQL(GameDatabaseHelper.createTableSql("game" + id));
		for (int i = 0; i < moves.length; i++) {
			// Even moves are Ann's in blue and odd moves are Bob's in red. Only the last move
			// carries lastRing, so RING saved with 1 marks Ann's seventh move at (6, 7) as closing
			// her ring.
			move(db, "game" + id, i % 2 == 0 ? "Ann" : "Bob", i % 2 == 0 ? Color.BLUE : Color.RED, moves[i][0], moves[i][1], i == moves.length - 1 ? lastRing : 0);
		}
		return id;
	}

	private static ADotsGameLoad open() {
		aDotsGameMode menu = menu();
		menu.findViewById(R.id.LoadGameButton).performClick();
		ADotsGameLoad load = next(menu, ADotsGameLoad.class);
		// The previews are built off the main thread; the name view turning visible shows they are
		// ready.
		waitFor("previews built", () -> load.findViewById(R.id.textview_name).getVisibility() == View.VISIBLE);
		return load;
	}

	@Test
	public void browsesPreviewsWithNamesAndScores() {
		saved("first", RING, 1);
		saved("second", new int[][] {{1, 1}}, 0);
		ADotsGameLoad load = open();
		assertEquals("first", text(load, R.id.textview_name));
		// Ann's one closed ring is her score of 1, and Bob has none.
		assertEquals("Ann : 1", text(load, R.id.textview_first_score));
		assertEquals("Bob : 0", text(load, R.id.textview_second_score));
		assertNotNull(((ImageView) ((ImageSwitcher) load.findViewById(R.id.switcher)).getCurrentView()).getDrawable());
		// The first preview has no earlier one, so Previous starts disabled; at the last preview
		// Next is disabled.
		assertFalse(load.findViewById(R.id.button_Pre_Load).isEnabled());
		load.findViewById(R.id.button_Next_Load).performClick();
		assertEquals("second", text(load, R.id.textview_name));
		assertEquals("Ann : 0", text(load, R.id.textview_first_score));
		assertFalse(load.findViewById(R.id.button_Next_Load).isEnabled());
		load.findViewById(R.id.button_Pre_Load).performClick();
		assertEquals("first", text(load, R.id.textview_name));
	}

	@Test
	public void deletesOnlyAfterYesAndLeavesWhenNoneIsLeft() {
		long first = saved("first", RING, 1);
		saved("second", new int[][] {{1, 1}}, 0);
		ADotsGameLoad load = open();
		load.findViewById(R.id.image_button_Delete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The count is three although only two games were saved, so namegames already holds one
		// other row, which is never browsed.
		assertEquals(3, count("namegames"));
		load.findViewById(R.id.image_button_Delete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, count("namegames"));
		// After the first game is deleted, the screen moves on to the remaining one.
		assertEquals("second", text(load, R.id.textview_name));
		// sqlite_master lists the tables, so finding none named game plus the id shows that the
		// game's moves table was dropped too.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db(), "sqlite_master", "name = ?", new String[] {"game" + first}));
		assertFalse(load.isFinishing());
		load.findViewById(R.id.image_button_Delete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count("namegames"));
		// Deleting the last browsable game closes the screen, even though the other namegames row
		// remains.
		assertTrue(load.isFinishing());
	}

	@Test
	public void playMakesTheMovesTheCurrentGame() {
		saved("first", RING, 1);
		ADotsGameLoad load = open();
		load.findViewById(R.id.image_button_Play).performClick();
		// Playing copies all seven saved moves into goestemp, and the game started next is built
		// from them.
		assertEquals(RING.length, count("goestemp"));
		assertTrue(load.isFinishing());
		Intent intent = shadowOf(load).getNextStartedActivity();
		ADotsGame game = Robolectric.buildActivity(ADotsGame.class, intent).setup().get();
		waitFor("board shown", () -> game.findViewById(R.id.tv_game_player_name).getVisibility() == View.VISIBLE);
		// Ann's closed ring gives the first player 1. Ann made the seventh and last move, so it is
		// Bob's turn.
		assertEquals("1", text(game, R.id.tv_game_first_player_score));
		assertEquals("Bob", text(game, R.id.tv_game_player_name));
		// Stops the render thread so it does not outlive the test.
		leave(game);
	}
}
