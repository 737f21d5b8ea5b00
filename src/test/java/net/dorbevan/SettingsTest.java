/*
 * Tests the preference screens reached from the start screen's Settings button. Each test changes
 * a preference the way its dialog would: the change listener runs first, and the value is stored
 * only if the listener accepts it. The test then opens other screens to check that they read the
 * new value. start keeps the start-screen controller so a test can pause and resume it.
 */
package net.dorbevan;

import static net.dorbevan.Robot.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;

import java.security.Permission;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings screens, reached from the start screen's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept so the orientation test can pause and resume the start screen after the setting
	 * changes.
	 */
	private ActivityController<ADotsActivity> start;

	private ADotsSettings settings() throws Exception {
		start = Robolectric.buildActivity(ADotsActivity.class).setup();
		start.get().findViewById(R.id.SettingsButton).performClick();
		return next(start.get(), ADotsSettings.class);
	}

	/**
	 * The cast is unchecked; if the caller's type does not match the preference under that key,
	 * the assignment throws ClassCastException.
	 */
	private static <T extends Preference> T pref(android.preference.PreferenceActivity screen, int key) {
		return (T) screen.findPreference(screen.getString(key));
	}

	/** Chooses a value as the preference's dialog does: its listener first, then the value kept. */
	private static void choose(ListPreference list, String value) {
		if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
			list.setValue(value);
		}
	}

	@Test
	public void aTypedNameShowsAsSummary() throws Exception {
		ADotsSettings settings = settings();
		EditTextPreference name = pref(settings, R.string.player_first_name);
		assertEquals("Player 1", name.getSummary());
		// The same listener-then-store order as choose, applied to a text preference.
		if (name.getOnPreferenceChangeListener().onPreferenceChange(name, "Zoe")) {
			name.setText("Zoe");
		}
		assertEquals("Zoe", name.getSummary());
		// A new game showing Zoe as the player's name proves the setting was stored.
		assertEquals("Zoe", text(startGame(menu(), R.id.NewGameButton), R.id.tv_game_player_name));
		leave(game.get());
	}

	@Test
	public void eachColourListLeavesOutTheOtherPlayersColour() throws Exception {
		ADotsSettings settings = settings();
		ListPreference first = pref(settings, R.string.player_first_color), second = pref(settings, R.string.player_second_color);
		// Each list leaves out the other player's current colour: second's list lacks Blue, which
		// first holds, and first's list lacks Red. After first picks Green, second's list drops
		// Green and offers Blue and Red.
		assertEquals("[Red, Green]", Arrays.toString(second.getEntryValues()));
		assertEquals("[Blue, Green]", Arrays.toString(first.getEntryValues()));
		choose(first, "Green");
		assertEquals("Green", first.getSummary());
		assertEquals("[Blue, Red]", Arrays.toString(second.getEntryValues()));
	}

	@Test
	public void orientationIsAppliedAtOnceAndReadByTheOtherScreens() throws Exception {
		ADotsSettings settings = settings();
		// Looked up by the literal key orien, not a string resource; the value land shows as
		// Landscape.
		ListPreference orientation = (ListPreference) settings.findPreference("orien");
		assertEquals("Portrait", orientation.getSummary());
		choose(orientation, "land");
		assertEquals("Landscape", orientation.getSummary());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
		// Resuming is enough for the start screen to pick up the new orientation.
		start.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start.get().getRequestedOrientation());
		// The landscape grid has 39 columns across the width: its first line is at x = 320 / 39 / 2 = 4
		Bitmap grid = ((BitmapDrawable) menu().findViewById(R.id.gameModeLayout).getBackground()).getBitmap();
		assertNotEquals(grid.getPixel(0, 100), grid.getPixel(4, 100));
	}

	@Test
	public void languageIsSavedARestartScheduledAndTheProcessExits() throws Exception {
		ADotsSettings settings = settings();
		ListPreference language = (ListPreference) settings.findPreference("lang");
		SecurityManager before = System.getSecurityManager();
		// Choosing a language ends the process. This manager turns the exit into a
		// SecurityException that carries the status, so the test can go on and check what was left
		// behind.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			choose(language, "ru");
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The new value was stored before the exit.
		assertEquals("ru", language.getValue());
		AlarmManager alarms = (AlarmManager) settings.getSystemService(android.content.Context.ALARM_SERVICE);
		// Before exiting, the screen scheduled an alarm that fires its own restartIntent.
		assertEquals(settings.restartIntent, shadowOf(alarms).getNextScheduledAlarm().operation);
		// Running the application's onCreate again, as a restart would, applies the saved language
		// to the default locale and the strings.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("ru", Locale.getDefault().getLanguage());
		assertEquals("Начать", text(Robolectric.buildActivity(ADotsActivity.class).setup().get(), R.id.StartButton));
		Locale.setDefault(Locale.US);
		// With the default locale reset, a configuration change still gives the resources Russian,
		// so the saved language is applied again.
		RuntimeEnvironment.getApplication().onConfigurationChanged(new android.content.res.Configuration());
		assertEquals("ru", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
		// Resets the default locale so that later tests in the same JVM do not run in Russian.
		Locale.setDefault(Locale.US);
	}

	@Test
	@Config(qualifiers = "ru-rUA")
	public void byDefaultTheDevicesLanguageIsShown() {
		assertEquals("Начать", text(Robolectric.buildActivity(ADotsActivity.class).setup().get(), R.id.StartButton));
		Locale.setDefault(Locale.US);
	}

	@Test
	public void theGameReadsTheZoomBarAndSetPointOptions() throws Exception {
		ADotsSettings settings = settings();
		((CheckBoxPreference) pref(settings, R.string.seekbar_zoom)).setChecked(false);
		((CheckBoxPreference) pref(settings, R.string.button_set_turn)).setChecked(false);
		// With both options unchecked, the game hides the zoom bar and the set-point button as
		// INVISIBLE, which keeps their space in the layout.
		ADotsGame shown = startGame(menu(), R.id.NewGameButton);
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.ver_seekbar).getVisibility());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.setpoint_but).getVisibility());
		leave(shown);
	}

	@Test
	public void theTimerScreenSetsTheLengthOfANewGame() throws Exception {
		ADotsSettings settings = settings();
		// The timer screen is the last entry of the root screen; clicking the list row at that
		// position starts ADotsSettingsAdv.
		int timer = settings.getPreferenceScreen().getPreferenceCount() - 1;
		settings.getListView().performItemClick(null, timer, 0);
		ADotsSettingsAdv adv = next(settings, ADotsSettingsAdv.class);
		ListPreference length = pref(adv, R.string.game_timer_set);
		// The default length is 15 minutes.
		assertEquals("Length: 15 min", length.getSummary());
		((CheckBoxPreference) pref(adv, R.string.game_timer)).setChecked(true);
		choose(length, "m30");
		assertEquals("Length: 30 min", length.getSummary());
		ADotsGame shown = startGame(menu(), R.id.NewGameButton);
		// The clock counts down from the 30 minutes chosen, and by the time the board shows, some
		// seconds have passed, so it reads 29:5x.
		assertTrue(text(shown, R.id.tv_game_time).startsWith("29:5"));
		leave(shown);
	}
}
