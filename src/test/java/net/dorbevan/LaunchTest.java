/*
 * Starts whatever activity the package manager reports as the package's launcher entry, so the
 * test follows the manifest rather than a fixed class. It then checks the visible text and the
 * buttons of the start screen.
 */
package net.dorbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from the launcher activity that the manifest names, and prints the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Activity launch() throws Exception {
		// A launcher activity must be declared for the package; without one this intent is null.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.dorbevan");
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// setup runs the activity through create, start and resume, and makes it visible.
		return controller.setup().get();
	}

	/**
	 * Walks the view tree depth first and appends the text of every shown TextView, one per line;
	 * buttons are included because Button is a TextView.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown()) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void startScreenShowsTitleAndButtons() throws Exception {
		Activity start = launch();
		StringBuilder shown = new StringBuilder();
		collect(start.getWindow().getDecorView(), shown);
		System.out.print(shown);
		// The title and the three buttons appear in layout order, each ending with a newline.
		assertEquals("Dots\nStart\nSettings\nExit\n", shown.toString());
		assertNotEquals("the app font", android.graphics.Typeface.DEFAULT, ((TextView) start.findViewById(R.id.StartButton)).getTypeface());
	}

	@Test
	public void startOpensTheMenuSettingsTheSettingsAndExitCloses() throws Exception {
		Activity start = launch();
		start.findViewById(R.id.StartButton).performClick();
		// Each click starts an activity, which getNextStartedActivity reads and removes from the
		// queue before the next click.
		assertEquals(aDotsGameMode.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.SettingsButton).performClick();
		assertEquals(ADotsSettings.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.ExitButton).performClick();
		assertTrue(start.isFinishing());
	}
}
