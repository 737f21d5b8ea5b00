/*
 * Shows the start screen and sends each button press through the one onClick: Start opens the game
 * mode screen, Settings opens the preferences screen and Exit finishes this activity. onCreate
 * styles the three buttons and the title with one typeface, loaded from the asset path named by
 * the user_font string. onResume applies the orientation stored under the "orien" preference.
 */
package net.dorbevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
* In this class, we show the start page of this app, which has three buttons used to manage the game
*/
public class ADotsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Application context, set in onCreate and read again in onResume for the preference lookup;
	 * Android runs onCreate before onResume, so it is always set by then.
	 */
	private Context appContext;
	
	/**
	 * Dispatches on the clicked view's id; any id other than the three buttons matches no case and
	 * does nothing.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.StartButton:
			Intent intent = new Intent();
			intent.setClass(ADotsActivity.this, aDotsGameMode.class);
			startActivity(intent);
			break;
		case R.id.SettingsButton:
			Intent settingIntent = new Intent();
			settingIntent.setClass(ADotsActivity.this, ADotsSettings.class);
			startActivity(settingIntent);
			break;
		case R.id.ExitButton:
			finish();
			break;
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
       
        appContext = getApplicationContext();
        // One typeface object is shared by all three buttons and the title.
        Typeface tfStart = Typeface.createFromAsset(appContext.getAssets(), getResources().getString(R.string.user_font));
        
        Button btnStart;
        Button btnSettings;
        
        btnStart = (Button) findViewById(R.id.StartButton);
        btnStart.setTypeface(tfStart);
        btnStart.setTextColor(Color.BLUE);
        btnStart.setOnClickListener(this);
        
        btnSettings = (Button) findViewById(R.id.SettingsButton);
        btnSettings.setTypeface(tfStart);
        btnSettings.setTextColor(Color.BLUE);
        btnSettings.setOnClickListener(this);
        
        Button btnExit;
        btnExit = (Button) findViewById(R.id.ExitButton);
        btnExit.setTypeface(tfStart);
        btnExit.setTextColor(Color.BLUE);
        btnExit.setOnClickListener(this);
        
        TextView textTitle;
        textTitle = (TextView) findViewById(R.id.aTitle);
        textTitle.setTypeface(tfStart);
    }
    /**
     * Runs on every return to this screen, so an orientation chosen in the settings screen takes
     * effect as soon as the user comes back. A missing key counts as "port"; any other stored
     * value gives landscape.
     */
    @Override
    protected void onResume(){
    	super.onResume();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (prefs.getString("orien", "port").equals("port")) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
    }
}
