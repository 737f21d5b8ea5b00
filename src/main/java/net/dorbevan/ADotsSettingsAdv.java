/*
 * Shows the advanced settings screen from the preferences_adv XML and keeps the summary of the
 * timer-length list in step with its chosen entry. onCreate loads the preferences, registers this
 * activity as change listener on the timer checkbox and on the timer-length list, and sets the
 * list's first summary. onPreferenceChange then rewrites that summary whenever a list value is
 * chosen.
 */
package net.dorbevan;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class ADotsSettingsAdv extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private Context appContext;
	private Resources resources;
	private ListPreference gameTimerSetPref;
	private CheckBoxPreference gameTimerPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences_adv);

		appContext = getApplicationContext();
		resources = appContext.getResources();
		
		gameTimerPref = (CheckBoxPreference) findPreference(resources.getString(R.string.game_timer));
		gameTimerPref.setOnPreferenceChangeListener(this);
		
		gameTimerSetPref = (ListPreference) findPreference(resources.getString(R.string.game_timer_set));
		gameTimerSetPref.setOnPreferenceChangeListener(this);
		// getEntry gives the label of the stored value, so the summary reads as the summary text,
		// a space, then that label.
		gameTimerSetPref.setSummary( resources.getString(R.string.game_timer_set_summary)+" "+gameTimerSetPref.getEntry() );
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();

		// Only the list preference gets a new summary, built from the entry label whose index
		// matches the new value; the checkbox change passes through.
		if ( preference instanceof ListPreference ) {
			ListPreference listPref = (ListPreference) preference;
			listPref.setSummary( resources.getString(R.string.game_timer_set_summary)+" "+ listPref.getEntries()[listPref.findIndexOfValue(value)] );
		}

		// Returning true lets the new value be stored.
		return true;
	}

	public boolean onPreferenceClick(Preference preference) {
		return true;
	}

}
