/*
 * Applies a language change by restarting the app: the chosen value is stored on the list
 * preference, an alarm is set to fire the settings screen's restart intent, and then the process
 * exits.
 */
package net.dorbevan;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {

	private ADotsSettings settings;
	
	LanguageChangeListener(ADotsSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Store the chosen value
		ListPreference list = (ListPreference) preference;
		list.setValue(newValue.toString());

		// Saves the choice and schedules restartIntent one second ahead before the process exits.
		// The return is never reached.
		AlarmManager am = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms use wall-clock time and do not wake a sleeping device.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, settings.restartIntent);
		// Exit now; the alarm relaunches the application a second later
		System.exit(1);
		return true;
	}
}
