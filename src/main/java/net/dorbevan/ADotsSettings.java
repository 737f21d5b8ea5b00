/*
 * Shows the preferences screen and keeps each preference's summary showing its current value. It
 * also stops the two player color lists from offering the same color: each list offers the full
 * color array minus the color selected in the other list. The language and orientation lists use
 * their own listeners, while the two names and two colors report to onPreferenceChange.
 */
package net.dorbevan;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
* In this class, we show the setting page of this app, which has the setting of first color and
* second color
*/
public class ADotsSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * Pending intent that relaunches this screen from a copy of the intent that started it; built
	 * in onCreate.
	 */
	PendingIntent restartIntent;
    
	private Resources resources;
	private Context appContext;
	
	private ListPreference firstColorPref;
	private ListPreference secondColorPref;
	
	/**
	 * Rebuilds listPref's choices from the parallel arrays colors (stored values) and
	 * colorsVisible (shown labels), leaving out refColor. The new arrays are one shorter than
	 * colorValues, so refColor must match exactly one value; with values A, B, C and refColor B,
	 * the list becomes A, C.
	 */
	private void setColorEntries(ListPreference listPref, String refColor){
	    String[] colorValues = getResources().getStringArray(R.array.colors);
		String[] colorEntries = getResources().getStringArray(R.array.colorsVisible);
		CharSequence[] entries = new CharSequence[colorValues.length-1];
		CharSequence[] values = new CharSequence[colorValues.length-1];
		int count = 0;

		for (int i = 0; i < colorValues.length; ++i) {
			if (!colorValues[i].equals(refColor)) {
				values[count] = colorValues[i];
				entries[count] = colorEntries[i];
				count++;
			}
		}
		
		listPref.setEntries(entries);
	    listPref.setEntryValues(values);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        appContext = getApplicationContext();
        resources = appContext.getResources();
        
        EditTextPreference namePref = (EditTextPreference) 
        	findPreference(resources.getString(R.string.player_first_name));
        namePref.setSummary(namePref.getText());
        namePref.setOnPreferenceChangeListener(this);
        
        firstColorPref = (ListPreference) 
        	findPreference(resources.getString(R.string.player_first_color));
        firstColorPref.setSummary(firstColorPref.getEntry());
        firstColorPref.setOnPreferenceChangeListener(this);
        
        namePref = (EditTextPreference) 
        	findPreference(resources.getString(R.string.player_second_name));
        namePref.setSummary(namePref.getText());
        namePref.setOnPreferenceChangeListener(this);
        
        secondColorPref = (ListPreference) 
        	findPreference(resources.getString(R.string.player_second_color));
        secondColorPref.setSummary(secondColorPref.getEntry());
        secondColorPref.setOnPreferenceChangeListener(this);

        // Each color list is filtered by the value currently selected in the other list.
        setColorEntries(secondColorPref, firstColorPref.getValue());
        setColorEntries(firstColorPref, secondColorPref.getValue());
        
        ListPreference langPref = (ListPreference) findPreference("lang");
        restartIntent = PendingIntent.getActivity(
        		this.getApplicationContext(), 
        		0,
        		new Intent(getIntent()),
        		0);
        langPref.setOnPreferenceChangeListener(new LanguageChangeListener(this));
        
        ListPreference orienPref = (ListPreference) findPreference("orien");
        orienPref.setSummary(orienPref.getEntry());
        orienPref.setOnPreferenceChangeListener( new OrientationPreferenceListener(this));
    }
	
	/**
	 * For a color list, the summary becomes the label at the new value's index in that list's
	 * filtered entries. The opposite color list is then rebuilt without the new value; refPref
	 * stays the first color list unless the first list is the one that changed. Returning true
	 * lets the new value be stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String stringValue = newValue.toString();
		if (preference instanceof ListPreference) {
			ListPreference listPref = (ListPreference) preference;
	        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(stringValue)]);
	        ListPreference refPref = firstColorPref;
	        if (listPref == firstColorPref) {
	        	refPref = secondColorPref;
	        }
	        setColorEntries(refPref, stringValue);
		} else {
			// Name preferences deliver the typed text, which becomes the summary as it is.
			preference.setSummary((CharSequence)newValue);
		}
        return true;
	}
}
