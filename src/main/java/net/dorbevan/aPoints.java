/*
 * Forces the app's language from the "lang" preference. onCreate reads it once, replaces "default"
 * with the device's current language, and applies it as the JVM default locale and to the base
 * context's resources. onConfigurationChanged applies the same stored language again after each
 * configuration change, so it is put back whenever the system changes the configuration.
 */
package net.dorbevan;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class aPoints extends Application {
	private SharedPreferences prefs;
	private String language;
	private Locale locale;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}
	
	@Override
	public void onCreate() {
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// With "default", the device language is used.
    	language = prefs.getString("lang", "default");
    	if (language.equals("default")) {
    		language = this.getResources().getConfiguration().locale.getLanguage();
    	}
    	locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}
	
}
