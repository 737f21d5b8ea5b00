/*
 * Runs a dot-and-enclosure board game on a 32 by 39 grid, either on one device or, in game mode 3,
 * against an opponent reached over a socket that exchanges text commands prefixed by two-digit
 * codes. Every move is logged in the SQLite table goestemp. drawBoard replays that log into a
 * scaled background bitmap, the int grid and a BoardSolver. onResume starts a loader thread, and
 * setupViews waits for it before wiring the widgets and handing the bitmap and grid to the game
 * view's render thread. Server messages reach handleServerMessage through gameHandler, and touches
 * and the set-point button read score and turn back from the view; the chronometer counts timeLeft
 * down to an end-of-game dialog.
 */
package net.dorbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ADotsGame extends Activity implements View.OnClickListener, Chronometer.OnChronometerTickListener, SeekBar.OnSeekBarChangeListener  {

	private AdView adView;
	
	private ProgressDialog replayDialog;
	/**
	 * Text for dialog 55, taken from a code-30 server message.
	 */
	private String opponentMessage;
	/**
	 * Text for dialog 54, taken from a code-31 server message.
	 */
	private String exitMessage;
	/**
	 * Result text for dialog 59, chosen in onChronometerTick when a network game runs out of time.
	 */
	private String endNetgameMessage;
	
	private Chronometer timer;
	TextView timeView;
	
	private aDotsGameView gameView;
	private TextView nameView;
	private TextView firstScoreView;
	private TextView secondScoreView;
	private TextView vsScoreView;
	String firstName;
	private int firstColor;
	/**
	 * In mode 3 both active colors start as black and the chosen colors wait here until code 11 or
	 * 12 decides the sides; onResume treats a black firstColor as "not yet assigned" and holds off
	 * loading.
	 */
	private int firstColorSaved;
	private int firstScore;
	
	private String secondName;
	private int secondColor;
	private int secondColorSaved;
	private int secondScore;
		
	/**
	 * Pixel position of the last replayed dot; -10 means no dot yet. It is passed to the render
	 * thread in setupBoard.
	 */
	private float lastX;
	private float lastY;
	private boolean portrait = true;
	private boolean addTurn = false;
	
	private Bitmap boardBitmap;
		
	/**
	 * False while drawBoard is rebuilding the board, true once the replay has finished.
	 */
	private boolean boardDrawn;

	/**
	 * Grid indexed [x][y] with 32 by 39 cells; drawBoard writes 1 for a first-player dot and 2 for
	 * a second-player dot, and captures copy in the solver's values.
	 */
	private int[][] board;
	/**
	 * Vertices of the most recent enclosure outline copied from the solver, as {x, y} pairs; only
	 * the first pathLength entries are valid.
	 */
	private int[][] movePath = new int[1000][2];
	private int pathLength;
	private Paint linePaint;
	private Paint firstFillPaint;
	private Paint firstStrokePaint;
	private Paint firstDotPaint;
	private Paint secondLinePaint;
	private Paint secondFillPaint;
	private Paint secondStrokePaint;
	private Paint secondDotPaint;
	private MaskFilter strongBlur;
	private MaskFilter softBlur;
	private float screenWidth;
	private float screenHeight;
	private float boardHeight;
	private float boardWidth;
	/**
	 * Ratio between the screen and the 480 px layout the base sizes assume. On a large screen it
	 * multiplies sizes, otherwise it divides them, so it is always at least 1.
	 */
	private float scale;
	private boolean largeScreen;

	private BoardSolver gameState = new BoardSolver();
	
	EditText nameEdit;
	GameDatabaseHelper dbHelper;
	SQLiteDatabase db;
	/**
	 * Row id of the save in namegames, also used to name that save's move table "game" + id.
	 */
	long gameId;
	
	private boolean seekbarZoom = true;
	private boolean showSetButton = true;
	
	private VerticalSeekbar zoomBar;
	
	/**
	 * Remaining seconds on the game clock; -1 marks an untimed game.
	 */
	int timeLeft = -1;
	private Context appContext;
	private Resources resources;
	private SetPointButton setPointButton;
	/**
	 * Starting clock for network games and replays: 30 minutes, 1800 seconds.
	 */
	private int totalTime = 30 * 60;
	
	/**
	 * Opened only in onCreate for mode 3; the reader decodes incoming text as cp1251.
	 */
	Socket socket = null;
	DataOutputStream out = null;
	BufferedReader reader = null;
	public Handler gameHandler;
	private Thread netThread;
	/**
	 * Set by opponent codes 38 and 39; while true the clock does not count and the set-point
	 * button refuses moves.
	 */
	private boolean paused = false;
	private Thread loadThread;
	boolean timerRunning;
	private ProgressDialog loadDialog;
	private ProgressDialog connectDialog;
	/**
	 * Set before leaving through the menu so onPause does not send the pause code 38.
	 */
	boolean exiting = false;
	boolean loadingGame = false;
	private String endGameMessage;
	private int endGameColor;
	/**
	 * Value 3 is the network game; modes below 3 get the save/exit menu and local end-of-game
	 * dialog.
	 */
	int gameMode;
	private TextView winnerText;
	private TextView endGameText;
	boolean online = false;
	public Handler uiHandler;
	/**
	 * Base geometry for a 480 px screen; drawBoard resets and rescales these on every call.
	 */
	private float pieceRadius = 5;
	private float boardMargin = 50;
	private float cellSize = 20;
	
	private boolean firstPlayerActive;
	/**
	 * True when this device joined as the first player (code 11); used to read the final scores
	 * from the local player's side.
	 */
	private boolean localFirst;
	
	/**
	 * Formats seconds as mm:ss with zero padding, e.g. 125 gives 02:05 and 600 gives 10:00. Since
	 * -1 / 60 is 0 in Java and secs becomes -1, the untimed value -1 prints 00:00.
	 */
	private static String formatTime(int seconds) {
		int minutes = seconds / 60;
		String minStr = minutes > 9 ? minutes+"" : minutes > 0 ? "0"+minutes : "00";
		int secs = seconds - minutes * 60;
		String secStr = secs > 9 ? secs+"" :  secs > 0 ? "0"+secs : "00";
		return minStr + ":" + secStr;
	}
	
	// Stores the current moves under the given save name, updating an existing save with the same name
	void saveGame(String saveName) {
		db = dbHelper.getWritableDatabase();
		// Column 1 holds the save name, and each row is compared with it; a match overwrites time
		// and mode and takes that row's id. If several rows share the name, the last one scanned
		// sets gameId.
		Cursor cur = db.query("namegames", null, null, null, null, null, null);
		boolean found = false;
		if (cur.moveToFirst()) {
			do {
				if (cur.getString(1).equals(saveName)) {
					gameId = cur.getLong(0);
					ContentValues values = new ContentValues();
					values.put("time", timeLeft);
					values.put("mode", gameMode);
					db.update("namegames", values, "_id = " + gameId, null);
					found = true;
				}
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		// With no matching name a new row is inserted, and its generated id becomes gameId.
		if (!found) {
			ContentValues values = new ContentValues();
			values.put("namesave", saveName);
			values.put("time", timeLeft);
			values.put("mode", gameMode);
			gameId = db.insert("namegames", null, values);
		}
		// The per-save table is dropped and recreated, so saving again under the same name
		// replaces its moves rather than appending to them.
		db.execSQL("DROP TABLE IF EXISTS game" + gameId);
		db.execSQL(GameDatabaseHelper.createTableSql("game" + gameId));
		// Copies each logged move in cursor order, columns 1 to 5 (name, color, pointx, pointy,
		// ring); _id is not copied, so the save table numbers its own rows.
		Cursor moves = db.query("goestemp", null, null, null, null, null, null);
		if (moves.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				values.put("name", moves.getString(1));
				values.put("color", moves.getInt(2));
				values.put("pointx", moves.getInt(3));
				values.put("pointy", moves.getInt(4));
				values.put("ring", moves.getInt(5));
				db.insert("game" + gameId, null, values);
			} while (moves.moveToNext());
		}
		if (moves != null && !moves.isClosed()) {
			moves.close();
		}
		db.close();
	}
	
	/**
	 * Reads the mover from board[x][y], so the caller must write the dot into the grid first, as
	 * drawBoard does. On a capture, the solver's 32 by 39 board and its outline path are copied
	 * back into board and movePath.
	 */
	private boolean placeStone(int x, int y) {		
		int player = board[x][y];
		boolean captured = gameState.placeStone(x, y, player);
		if (captured) {
			int[][] updatedBoard = gameState.getBoard();
			for (int i = 0; i < 32; i++) {
				for (int j = 0; j < 39; j++) {
					board[i][j] = updatedBoard[i][j];					
				}
			}
			pathLength = gameState.getPathLength();
			int[][] path = gameState.getPath();
			for (int i = 0; i < pathLength; i+=1) {
				movePath[i][0] = path[i][0];
				movePath[i][1] = path[i][1];
			}
		}
		return captured;
	}

	/**
	 * Like placeStone but runs the solver's flood test from the dot; when it changes anything,
	 * replayFound runs before the board and outline are copied back.
	 */
	private boolean tryCapture(int x, int y) {
			
		int player = board[x][y];
		boolean changed = gameState.tryFlood(x, y, player);
		if (changed) {
			gameState.replayFound();
			int[][] updatedBoard = gameState.getBoard();
			for (int i = 0; i < 32; i++) {
				for (int j = 0; j < 39; j++) {
					board[i][j] = updatedBoard[i][j];					
				}
			}
			pathLength = gameState.getPathLength();
			int[][] path = gameState.getPath();
			for (int i = 0; i < pathLength; i+=1) {
				movePath[i][0] = path[i][0];
				movePath[i][1] = path[i][1];
			}
		}
		return changed;
	}
	
	// Clears the score the leaving game held, so no earlier capture counts later
	void clearScore() {
		gameState.clearBoard();
		firstScore = 0;
		secondScore = 0;
	}

	// The game goes on untimed after its end dialog, so no resume restarts the clock
	void playUntimed() {
		timerRunning = false;
		timeLeft = -1;
	}

	// Removes dialog 52 so a later result builds it afresh
	void removeEndGameDialog() {
		removeDialog(52);
	}

	/**
	 * Only creates the reader thread; onCreate starts it after the connecting dialog is shown.
	 */
	private void prepareNetThread() {
		netThread = new Thread(new NetReaderThread(this));		
	}
	
	private void startLoadThread() {
		loadThread = new Thread(new BoardLoadRunnable(this));
		loadThread.start();
	}
	
	/**
	 * Sends the most recent logged move to the server. The last move is found as the row whose _id
	 * equals the row count, which works because goestemp is recreated empty before each game, so
	 * autoincrement ids run 1..n.
	 */
	private void sendBoardState() {
		
		db = dbHelper.getWritableDatabase();
		Cursor cur = db.query("goestemp", null, null, null, null, null, null);
		int num = cur.getCount();
		cur.close();
		cur = db.query("goestemp", null, "_id = " + num, null, null, null, null);
		// With no matching row x and y stay 0, so the move 0,0 is sent.
		int x = 0, y = 0;
		if (cur.moveToFirst()) {
			do {
				x = cur.getInt(3);
				y = cur.getInt(4);
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		db.close();
		// Each coordinate is padded to two digits, e.g. x 5 and y 17 send "130517"; the largest
		// index, 38, still fits two digits. handleServerMessage parses the same code 13 layout.
		String xs = x < 10 ? "0" + x : ""+x;
		String ys = y < 10 ? "0" + y : ""+y;
		try {
			out.write(("13" + xs+ys).getBytes());			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void setupViews() {

		boolean taskDone = false;
		// Waits for the loader thread, retrying after an interrupt, so no view reads board or the
		// bitmap before the replay has finished.
		while (!taskDone) {
			try {
				loadThread.join();
				taskDone = true;
			} catch (InterruptedException e) {
				taskDone = false;
			}
		}
		
		adView.loadAd(new AdRequest());
						
		setPointButton = (SetPointButton)findViewById(R.id.setpoint_but);
		setPointButton.setOnClickListener(this);

		zoomBar = (VerticalSeekbar)findViewById(R.id.ver_seekbar);
		zoomBar.setOnSeekBarChangeListener(this);
		
		timer = (Chronometer) findViewById(R.id.timeChronometer);
		timer.setOnChronometerTickListener(this);
		
		Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), getResources().getString(R.string.user_font));
		
		nameView = (TextView) findViewById(R.id.tv_game_player_name);
		nameView.setTypeface(typeface);
		firstScoreView = (TextView) findViewById(R.id.tv_game_first_player_score);
		firstScoreView.setTypeface(typeface);
		firstScoreView.setTextColor(firstColor);
		secondScoreView = (TextView) findViewById(R.id.tv_game_second_player_score);
		secondScoreView.setTypeface(typeface);
		secondScoreView.setTextColor(secondColor);
		vsScoreView = (TextView) findViewById(R.id.tv_game_vs_score);
    	vsScoreView.setTypeface(typeface);
		timeView = (TextView) findViewById(R.id.tv_game_time);
    	timeView.setTypeface(typeface);
		
		if (firstPlayerActive) {
			nameView.setText(firstName);
			nameView.setTextColor(firstColor);
			setPointButton.setPointColor(firstColor, false);
		} else {
			nameView.setText(secondName);
			nameView.setTextColor(secondColor);
			setPointButton.setPointColor(secondColor, false);			
		}		
		
		// Scores come from the solver: the first player's score counts cells valued 2 and the
		// second player's counts cells valued 1.
		firstScore = gameState.countValue(2);
    	secondScore = gameState.countValue(1);
    	
    	firstScoreView.setText(firstScore + "");
    	secondScoreView.setText(secondScore + "");
						
		// Screen height is passed before width. Right after this call the activity recycles its
		// bitmap and drops it, so boardBitmap stays null until the next drawBoard.
		gameView.renderThread.setupBoard((int) screenHeight, (int) screenWidth, portrait, pieceRadius, boardMargin, cellSize, boardBitmap, addTurn, lastX, lastY);
		boardBitmap.recycle();
		boardBitmap = null;
		
		gameView.renderThread.loadGrid(board);
		gameView.renderThread.setPlayers(firstPlayerActive, firstName, secondName, firstColor, secondColor, gameMode, localFirst);
		gameView.renderThread.setRunning(true);
		// A Thread can be started only once, so later loads reuse the running render thread and
		// only reset its state.
		if (!gameView.renderThread.isAlive()) {
			gameView.renderThread.start();
		}
		
		if (showSetButton) {
			setPointButton.setVisibility(View.VISIBLE);
		}
		if (seekbarZoom) {
			zoomBar.setVisibility(View.VISIBLE);			
		}
		nameView.setVisibility(View.VISIBLE);
		firstScoreView.setVisibility(View.VISIBLE);
		vsScoreView.setVisibility(View.VISIBLE);
		secondScoreView.setVisibility(View.VISIBLE);
		// The chronometer base is reset, but its elapsed time is not used; each tick lowers
		// timeLeft instead.
		if (timerRunning) {
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();
	    	timeView.setText(formatTime(timeLeft));
	    	timeView.setVisibility(View.VISIBLE);		
		}
		// Closes the loading dialog that was shown before startLoadThread.
		removeDialog(51);
	}
	
	public final void handleServerMessage(Message msg) {
		// every message starts with a two-digit command code
		String text = msg.getData().getString("meseg");
		// The first two characters become the code and the rest becomes the text, e.g. "130517"
		// gives code 13 and text "0517".
		Integer code = Integer.valueOf(text.substring(0, 2)); 
		text = text.substring(2);
        // Only what value 3 is handled; messages with other what values are ignored.
        switch (msg.what) {
        	case 3: // message received from the server
        		switch (code) {
        			case 11: // joined as the first player
    					// Code 11: the opponent's name becomes secondName, the saved colors become
    					// active, and a fresh load starts with the full network clock.
    					secondName = text;
    					firstColor = firstColorSaved;
    					secondColor = secondColorSaved;
    					localFirst = true;
    					removeDialog(53);
            			showDialog(51);
            			loadingGame = true;
            			startLoadThread();
            			timerRunning = true;
            			timeLeft = totalTime;
            			break;
        			case 12: // joined as the second player
    					// Code 12: the opponent plays first, so the names swap and the saved
    					// colors are crossed. The local player, now second, still shows
    					// firstColorSaved, and localFirst turns false.
    					secondName = firstName;
    					firstName = text;
    					firstColor = secondColorSaved;
    					secondColor = firstColorSaved;
    					localFirst = false;
    					removeDialog(53);
            			showDialog(51);
            			loadingGame = true;
            			startLoadThread();
            			timerRunning = true;
            			timeLeft = totalTime;
            			break;
        			case 13: // opponent's dot
        				int x;
        				int y;
        				try {
        					// Text "0517" gives x 5 and y 17; a malformed number is logged and the
        					// message is dropped.
        					x = Integer.parseInt(text.substring(0, 2));
        					y = Integer.parseInt(text.substring(2));
        				} catch (RuntimeException e) {
        					e.printStackTrace();
        					break;
        				}
        				// Coordinates outside the grid are dropped before they reach the render
        				// thread.
        				if (x < 0 || x >= board.length || y < 0 || y >= board[x].length) {
        					break;
        				}
        				gameView.renderThread.placeDot(x, y);
        				firstPlayerActive = !firstPlayerActive;
        				
        				firstScore = gameView.getScore(2);
        		    	secondScore = gameView.getScore(1);
        		    	firstScoreView.setText(firstScore + "");
						secondScoreView.setText(secondScore + "");
        		    	
        		    	if (firstPlayerActive) {
            				nameView.setText(firstName);
            				nameView.setTextColor(firstColor);
            				setPointButton.setPointColor(firstColor, false);
            			} else {
            				nameView.setText(secondName);
            				nameView.setTextColor(secondColor);
            				setPointButton.setPointColor(secondColor, false);
            			}
        				// Replies with code 37 and the local remaining seconds, e.g. "371740", so
        				// the opponent's clock follows this one.
        				try {
        					out.write(("37"+timeLeft).getBytes());			
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        		    	
    					break;        					
        			case 14: // replay started
        				// Code 14: closes the waiting dialog, clears the solver and scores, and
        				// resetBoard starts a new empty game.
        				removeDialog(57);
        				clearScore();
        				resetBoard();
        				break;
        			case 31:
        				exitMessage = text;
        				showDialog(54);
        				break;
        			case 32:
        				showDialog(56);
        				break;    
        			case 22: // opponent asks for a replay
        				showDialog(58);
        				break;
        			case 30:
        				opponentMessage = text;
        				showDialog(55);
        				break;
        			case 37: // remaining time
        				// The opponent's count overwrites the local one, so the countdown
        				// continues from the received value.
        				timeLeft = Integer.valueOf(text);
        				break;
        			case 38: // opponent paused
        				Toast.makeText(getApplicationContext(), resources.getString(R.string.game_paused), Toast.LENGTH_SHORT).show();
        				paused = true;
        				gameView.renderThread.setPaused(paused);
        				break;
        			case 39: // opponent resumed
        				Toast.makeText(getApplicationContext(), resources.getString(R.string.game_resumed), Toast.LENGTH_SHORT).show();
        				paused = false;
        				gameView.renderThread.setPaused(paused);
        				// Sends back the remaining time after a resume so both clocks restart from
        				// the same value.
        				try {
        					out.write(("37"+timeLeft).getBytes());			
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				break;
        			case 20:
        				// Code 20 shows its text as a toast only when the text is not empty.
        				if (text.length()!= 0) {
        					 Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        				}
        				break;
        		}
        		break;        	
        }
		
	}
	
	
	/**
	 * The geometry is reset to its 480 px base on every call because it is scaled in place below;
	 * without the reset, repeated loads would compound the scaling.
	 */
	public final void drawBoard() {
		
		pieceRadius = 5;
		boardMargin = 50;
		cellSize = 20;
		// Starts false and is flipped once after the replay, so it ends naming the player after
		// the last mover; with no logged moves it ends true.
		firstPlayerActive = false;
		
		lastX = -10;
		lastY = -10;
		
		Paint thinPaint = new Paint();
		thinPaint.setColor(resources.getColor(R.color.fiolet));
		thinPaint.setAlpha(133);
		thinPaint.setStrokeWidth(1);
		thinPaint.setStyle(Paint.Style.STROKE);
				
		boardDrawn = false;
		largeScreen = false;
		scale = 1;
		
		// Screen dimensions in pixels, read for the current orientation.
		Display display = getWindowManager().getDefaultDisplay(); 
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
			
		int x = 0;
		int y = 0;
		
		// In portrait, x = 39 and y = 32 mean 32 vertical lines and 39 horizontal ones. The base
		// board measures 2*50 + 31*20 = 720 by 2*50 + 38*20 = 860.
		if (portrait) {
			// Example: a 720 px wide screen gives scale 1.5 and a 1080 by 1290 board; a 320 px
			// screen also gives scale 1.5, but divides, giving 480 by 573.
			if (screenWidth > 480) {
				scale = screenWidth / 480;
				boardHeight = 860 * scale;
				boardWidth = 720 * scale;
				largeScreen = true;
			} else {
				scale = 480/screenWidth;
				boardHeight = 860 / scale;
				boardWidth = 720 / scale;
			}	
			boardBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.back_port), (int)boardWidth, (int)boardHeight, true);						
			x = 39;
			y = 32;
		} else {
			// Landscape swaps the board to 860 by 720 with 39 columns and 32 rows, and scales by
			// height instead of width.
			if (screenHeight > 480) {
				scale = screenHeight / 480;
				boardHeight = 720 * scale;
				boardWidth = 860 * scale;
				largeScreen = true;
			} else {
				scale = 480/screenHeight;
				boardHeight = 720 / scale;
				boardWidth = 860 / scale;
			}	
			boardBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.back_land), (int)boardWidth, (int)boardHeight, true);
			x = 32;
			y = 39;
		}
		
		// Dot, margin and cell size scale the same way as the bitmap, e.g. a 720 px portrait
		// screen gives radius 7.5, margin 75 and cell 30.
		if (largeScreen) {
			pieceRadius *= scale;
			boardMargin *= scale;
			cellSize *= scale;
		} else {		
			pieceRadius /= scale;
			boardMargin /= scale;
			cellSize /= scale;
		}
		
		Canvas boardCanvas = new Canvas(boardBitmap);
		// Grid lines run half a cell past the outermost dots on each side.
		final float initZero = cellSize/2;
		for (int i = 0; i < y; i++) {
			boardCanvas.drawLine(i*cellSize + boardMargin, boardMargin - initZero, i*cellSize + boardMargin, boardMargin + (x-1)*cellSize + initZero, thinPaint);			
		}
		for (int i = 0; i < x; i++) {
			boardCanvas.drawLine(boardMargin - initZero, boardMargin + i*cellSize, boardMargin + (y-1)*cellSize + initZero, boardMargin + i*cellSize, thinPaint);
		}
		
		
		// The blurs soften the edges of dots and outlines; the dot paints (alpha 136) fill
		// enclosures and the stroke paints (alpha 187) draw their borders.
		strongBlur = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);
		softBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
		linePaint = new Paint();
		linePaint.setColor(firstColor);
		linePaint.setMaskFilter(strongBlur);
		linePaint.setAlpha(187);
		linePaint.setStyle(Paint.Style.STROKE);
		
		firstFillPaint = new Paint();
		firstFillPaint.setColor(firstColor);
		firstFillPaint.setMaskFilter(softBlur);
		firstFillPaint.setStyle(Paint.Style.FILL);			
		
		firstStrokePaint = new Paint();
		firstStrokePaint.setColor(firstColor);
		firstStrokePaint.setMaskFilter(softBlur);
        firstStrokePaint.setAlpha(187);
        firstStrokePaint.setStrokeWidth(3);
        firstStrokePaint.setStyle(Paint.Style.STROKE);
        
        firstDotPaint = new Paint();
        firstDotPaint.setColor(firstColor);
        firstDotPaint.setMaskFilter(softBlur);
        firstDotPaint.setAlpha(136);
        firstDotPaint.setStrokeWidth(3);
        firstDotPaint.setStyle(Paint.Style.FILL);
        
        secondLinePaint = new Paint();
        secondLinePaint.setColor(secondColor);
        secondLinePaint.setMaskFilter(strongBlur);
        secondLinePaint.setAlpha(187);
        secondLinePaint.setStyle(Paint.Style.STROKE);
        
        secondFillPaint = new Paint();
        secondFillPaint.setColor(secondColor);
        secondFillPaint.setMaskFilter(softBlur);
        secondFillPaint.setStyle(Paint.Style.FILL);
        
		secondStrokePaint = new Paint();
        secondStrokePaint.setColor(secondColor);
        secondStrokePaint.setMaskFilter(softBlur);
        secondStrokePaint.setAlpha(187);
        secondStrokePaint.setStrokeWidth(3);
        secondStrokePaint.setStyle(Paint.Style.STROKE);
        
        secondDotPaint = new Paint();
        secondDotPaint.setColor(secondColor);        	
        secondDotPaint.setMaskFilter(softBlur);
        secondDotPaint.setAlpha(136);
        secondDotPaint.setStrokeWidth(3);
        secondDotPaint.setStyle(Paint.Style.FILL);
		
		// Queries the db field the caller opened (onResume opens it) and closes it at the end, so
		// the db must be open before each call.
		Cursor cur = db.query("goestemp", null, null, null, null, null, null);
		
		float fillX, fillY;
		int player;
		Paint fillUsePaint, strokeUsePaint, dotUsePaint;
		if (cur.moveToFirst()) {
			do {
				// A move belongs to the first player only when its stored name equals firstName;
				// any other name counts as the second player, and the stored color column is not
				// read.
				if (firstName.equals(cur.getString(1))) {
					firstPlayerActive = true;
				} else {
					firstPlayerActive = false;
				}
				x = cur.getInt(3);
				y = cur.getInt(4);				
				if (firstPlayerActive) {
					fillUsePaint = firstFillPaint;
					strokeUsePaint = firstStrokePaint;
					dotUsePaint = firstDotPaint;
					player = 1;
				} else {
					fillUsePaint = secondFillPaint;
					strokeUsePaint = secondStrokePaint;
					dotUsePaint = secondDotPaint;
					player = 2;
				}			
				// The grid cell is written before placeStone or tryCapture, because both read the
				// mover from board[x][y].
				board[x][y] = player;
				// In landscape the grid is turned: cell (x, y) is drawn at column y, row 31 - x,
				// so (0, 0) lands bottom left.
				if (portrait) {
					fillX = x*cellSize + boardMargin;
					fillY = y*cellSize + boardMargin;
				} else {
					fillX = y*cellSize + boardMargin;
					fillY = (31-x)*cellSize + boardMargin;
				}
				boardCanvas.drawCircle(fillX, fillY, pieceRadius, fillUsePaint);
				lastX = fillX;
				lastY = fillY;
				
				// A nonzero ring marks a move that closed an enclosure. It is first tried as a
				// capture by the mover, and then through tryCapture. Other moves are only
				// recorded in the solver.
				if (cur.getInt(5)!=0) {						
					
					if (placeStone(x, y)) {
					
						// The solver's outline uses grid coordinates, so in landscape each vertex
						// (px, py) becomes (py, 31 - px), matching how the dots were drawn.
						if (!portrait) {
							int temp; 
							for (int i = 0; i < pathLength; i++) {
								temp = movePath[i][0];
								movePath[i][0] = movePath[i][1];
								movePath[i][1] = 31 - temp;
							}
						}
							
						Path path = new Path();
						// The path starts at the last vertex and then visits every vertex in
						// order, so the outline closes on itself.
						path.moveTo(movePath[pathLength -1][0]*cellSize + boardMargin, movePath[pathLength -1][1]*cellSize + boardMargin);
						for (int i = 0; i < pathLength; i++) {				
							path.lineTo(movePath[i][0]*cellSize + boardMargin, movePath[i][1]*cellSize + boardMargin);					
						}
						boardCanvas.drawPath(path, dotUsePaint);
						boardCanvas.drawPath(path, strokeUsePaint);
					} else {
						Paint altStrokePaint;
						Paint altDotPaint;
						if (tryCapture(x, y)) {
							// An outline found by tryCapture is drawn in the colors of the
							// player who did not make this move.
							if (!firstPlayerActive) {
								altStrokePaint = firstStrokePaint;				
								altDotPaint = firstDotPaint;
							} else {
								altStrokePaint = secondStrokePaint;
								altDotPaint = secondDotPaint;
							}

							if (!portrait) {
								int temp; 
								for (int i = 0; i < pathLength; i++) {
									temp = movePath[i][0];
									movePath[i][0] = movePath[i][1];
									movePath[i][1] = 31 - temp;
								}
							}

							Path path = new Path();
							path.moveTo(movePath[pathLength -1][0]*cellSize + boardMargin, movePath[pathLength -1][1]*cellSize + boardMargin);
							for (int i = 0; i < pathLength; i++) {				
								path.lineTo(movePath[i][0]*cellSize + boardMargin, movePath[i][1]*cellSize + boardMargin);					
							}
							boardCanvas.drawPath(path, altDotPaint);
							boardCanvas.drawPath(path, altStrokePaint);
						}					
					}
				} else {
					// A move that closed nothing is only recorded in the solver, with no capture
					// search.
					gameState.setCell(x, y, player);
				}
				
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		db.close();
		// Flips to the player who moves next after the replayed log.
		firstPlayerActive = !firstPlayerActive;
		boardDrawn = true;
	}
	
	/**
	 * Dropping and recreating goestemp empties the move log and restarts its ids at 1, which
	 * sendBoardState relies on. The grid is zeroed and a new load starts with the full clock.
	 */
	public final void resetBoard() {
		db = dbHelper.getWritableDatabase();
		
		final String DATABASE_DROP_GAME = "DROP TABLE IF EXISTS " + "goestemp";
		db.execSQL(DATABASE_DROP_GAME);
		
		final String DATABASE_CREATE_GAME = "create table goestemp ( _id integer primary key autoincrement, name TEXT, color INT, pointx INT, pointy INT, ring INT)";
		db.execSQL(DATABASE_CREATE_GAME);
		board = new int[32][39];
		for (int i = 0; i < 32; i++) {
			for (int j = 0; j < 39; j++) {
				board[i][j] = 0;				
			}
		}
		showDialog(51);
		loadingGame = true;
		startLoadThread();
		timerRunning = true;
		timeLeft = totalTime;
	}
		
	@Override
	public void onChronometerTick(Chronometer arg0) {
		
		// The chronometer ticks once a second, so each unpaused tick takes one second off
		// timeLeft.
		if (!paused) {
			timeLeft--;
			timeView.setText(formatTime(timeLeft));
			if (timeLeft <= 0) {
				timer.stop();
				if (gameMode == 3) {
					// Only the device that joined first sends code 99 at time-out. Its own score
					// is firstScore, so the win and lose messages swap for the other device; e.g.
					// localFirst false with 4 to 7 shows the win text.
					if (localFirst) {
						try {
							out.write(("99").getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (firstScore > secondScore) {
				    		endNetgameMessage = resources.getString(R.string.end_netgame_dialog_win);
				    	}
				    	if (firstScore < secondScore) {
				    		endNetgameMessage = resources.getString(R.string.end_netgame_dialog_lose);
				    	}						
					} else {
						if (firstScore > secondScore) {
				    		endNetgameMessage = resources.getString(R.string.end_netgame_dialog_lose);
				    	}
				    	if (firstScore < secondScore) {
				    		endNetgameMessage = resources.getString(R.string.end_netgame_dialog_win);
				    	}						
					}
			    	
			    	// Equal scores override either message with the draw text.
			    	if (firstScore == secondScore) {
			    		endNetgameMessage = resources.getString(R.string.dead_heat);
			    	}		
					showDialog(59);
				} else {
					// Local games name the winner and color the dialog text with their color; a
					// draw uses white. Dialog 52 reads these fields when it is built.
					if (firstScore > secondScore) {
			    		endGameMessage = firstName + "  " + resources.getString(R.string.win);
			    		endGameColor = firstColor;
			    	}
			    	if (firstScore < secondScore) {
			    		endGameMessage = secondName + "  " + resources.getString(R.string.win);
			    		endGameColor = secondColor;
			    	}
			    	if (firstScore == secondScore) {
			    		endGameMessage = resources.getString(R.string.dead_heat);
			    		endGameColor = resources.getInteger(R.color.white);
			    	}		
					showDialog(52);
				}
			}
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setpoint_but:
				// placeAtCursor reports whether a dot was placed; the score and turn are read back
				// from the view either way.
				if (!paused) {
					boolean placed = gameView.renderThread.placeAtCursor();
					
					firstScore = gameView.getScore(2);
			    	secondScore = gameView.getScore(1);
			    	firstScoreView.setText(firstScore + "");
					secondScoreView.setText(secondScore + "");
			    	
			    	// The activity only flips its turn flag when it differs from the render
			    	// thread's, so repeated calls without a move change nothing.
			    	if (firstPlayerActive != gameView.renderThread.isPlayerOneTurn()) {
			    		firstPlayerActive = !firstPlayerActive;
			    	}
			    	if (firstPlayerActive) {
						nameView.setText(firstName);
						nameView.setTextColor(firstColor);
						setPointButton.setPointColor(firstColor, false);
					} else {
						nameView.setText(secondName);
						nameView.setTextColor(secondColor);
						setPointButton.setPointColor(secondColor, false);			
					}
			    	// In a network game only a placed dot is sent, as the last row of the move
			    	// log.
			    	if (gameMode == 3 && placed) {
			    		sendBoardState();
			    	}		
				} else {
					Toast.makeText(getApplicationContext(), resources.getString(R.string.game_paused), Toast.LENGTH_SHORT).show();
				}	
				break;				
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		resources = appContext.getResources();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);	
		// Orientation comes from the "orien" preference; any value other than "port" gives
		// landscape.
		String orien = pref.getString("orien", "port");
		if (orien.equals("port")) {
			portrait = true;
		} else {
			portrait = false;
		}
		seekbarZoom = pref.getBoolean(resources.getString(R.string.seekbar_zoom), true);
		showSetButton = pref.getBoolean(resources.getString(R.string.button_set_turn), true);
		lastX = -10;
		lastY = -10;
		Bundle extras = getIntent().getExtras();
		
		        		
        firstName = extras.getString("first_name");
        firstColor = extras.getInt("first_color");
        firstScore = extras.getInt("first_score");
        secondName = extras.getString("second_name");
        secondColor = extras.getInt("second_color");
        secondScore = extras.getInt("second_score");
        timeLeft = extras.getInt("game_time");
        gameMode = extras.getInt("game_mode");
        addTurn = extras.getBoolean("add_turn");
        gameHandler = new MessageHandler(this);
        dbHelper = new GameDatabaseHelper(appContext);
        // Network game: both active colors stay black until the server assigns sides. Connecting
        // and reading each time out after 2000 ms.
        if (gameMode == 3) {
        	firstColor = Color.BLACK;
        	firstColorSaved = extras.getInt("first_color");
        	secondColor = Color.BLACK;
        	secondColorSaved = extras.getInt("second_color");
    		try {
    			InetAddress serverAddr = InetAddress.getByName("game-server.example");
    	        
    	        socket = new Socket();
    	        socket.setSoTimeout(2000);
    	        socket.connect(new InetSocketAddress(serverAddr, 777), 2000);
    	        out = new DataOutputStream(socket.getOutputStream());
    	        reader =  new BufferedReader(new InputStreamReader(socket.getInputStream(), "cp1251")); 
    		} catch (Exception e) {
    			e.printStackTrace();
    			// On failure dialog 60 is shown and the rest of onCreate is skipped, including the
    			// move-log reset, uiHandler and the timer flag.
    			showDialog(60);
    			return;
    		}
    		finally {
    			prepareNetThread();
    		}
            // A network game always starts from an empty move log.
            db = dbHelper.getWritableDatabase();
            
            final String DATABASE_DROP_GAME = "DROP TABLE IF EXISTS " + "goestemp";
            db.execSQL(DATABASE_DROP_GAME);
            
            final String DATABASE_CREATE_GAME = "create table goestemp ( _id integer primary key autoincrement, name TEXT, color INT, pointx INT, pointy INT, ring INT)";
            db.execSQL(DATABASE_CREATE_GAME);
            db.close();
            
            // The connecting dialog stays up until code 11 or 12 removes it.
            showDialog(53);
        	online = true;
        	netThread.start(); 
        }
        uiHandler = new UpdateHandler(this);
        // The clock runs only when the intent passed a positive game time.
        if (timeLeft > 0) {
        	timerRunning = true;
        } else {
        	timerRunning = false;
        }
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		View view;
        switch (id) {
	    	case 50: // save name
	    		view = LayoutInflater.from(this)
	            .inflate(R.layout.save_name_dialog, null);
	    		nameEdit = (EditText)view.findViewById(R.id.gamename_edit);
	    		nameEdit.setText(R.string.save_name_dialog_name);
			    dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_menu_save)
				.setTitle(R.string.save_name_dialog_title)
				.setView(view)
				.setPositiveButton(R.string.m_d_text_button_save, new NameDialogListener(this))
				.setNegativeButton(R.string.m_d_text_button_cancel, new DismissDialog50Listener(this))
				.setCancelable(false)
				.create();	        		        
		    	break;		    	
	    	case 52: // end of game
	    		view = LayoutInflater.from(this)
	            .inflate(R.layout.end_game_dialog, null);

	    		// The winner text and color are taken from endGameMessage and endGameColor at
	    		// creation time.
	    		winnerText = (TextView)view.findViewById(R.id.winer_text);
	    		winnerText.setTextColor(endGameColor);
	    		winnerText.setText(endGameMessage);
	    		endGameText = (TextView)view.findViewById(R.id.end_game_text);
	    		endGameText.setTextColor(resources.getInteger(R.color.white));
	    		endGameText.setText(R.string.end_game_dialog_text);
	    		dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.end_game_dialog_title)
				.setView(view)
				.setPositiveButton(R.string.end_game_dialog_ok, new PlayUntimedListener(this))
				.setNegativeButton(R.string.end_game_dialog_cancel, new LeaveGame52Listener(this))
				.setCancelable(false)
				.create();	        		        
		    	break;
	    	case 51: // loading game
	    		loadDialog = new ProgressDialog(this);
	    		loadDialog.setIcon(R.drawable.ic_menu_save);
	    		loadDialog.setTitle(R.string.load_game_dialog_title);
	    		loadDialog.setMessage(getResources().getString(R.string.load_game_dialog_msg));
	    		loadDialog.setIndeterminate(true);
	    		loadDialog.setCancelable(false);
	    		dialog = loadDialog;
	    		break;
	    	case 53: // connecting to a network game
	    		connectDialog = new ProgressDialog(this);
	    		connectDialog.setIcon(android.R.drawable.ic_dialog_info);
	    		connectDialog.setTitle(R.string.connect_game_dialog_title);
	    		connectDialog.setMessage(getResources().getString(R.string.connect_game_dialog_msg));
	    		connectDialog.setIndeterminate(true);
	    		connectDialog.setButton(resources.getString(R.string.m_d_text_button_cancel), new SubmitForfeitListener(this));
	    		connectDialog.setCancelable(false);	    		
	    		dialog = connectDialog;
	    		break;
	    	case 54: // server message followed by exit
	    		dialog = new AlertDialog.Builder(this)
				.setMessage(exitMessage)
				.setPositiveButton(R.string.m_d_text_button_exit, new LeaveGame54Listener(this)) 
				.setCancelable(false)
				.create();
			    			    	
		    	break;
	    	case 55: // server message
	    		dialog = new AlertDialog.Builder(this)
				.setMessage(opponentMessage)
				.setPositiveButton(R.string.m_d_text_button_ok, new CloseDialog55Listener(this)) 
				.setCancelable(false                                   )
				.create();
			    			    	
		    	break;
	    	case 56: // update prompt
	    		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.update_dialog_title)
				.setMessage(R.string.update_dialog_msg)
				.setPositiveButton(R.string.update_button, new UpdateAppListener(this))
				.setNegativeButton(R.string.m_d_text_button_cancel, new LeaveGame56Listener(this))
				.create();
		    	break;
	    	case 57: // waiting for replay
	    		replayDialog = new ProgressDialog(this);
	    		replayDialog.setTitle(R.string.replay_game_dialog_title);
	    		replayDialog.setMessage(getResources().getString(R.string.replay_game_dialog_msg));
	    		replayDialog.setIndeterminate(true);
	    		replayDialog.setCancelable(false);
	    		dialog = replayDialog;
	    		break;
	    	case 58: // confirm replay
	    		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.replay_confirm_dialog_title)
				.setMessage(R.string.replay_confirm_dialog_msg)
				.setPositiveButton(R.string.m_d_text_button_yes, new SendCode14Listener(this))
				.setNegativeButton(R.string.m_d_text_button_no, new SendCode15Listener(this))
				.create();
		    	break;
	    	case 59: // end of network game
	    		dialog = new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.end_netgame_dialog_title)
				.setMessage(endNetgameMessage)
				.setPositiveButton(R.string.m_d_text_button_ok, new LeaveGame59Listener(this))
				.setCancelable(false)
				.create();
		    	break;
	    	case 60: // server not reachable
	    		dialog = new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.server_not_found_dialog_title)
				.setMessage(R.string.server_not_found_dialog_msg)
				.setPositiveButton(R.string.m_d_text_button_back, new ExitConfirmListener(this))
				.setCancelable(false)
				.create();        		
		    	break;
    	}
        return dialog;
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Local games offer save (1) and exit (2). Network games offer replay (3) and give-up exit
		// (2), or only stop-waiting exit (4) while paused.
		if (gameMode < 3) {
			menu.add(0, 1, 0, R.string.m_d_text_button_save).setShortcut('3', 's');
		
			menu.add(0, 2, 0, R.string.m_d_text_button_exit).setShortcut('4', 'e');
		} else {
			if (paused) {
				menu.add(0, 4, 0, R.string.m_d_text_button_cancel_wait_exit).setShortcut('3', 'c');
			} else {
				menu.add(0, 3, 0, R.string.m_d_text_button_replay).setShortcut('3', 'r');
				menu.add(0, 2, 0, R.string.m_d_text_button_give_up_exit).setShortcut('4', 'e');
			}
		}
		return true;
	}
		
	@Override
	public void onDestroy() {		
		if (timerRunning) {
			timer.stop();
		}
		
        // The streams and socket are closed before the reader thread is joined; the join retries
        // after an interrupt until that thread has ended.
        if (gameMode == 3) {
        	online = false;        	
			try {
				if (out != null) out.close();				
				if (reader != null) reader.close();				
				if (socket != null) socket.close();				
			} catch (IOException e) {
				e.printStackTrace();
			}
            
			boolean taskDone = false;
			if (netThread.isAlive()) {
		        while(!taskDone) {
		            try {
		            	netThread.join();
		            	taskDone = true;
		            }catch(InterruptedException e) {
		                taskDone = false;
		            }
		        }
			}
		
        }
		super.onDestroy();		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			case 2: // exit
				// exiting is set first so the onPause that follows onBackPressed does not send
				// code 38.
				exiting = true;
				if (gameMode < 3) {
					db = dbHelper.getWritableDatabase();					
					ContentValues values = new ContentValues();
					// Local exit marks namegames row 1 with the name "goestemp" and the current
					// time and mode, keeping the move log as the stored game.
					values.put("namesave", "goestemp");
					values.put("time", timeLeft);
					values.put("mode", gameMode);				
												
					db.update("namegames", values, "_id = 1", null);
					db.close();
				} else {
					try {
						// Network exit sends code 21 before leaving.
						out.write(("21").getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				 
				onBackPressed();
				return true;				
			case 1: // save
				showDialog(50);				
				return true;
			case 3: // replay
				// Shows the waiting dialog and sends code 22; a code 14 reply closes the dialog
				// and restarts the board.
				showDialog(57);
				try {
					out.write(("22").getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;				
			case 4: // stop waiting and exit
				exiting = true;
				try {
					// Sends code 97 and leaves without waiting for the opponent.
					out.write(("97").getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
				onBackPressed();
				return true;	
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		adView.a();
		// Tells the opponent this side paused (code 38) unless the activity is leaving through the
		// menu.
		if (!exiting && gameMode == 3) try {
			out.write(("38").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt before every showing, so its items follow the current
		// paused state.
		menu.clear();
		if (gameMode < 3) {
			menu.add(0, 1, 0, R.string.m_d_text_button_save).setShortcut('3', 's');
		
			menu.add(0, 2, 0, R.string.m_d_text_button_exit).setShortcut('4', 'e');			
		} else {
			if (paused) {
				menu.add(0, 4, 0, R.string.m_d_text_button_cancel_wait_exit).setShortcut('3', 'c');
			} else {
				menu.add(0, 3, 0, R.string.m_d_text_button_replay).setShortcut('3', 'r');
				menu.add(0, 2, 0, R.string.m_d_text_button_give_up_exit).setShortcut('4', 'e');
			}
		}
		return true;
	}	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
		// Maps seekbar progress to zoom, e.g. 0 gives 1.0 and 10 gives 2.0; onTouchEvent uses the
		// inverse, 10 * (scale - 1).
		float scale = (progress + 10) / 10.0F;
		gameView.setScale(scale);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The layout is inflated again on every resume, so the view fields are fetched again here
		// and in setupViews.
		setContentView(R.layout.main);
		adView =  (AdView)this.findViewById(R.id.adView);		
		gameView = (aDotsGameView)findViewById(R.id.game);
						
		// Opens the db that drawBoard queries and then closes.
		db = dbHelper.getWritableDatabase();
		// Each resume rebuilds the grid from the move log, starting from an empty 32 by 39 board.
		board = new int[32][39];
		for (int i = 0; i < 32; i++) {
			for (int j = 0; j < 39; j++) {
				board[i][j] = 0;				
			}
		}
		// A black firstColor means a network game still waiting for its side, so loading waits for
		// code 11 or 12.
		if (firstColor != Color.BLACK) {
			showDialog(51);
			loadingGame = true;
			startLoadThread();
			if (gameMode == 3) {
				try {
					// Tells the opponent this side is back (code 39) and restores the render
					// thread's pause state.
					out.write(("39").getBytes());			
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			gameView.renderThread.setPaused(paused);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    
    	// Every touch rereads both scores from the view and refreshes their labels.
    	firstScore = gameView.getScore(2);
    	secondScore = gameView.getScore(1);
    	firstScoreView.setText(firstScore + "");
		secondScoreView.setText(secondScore + "");
    	
    	// A changed turn means the local player just moved, so a network game sends that move as
    	// the last logged row.
    	if (firstPlayerActive != gameView.renderThread.isPlayerOneTurn()) {
    		firstPlayerActive = !firstPlayerActive;
    		if (gameMode == 3) {
        		sendBoardState();
        	}
    	}
    	if (firstPlayerActive) {
			nameView.setText(firstName);
			nameView.setTextColor(firstColor);
			// The button's second argument follows the render thread's hoverVisible flag for the
			// active player's color.
			if (gameView.renderThread.hoverVisible) {
				setPointButton.setPointColor(firstColor, true);			
			} else {
				setPointButton.setPointColor(firstColor, false);					
			}
		} else {
			nameView.setText(secondName);
			nameView.setTextColor(secondColor);
			if (gameView.renderThread.hoverVisible) {
				setPointButton.setPointColor(secondColor, true);			
			} else {
				setPointButton.setPointColor(secondColor, false);					
			}
		}
    	
    	// After a multi-touch zoom the seekbar is moved to match, e.g. scale 1.5 sets progress 5.
    	if (gameView.multiTouch) zoomBar.setProgressValue((int) (10*(gameView.scale - 1)));
    	return true;
    }
}
