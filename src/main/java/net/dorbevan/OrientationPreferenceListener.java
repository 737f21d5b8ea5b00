/*
 * Handles a change of the orientation list preference: it stores the new value, shows its entry
 * label as the summary and turns the ADotsSettings activity to match at once.
 */
package net.dorbevan;

import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.Preference;

final class OrientationPreferenceListener implements Preference.OnPreferenceChangeListener {

	private ADotsSettings settingsActivity;

	OrientationPreferenceListener(ADotsSettings activity) {
		settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference prefList = (ListPreference) preference;
		prefList.setValue(newValue.toString());
		prefList.setSummary(prefList.getEntries()[prefList.findIndexOfValue(newValue.toString())]);

		// Only the exact value port gives portrait; any other value gives landscape.
		if ( newValue.toString().equals("port") ) {
			settingsActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			settingsActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		return true;
	}
}
