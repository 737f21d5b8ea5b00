/*
 * Tests the game-mode menu: which views it shows, how the New game button turns stored preferences
 * into intent extras, and how Continue and Load fall back to dialogs when the database holds
 * nothing to open.
 */
package net.dorbevan;

import static net.dorbevan.Robot.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game-mode menu: its screen, and what each button starts. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void showsGridBackgroundFourButtonsAndBack() {
		aDotsGameMode menu = menu();
		assertTrue(menu.findViewById(R.id.gameModeLayout).getBackground() instanceof BitmapDrawable);
		// The four mode buttons and Back must each be shown, not just present in the layout.
		for (int id : new int[] {R.id.NewGameButton, R.id.ContinueGameButton, R.id.LoadGameButton, R.id.InetGameButton, R.id.backButton}) {
			assertTrue(menu.findViewById(id).isShown());
		}
		menu.findViewById(R.id.backButton).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newGameTakesNamesColoursTimerExtraTurnAndCentreFromSettings() {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Preferences are committed before the menu opens, so the click sees them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(res.getString(R.string.player_first_name), "Ann")
				.putString(res.getString(R.string.player_second_color), "Green")
				.putBoolean(res.getString(R.string.game_timer), true)
				.putString(res.getString(R.string.game_timer_set), "m20")
				.putBoolean(res.getString(R.string.add_turn), true)
				.putBoolean(res.getString(R.string.play_center), true).commit();
		aDotsGameMode menu = menu();
		menu.findViewById(R.id.NewGameButton).performClick();
		// peek reads the started intent without removing it.
		Intent intent = shadowOf(menu).peekNextStartedActivity();
		assertEquals("Ann", intent.getStringExtra("first_name"));
		// The first colour was not set, so it comes out blue, while "Green" maps to the green
		// colour resource.
		assertEquals(res.getColor(R.color.blue), intent.getIntExtra("first_color", 0));
		assertEquals(res.getColor(R.color.green), intent.getIntExtra("second_color", 0));
		// "m20" becomes 20 * 60 = 1200 seconds.
		assertEquals(1200, intent.getIntExtra("game_time", 0));
		assertTrue(intent.getBooleanExtra("add_turn", false));
		assertEquals(1, intent.getIntExtra("game_mode", 0));
		// With play_center on, the click already logs four centre moves before the board starts.
		assertEquals("the centre square", 4, count("goestemp"));
		ADotsGame game = startGame(menu, R.id.NewGameButton);
		assertEquals("Ann", text(game, R.id.tv_game_player_name));
		leave(game);
	}

	@Test
	public void continueWithNoGameKeptShowsDialog2() {
		aDotsGameMode menu = menu();
		menu.findViewById(R.id.ContinueGameButton).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No game to continue", shadowOf(dialog).getTitle());
	}

	@Test
	public void loadShowsDialog1WithNoSavedGameAndOpensTheListWithOne() {
		aDotsGameMode menu = menu();
		menu.findViewById(R.id.LoadGameButton).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("No saved games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// One row in namegames is enough for Load to open the list; the -1 and 1 fill the time and
		// mode columns.
		db().execSQL("insert into namegames (namesave, time, mode) values (?, ?, ?)", new Object[] {"kept", -1, 1});
		menu.findViewById(R.id.LoadGameButton).performClick();
		assertEquals(ADotsGameLoad.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
