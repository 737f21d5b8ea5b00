/*
 * Runs the game mode menu: it draws a grid background, then starts a new local game, continues the
 * last game, opens the saved-games list or starts a mode-3 game from InetGameButton. Game state
 * lives in SQLite. The row with _id 1 of namegames records the current game's table name, time and
 * mode, and the goestemp table holds the current game's points with player name and colour. Each
 * start path fills the player and timer fields, writes that row and passes the fields to ADotsGame
 * as intent extras. The database is opened in onCreate and closed in onDestroy, so onClick relies
 * on onCreate having run.
 */
package net.dorbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class aDotsGameMode extends Activity implements View.OnClickListener {

	private int screenWidth;
	private int screenHeight;
	private int rows;
	private int columns;
	private boolean portrait;

	private String firstPlayerName;
	private String secondPlayerName;
	private int firstPlayerColor;
	private int secondPlayerColor;
	private int gameTime;
	private int gameMode;
	/**
	 * Stays false until a new game, or a restored mode-1 game, reads it from preferences.
	 */
	private boolean addTurn;

	private GameDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context appContext;
	private Resources resources;

	public aDotsGameMode() {
		portrait = true;
		addTurn = false;
	}

	/**
	 * Only the exact names Blue, Red and Green map to colour resources; any other name, such as
	 * Yellow, yields Color.RED.
	 */
	private int colorFromName(String colorName) {
		int color = Color.RED;

		if ( colorName.equals("Blue") ) {
			color = resources.getColor(R.color.blue);
		}
		else if ( colorName.equals("Red") ) {
			color = resources.getColor(R.color.red);
		}
		else if ( colorName.equals("Green") ) {
			color = resources.getColor(R.color.green);
		}

		return color;
	}

	/**
	 * Returns true only when row 1 of namegames exists and its mode column (index 3) is 1 or 2;
	 * then it loads the players and timer into the fields and sets that row's mode to 0. With any
	 * other mode it shows dialog 2 and returns false, and with no row 1 it returns false without a
	 * dialog.
	 */
	private boolean restoreLastGame() {
		boolean restore = false;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		Cursor lastCursor = database.query("namegames", null, "_id = 1", null, null, null, null);

		if ( lastCursor.moveToFirst() ) {
			if ( (lastCursor.getInt(3)) == 1 || (lastCursor.getInt(3)) == 2 ) {
				Cursor tempCursor = database.query("goestemp", null, null, null, null, null, null);
				// At least two rows are needed: the first two saved points supply the players'
				// names (column 1) and colours (column 2); with fewer rows, names and colours come
				// from preferences as for a new game.
				if ( tempCursor.moveToFirst() && tempCursor.getCount() > 1 ) {
					int players = 0;
					do {
						// The players == 1 test comes before players == 0 so that each row fills
						// only one player per pass; in the other order the first row would set
						// both players.
						if ( players == 1 ) {
							secondPlayerName = tempCursor.getString(1);
							secondPlayerColor = tempCursor.getInt(2);
							players += 1;
						}
						if ( players == 0 ) {
							firstPlayerName = tempCursor.getString(1);
							firstPlayerColor = tempCursor.getInt(2);
							players += 1;
						}
						tempCursor.moveToNext();
					} while ( players < 2 );
				}
				else {
					firstPlayerName = sharedPref.getString(resources.getString(R.string.player_first_name), resources.getString(R.string.first_player_name));
					firstPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_first_color), resources.getString(R.string.color_blue)) );
					secondPlayerName = sharedPref.getString(resources.getString(R.string.player_second_name), resources.getString(R.string.second_player_name));
					secondPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_second_color), resources.getString(R.string.color_red)) );
				}

				if ( tempCursor != null && !tempCursor.isClosed() ) {
					tempCursor.close();
				}

				// Only a mode-1 game rereads the add-turn preference; a mode-2 game keeps the
				// current addTurn value.
				if ( lastCursor.getInt(3) == 1 ) {
					addTurn = sharedPref.getBoolean(resources.getString(R.string.add_turn), false);
				}

				// Column 2 holds the time value and column 3 the mode, matching the keys written
				// by the update below and by onClick.
				gameTime = lastCursor.getInt(2);
				gameMode = lastCursor.getInt(3);

				// After this write row 1 holds mode 0, so continuing again from this screen shows
				// dialog 2 until the mode is set back to 1 or 2.
				ContentValues newValues = new ContentValues();
				newValues.put("namesave", "goestemp");
				newValues.put("time", gameTime);
				newValues.put("mode", 0);
				database.update("namegames", newValues, "_id = 1", null);

				restore = true;
			}
			else {
				showDialog(2);
			}
		}
		if ( lastCursor != null && !lastCursor.isClosed() ) {
			lastCursor.close();
		}

		return restore;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.NewGameButton:
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
				firstPlayerName = sharedPref.getString(resources.getString(R.string.player_first_name), resources.getString(R.string.first_player_name));
				firstPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_first_color), resources.getString(R.string.color_blue)) );
				secondPlayerName = sharedPref.getString(resources.getString(R.string.player_second_name), resources.getString(R.string.second_player_name));
				secondPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_second_color), resources.getString(R.string.color_red)) );
				boolean playCenter = sharedPref.getBoolean(resources.getString(R.string.play_center), false);
				addTurn = sharedPref.getBoolean(resources.getString(R.string.add_turn), false);
				// -1 marks a game without a timer; it also stays -1 when the timer is on but the
				// stored choice is none of m10 to m60.
				gameTime = -1;
				if ( sharedPref.getBoolean(resources.getString(R.string.game_timer), false) ) {
					// Each choice is minutes turned into seconds: the default m15 gives 15*60 =
					// 900.
					String time = sharedPref.getString(resources.getString(R.string.game_timer_set), "m15");
					if (time.equals("m10"))
						gameTime = 10*60;
					if (time.equals("m15"))
						gameTime = 15*60;
					if (time.equals("m20"))
						gameTime = 20*60;
					if (time.equals("m30"))
						gameTime = 30*60;
					if (time.equals("m40"))
						gameTime = 40*60;
					if (time.equals("m50"))
						gameTime = 50*60;
					if (time.equals("m60"))
						gameTime = 60*60;
				}
				// ADotsGame is started with mode 1, while row 1 is written with mode 0 below.
				gameMode = 1;

				// Dropping and recreating goestemp clears the points of any earlier game before a
				// new one starts.
				database.execSQL("DROP TABLE IF EXISTS " + "goestemp");
				database.execSQL("create table "+"goestemp"+" ( _id integer primary key autoincrement, name TEXT, color INT, pointx INT, pointy INT, ring INT)");
				ContentValues values = new ContentValues();
				// With play-center on, four starting points form a square: the first player at
				// (15,18) and (16,19), the second at (16,18) and (15,19), so each player holds one
				// diagonal.
				if ( playCenter ) {
					int xCenter = 15;
					int yCenter = 18;
					values.put("name", firstPlayerName);
					values.put("color", firstPlayerColor);
					values.put("pointx", xCenter);
					values.put("pointy", yCenter);
					values.put("ring", 0);
					database.insert("goestemp", null, values);

					values = new ContentValues();
					xCenter += 1;
					values.put("name", secondPlayerName);
					values.put("color", secondPlayerColor);
					values.put("pointx", xCenter);
					values.put("pointy", yCenter);
					values.put("ring", 0);
					database.insert("goestemp", null, values);

					values = new ContentValues();
					yCenter += 1;
					values.put("name", firstPlayerName);
					values.put("color", firstPlayerColor);
					values.put("pointx", xCenter);
					values.put("pointy", yCenter);
					values.put("ring", 0);
					database.insert("goestemp", null, values);

					values = new ContentValues();
					xCenter -= 1;
					values.put("name", secondPlayerName);
					values.put("color", secondPlayerColor);
					values.put("pointx", xCenter);
					values.put("pointy", yCenter);
					values.put("ring", 0);
					database.insert("goestemp", null, values);
				}

				// Row 1 is pointed at goestemp with this game's time; the update changes nothing
				// if row 1 does not exist.
				values = new ContentValues();
				values.put("namesave", "goestemp");
				values.put("time", gameTime);
				values.put("mode", 0);
				database.update("namegames", values, "_id = 1", null);

				Intent gameIntent = new Intent();
				gameIntent.setClass(this, ADotsGame.class);
				gameIntent.putExtra("first_name", firstPlayerName);
				gameIntent.putExtra("first_color", firstPlayerColor);
				// Scores of 0 mark a fresh game; the continue path sends -1 for both scores
				// instead.
				gameIntent.putExtra("first_score", 0);
				gameIntent.putExtra("second_name", secondPlayerName);
				gameIntent.putExtra("second_color", secondPlayerColor);
				gameIntent.putExtra("second_score", 0);
				gameIntent.putExtra("game_time", gameTime);
				gameIntent.putExtra("game_mode", gameMode);
				gameIntent.putExtra("add_turn", addTurn);
				startActivity(gameIntent);
				break;

			case R.id.ContinueGameButton:
				if ( restoreLastGame() ) {
					gameIntent = new Intent();
					gameIntent.setClass(this, ADotsGame.class);
					gameIntent.putExtra("first_name", firstPlayerName);
					gameIntent.putExtra("first_color", firstPlayerColor);
					gameIntent.putExtra("first_score", -1);
					gameIntent.putExtra("second_name", secondPlayerName);
					gameIntent.putExtra("second_color", secondPlayerColor);
					gameIntent.putExtra("second_score", -1);
					gameIntent.putExtra("game_time", gameTime);
					gameIntent.putExtra("game_mode", gameMode);
					gameIntent.putExtra("add_turn", addTurn);
					startActivity(gameIntent);
				}
				break;

			case R.id.LoadGameButton:
				Cursor cursor = database.query("namegames", null, null, null, null, null, null);
				boolean gamesExists = false;
				// More than one row in namegames counts as having saved games to load; one row or
				// none shows dialog 1.
				if ( cursor.getCount() > 1 ) {
					gamesExists = true;
				}
				if ( cursor != null && !cursor.isClosed() ) {
					cursor.close();
				}

				if ( gamesExists ) {
					gameIntent = new Intent();
					gameIntent.setClass(this, ADotsGameLoad.class);
					startActivity(gameIntent);
				}
				else {
					showDialog(1);
				}
				break;

			case R.id.InetGameButton:
				sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
				firstPlayerName = sharedPref.getString(resources.getString(R.string.player_first_name), resources.getString(R.string.first_player_name));
				firstPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_first_color), resources.getString(R.string.color_blue)) );
				secondPlayerName = sharedPref.getString(resources.getString(R.string.player_second_name), resources.getString(R.string.second_player_name));
				secondPlayerColor = colorFromName( sharedPref.getString(resources.getString(R.string.player_second_color), resources.getString(R.string.color_red)) );
				playCenter = sharedPref.getBoolean(resources.getString(R.string.play_center), false);
				// This path always uses no timer and mode 3, and unlike the new-game path it
				// writes that mode into row 1 and adds no starting points.
				gameTime = -1;
				gameMode = 3;

				database.execSQL("DROP TABLE IF EXISTS " + "goestemp");
				database.execSQL("create table "+"goestemp"+" ( _id integer primary key autoincrement, name TEXT, color INT, pointx INT, pointy INT, ring INT)");
				values = new ContentValues();
				values.put("namesave", "goestemp");
				values.put("time", gameTime);
				values.put("mode", gameMode);
				database.update("namegames", values, "_id = 1", null);

				gameIntent = new Intent();
				gameIntent.setClass(this, ADotsGame.class);
				gameIntent.putExtra("first_name", firstPlayerName);
				gameIntent.putExtra("first_color", firstPlayerColor);
				gameIntent.putExtra("first_score", 0);
				gameIntent.putExtra("second_name", secondPlayerName);
				gameIntent.putExtra("second_color", secondPlayerColor);
				gameIntent.putExtra("second_score", 0);
				gameIntent.putExtra("game_time", -1);
				gameIntent.putExtra("game_mode", gameMode);
				// addTurn is not read from preferences here, so this passes whatever an earlier
				// click or the constructor left.
				gameIntent.putExtra("add_turn", addTurn);
				startActivity(gameIntent);
				break;

			case R.id.backButton:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();
		resources = appContext.getResources();
		dbHelper = new GameDatabaseHelper(appContext);
		database = dbHelper.getWritableDatabase();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		int cellSize = 0;
		Bitmap myImage;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);

		// Orientation comes from the orien preference, defaulting to port; only the exact value
		// port gives the portrait layout.
		if ( sharedPref.getString("orien", "port").equals("port") ) {
			portrait = true;
			myImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.gamemode_port), screenWidth, screenHeight, true);
			rows = 39;
			columns = 32;
			// Portrait sizes cells by height over 39 rows; with a screen 800 pixels high this
			// gives 800/39 = 20 by integer division.
			cellSize = screenHeight/rows;
		}
		else {
			portrait = false;
			myImage   = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.gamemode_land), screenWidth, screenHeight, true);
			rows = 32;
			columns = 39;
			// Landscape sizes cells by width over 39 columns, so the cell size comes from the
			// longer side in both cases.
			cellSize = screenWidth/columns;
		}

		// The layout must be set before the findViewById calls below, which look the buttons up in
		// it.
		setContentView(R.layout.mode);

		// Each of the four menu buttons gets the asset font named by user_font, blue text and this
		// activity as click listener.
		String fontPath = getResources().getString(R.string.user_font);
		Typeface tf = Typeface.createFromAsset(appContext.getAssets(), fontPath);
		Button button = (Button) findViewById(R.id.NewGameButton);
		button.setTypeface(tf);
		button.setTextColor(Color.BLUE);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.ContinueGameButton);
		button.setTypeface(tf);
		button.setTextColor(Color.BLUE);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.LoadGameButton);
		button.setTypeface(tf);
		button.setTextColor(Color.BLUE);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.InetGameButton);
		button.setTypeface(tf);
		button.setTextColor(Color.BLUE);
		button.setOnClickListener(this);

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		Paint linesPaint = new Paint();
		linesPaint.setColor(resources.getColor(R.color.fiolet));
		// Alpha 133 of 255 makes the grid lines partly transparent.
		linesPaint.setAlpha(133);
		linesPaint.setStrokeWidth(1f);
		linesPaint.setStyle(Paint.Style.STROKE);

		Canvas canvas = new Canvas(myImage);
		// Lines sit half a cell in: with cellSize 20 they fall at 10, 30, 50 and so on, and three
		// lines more than the column and row counts are drawn in each direction.
		float offSet = cellSize/2f;
		for ( int x=0; x<columns+3; x+=1 ) {
			canvas.drawLine(x*cellSize+offSet, 0f, x*cellSize+offSet, screenHeight, linesPaint);
		}
		for ( int y=0; y<rows+3; y+=1 ) {
			canvas.drawLine(0f, y*cellSize+offSet, screenWidth, y*cellSize+offSet, linesPaint);
		}

		((RelativeLayout) findViewById(R.id.gameModeLayout)).setBackgroundDrawable( new BitmapDrawable(Bitmap.createBitmap(myImage)) );

		// The background uses a bitmap made from myImage before this recycle, so any drawing on
		// myImage must happen above this line.
		myImage.recycle();
	}

	/**
	 * Dialog 1 reports no saved games for the load button and dialog 2 no resumable last game for
	 * continue; any other id returns null, and setCancelable(false) means each closes only through
	 * its button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch ( id ) {
			case 1:
				dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.no_load_game_dialog_title)
					.setMessage(R.string.no_load_game_dialog_msg)
					.setPositiveButton(R.string.m_d_text_button_back, new ModeCancelListener(this))
					.setCancelable(false)
					.create();
				break;
			case 2:
				dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.no_last_game_dialog_title)
					.setMessage(R.string.no_last_game_dialog_msg)
					.setPositiveButton(R.string.m_d_text_button_back, new ModeCancelAltListener(this))
					.setCancelable(false)
					.create();
				break;
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate, after which onClick can no longer query it.
		database.close();
	}

}
