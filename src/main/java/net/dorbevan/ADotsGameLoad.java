/*
 * Lists the saved games stored in SQLite, each with a drawn board preview, and lets the user
 * browse, delete or resume one. onResume builds the layout and paints, shows the loading dialog
 * and starts a loader thread; buildPreviews reads every namegames row with _id above 1, replays
 * its moves table through BoardSolver to draw dots and captured regions, and fills parallel arrays
 * indexed by entry. onLoaded waits for that thread, hides the dialog and reveals the controls.
 * Playing copies the chosen game's moves into goestemp and its time into namegames row 1 before
 * starting ADotsGame.
 */
package net.dorbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Serves as its own click listener for the four buttons and the preview, and as the view factory
 * for the ImageSwitcher.
 */
public class ADotsGameLoad extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {
	/**
	 * Board size in cells, set in onCreate: 39 rows by 32 columns in portrait, swapped to 32 by 39
	 * in landscape.
	 */
	private int boardRows;
	private int boardCols;
	
	/**
	 * Display width and height, swapped in landscape; buildPreviews reads only screenWidth, to
	 * choose the preview scale.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private boolean portrait = true;
	/**
	 * Read from the add_turn preference in onCreate, and passed to the game only when the saved
	 * game's mode is 1.
	 */
	private boolean addTurn = false;

	boolean loading = false;
	
	Button preButton;
	Button nextButton;
	private ImageButton deleteButton;
	private ImageButton playButton;
	
	private MaskFilter blurFilter;
	private Paint bgPaint;
	private Paint gridPaint;
	private Paint dotPaint ;
	private Paint pathFillPaint;
	private Paint pathStrokePaint;
	
	/**
	 * Replays each saved game's moves in buildPreviews. It is cleared before every game, so
	 * captures and scores from one preview never carry into the next.
	 */
	private BoardSolver solver = new BoardSolver();
	private int pathLength;
	/**
	 * Capture path copied from the solver by tryMove or tryCapture, one x,y pair per row; only the
	 * first pathLength rows are current.
	 */
	private int [][] pathPoints = new int[1000][2];
	
	/**
	 * Empty white grid, drawn once per buildPreviews call; each preview starts as a copy of it.
	 */
	private Bitmap boardBitmap;
	private Bitmap previewBitmap;
	
	private TextView nameView;
	private TextView firstScoreView;
	private TextView secondScoreView;
	
	/**
	 * Parallel arrays with one slot per saved game, in query order; index i of every array
	 * describes the same game, and deleteGame shifts them together.
	 */
	Drawable[] previews;
	String[] gameIds;
	String[] names;
	private String[] firstNames;
	private String[] secondNames;
	private int[] firstColors;
	private int[] secondColors;
	private int[] firstScores;
	private int[] secondScores;
	
	/**
	 * Number of entries still listed; set from previews.length in onLoaded and reduced by
	 * deleteGame.
	 */
	int count;
	private int gameTime;
	private int gameMode;
	
	/**
	 * Index of the entry on screen, kept between 0 and count - 1 by the previous and next buttons
	 * and by deleteGame.
	 */
	int position;
	private ImageSwitcher switcher;
	GameDatabaseHelper dbHelper;
	SQLiteDatabase db;
	Handler loadHandler;
	private Resources resources;
	private Context appContext;
	
	private Thread loaderThread;
	private ProgressDialog loadDialog;
	
	/**
	 * Shows entry i's preview and name, plus each player's name and score in that player's color;
	 * i must be below count.
	 */
	final void showEntry(int i) {
        switcher.setImageDrawable(previews[i]);

        nameView.setText(names[i]);
        firstScoreView.setText(firstNames[i] + " : " + firstScores[i]);
        firstScoreView.setTextColor(firstColors[i]);
        secondScoreView.setText(secondNames[i] + " : " + secondScores[i]);
        secondScoreView.setTextColor(secondColors[i]);
    }

	/** Removes the saved game at the given index from the database and from the preview list. */
	void deleteGame(int index) {
		// Removes the game's list row and drops its moves table, whose name is "game" followed by
		// the id.
		db = dbHelper.getWritableDatabase();
		db.delete("namegames", "_id=" + gameIds[index], null);
		db.execSQL("DROP TABLE IF EXISTS game" + gameIds[index]);
		db.close();
		
		// Shifts every later entry one slot left; with count 3 and index 1, entry 2 moves into
		// slot 1 and count becomes 2.
		for (int i = index; i < count - 1; i++) {
			previews[i] = previews[i + 1];
			gameIds[i] = gameIds[i + 1];
			names[i] = names[i + 1];
			firstNames[i] = firstNames[i + 1];
			secondNames[i] = secondNames[i + 1];
			firstColors[i] = firstColors[i + 1];
			secondColors[i] = secondColors[i + 1];
			firstScores[i] = firstScores[i + 1];
			secondScores[i] = secondScores[i + 1];
		}
		previews[count - 1] = null;
		gameIds[count - 1] = null;
		names[count - 1] = null;
		
		count--;
		// When no entries are left the screen closes. Otherwise, if the last entry was deleted,
		// position steps back (position 2 with count now 2 becomes 1), and the buttons at either
		// end are disabled as needed.
		if (count == 0) {
			onBackPressed();
		} else {
			if (position == count)
				position--;
			if (position == 0)
				preButton.setEnabled(false);
			if (position == count - 1)
				nextButton.setEnabled(false);
			showEntry(position);
		}
	}

	/**
	 * Clears the loading flag that onResume sets.
	 */
	void stopLoading() {
		loading = false;
	}

	/**
	 * Creates each view for the ImageSwitcher: a black, full-size ImageView that scales a preview
	 * to fit inside it.
	 */
	@Override
	public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }


	
    /**
     * Also called by deleteGame once the list is empty and after a game starts, to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }

	public void onClick(View v) {
		// Dialog 1 only asks for confirmation; its yes and no buttons are handled by
		// ConfirmDeleteListener and CancelDeleteListener.
		switch(v.getId()){
		case R.id.image_button_Delete:
			showDialog(1);
			break;
		case R.id.image_button_Play:
            db = dbHelper.getWritableDatabase();
            
            // goestemp holds the moves of the game about to be played, so it is emptied before the
            // chosen game's rows are copied into it one by one.
            db.delete("goestemp", null, null);
            
            Cursor cursorPlay = db.query("game" + gameIds[position], null, null, null, null, null, null);
            if(cursorPlay.moveToFirst()) {
            	do {
            		ContentValues values = new ContentValues();
            		// Copied by column position: columns 1 to 5 of the saved table become name,
            		// color, pointx, pointy and ring.
            		values.put("name", cursorPlay.getString(1));
            		values.put("color", cursorPlay.getInt(2));
            		values.put("pointx", cursorPlay.getInt(3));
            		values.put("pointy", cursorPlay.getInt(4));
            		values.put("ring", cursorPlay.getInt(5));
            		db.insert("goestemp", null, values);
            	} while(cursorPlay.moveToNext());
            }
            if(cursorPlay != null && !cursorPlay.isClosed())
            	cursorPlay.close();
            
            // Takes the time from column 2 and the mode from column 3 of the chosen game's list
            // row.
            Cursor cursorTime = db.query("namegames", null, "_id = "+gameIds[position], null, null, null, null);
            if(cursorTime.moveToFirst()) {
            	do {
            		gameTime = cursorTime.getInt(2);
            		gameMode = cursorTime.getInt(3);
            	} while(cursorTime.moveToNext());
            }
            if(cursorTime != null && !cursorTime.isClosed())
            	cursorTime.close();
            
            // Row _id 1 is never listed, because buildPreviews queries only _id > 1. Here it
            // receives the chosen game's time, with mode 0.
            ContentValues values = new ContentValues();
            values.put("time", gameTime);
            values.put("mode", 0);
            db.update("namegames", values, "_id = 1", null);
            
            db.close();
            
            Intent intent = new Intent();
       		intent.setClass(ADotsGameLoad.this, ADotsGame.class);
       		
       		intent.putExtra("first_name", firstNames[position]);
       		intent.putExtra("first_color", firstColors[position]);
       		intent.putExtra("first_score", firstScores[position]);
       		intent.putExtra("second_name", secondNames[position]);
       		intent.putExtra("second_color", secondColors[position]);
       		intent.putExtra("second_score", secondScores[position]);
       		
       		intent.putExtra("game_time", gameTime);
       		intent.putExtra("game_mode", gameMode);
       		
       		// The add-turn setting applies only to games saved in mode 1; every other mode is sent
       		// false.
       		if(gameMode == 1)
       			intent.putExtra("add_turn", addTurn);
       		else
       			intent.putExtra("add_turn", false);
			
       		startActivity(intent);
			onBackPressed();
			
			break;
		case R.id.button_Pre_Load:
			// Pre is enabled only while position is above 0, so this never goes negative; after
			// one step back, Next always has an entry to move to.
			position--;
            nextButton.setEnabled(true);
            if(position == 0)
            	preButton.setEnabled(false);
            showEntry(position);
			break;
		case R.id.button_Next_Load:
			// Next is enabled only while position is below count - 1, so this never passes the
			// last entry.
			position++;
            preButton.setEnabled(true);
            if(position == count - 1)
            	nextButton.setEnabled(false);
            showEntry(position);
            break;
		}
	}

	/**
	 * Reads the orientation once. In landscape, both the board's rows and columns and the
	 * display's width and height are swapped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();
        resources = appContext.getResources();
        
		Display display = getWindowManager().getDefaultDisplay(); 
		
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	    
	    if (prefs.getString("orien", "port").equals("port")) {
	    	portrait = true;
	    	boardRows = 39;
	    	boardCols = 32;
	    	screenWidth = display.getWidth();
	    	screenHeight = display.getHeight();
	    } else {
	    	portrait = false;
	    	boardRows = 32;
	    	boardCols = 39;
	    	screenWidth = display.getHeight();
	    	screenHeight = display.getWidth();
	    }
	    
	    addTurn = prefs.getBoolean(resources.getString(R.string.add_turn), false);
	}

	/**
	 * Dialog 1 is the non-cancelable delete confirmation. Dialog 2 is the indeterminate loading
	 * dialog, kept in loadDialog so onLoaded can cancel it. Any other id gives null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        
        	case 1:
	            dialog = new AlertDialog.Builder(ADotsGameLoad.this)
		            .setIcon(R.drawable.ic_menu_delete)
		            .setTitle(R.string.delete_game_dialog_title)
		            .setMessage(R.string.delete_game_dialog_msg)
		            .setPositiveButton(R.string.m_d_text_button_yes, new ConfirmDeleteListener(this))
		            .setNegativeButton(R.string.m_d_text_button_no, new CancelDeleteListener(this))
		            .setCancelable(false)
		            .create();
		            break;
            case 2:
                loadDialog = new ProgressDialog(ADotsGameLoad.this);
                loadDialog.setIcon(R.drawable.ic_menu_save);
                loadDialog.setTitle(R.string.load_game_dialog_title);
                loadDialog.setMessage(getResources().getString(R.string.load_game_dialog_msg));
                loadDialog.setIndeterminate(true);
                loadDialog.setCancelable(false);
                dialog = loadDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
	
	/**
	 * Recycles both bitmaps to release their pixel memory before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
	    boardBitmap.recycle();
	    boardBitmap = null;
	    previewBitmap.recycle();
	    previewBitmap = null;
	    previews = null;
		super.onDestroy();
	}
	
	/**
	 * Blocks until the loader thread ends, repeating the join after every interruption, so it must
	 * be called from a thread other than the loader. Then it sets count, closes the dialog, shows
	 * the controls and the entry at position; Next is enabled only when there are two or more
	 * entries.
	 */
	public final void onLoaded(){
		boolean retry = true;
		while (retry) {
            try {
            	loaderThread.join();
            	retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
		count = previews.length;
		loadDialog.cancel();
		deleteButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		preButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        
        nameView.setVisibility(View.VISIBLE);
        firstScoreView.setVisibility(View.VISIBLE);
        secondScoreView.setVisibility(View.VISIBLE);
        
        if (count > 1)
        	nextButton.setEnabled(true);
        
		showEntry(position);
	}
	/**
	 * Builds one preview per saved game. Screens 480 pixels wide or more use 15-pixel cells,
	 * 4-pixel dots and a 7-pixel offset; narrower ones use 10, 3 and 5. A 32 by 39 portrait board
	 * at 15 pixels gives a 480 by 585 bitmap.
	 */
	public final void buildPreviews() {
		int dotRadius;
		int cellSize;
		int topOffset;
		
		if (screenWidth >= 480) {
			dotRadius = 4;
			topOffset = 7;
			cellSize = 15;
		} else {
			dotRadius = 3;
			topOffset = 5;
			cellSize = 10;
		}
		
		boardBitmap = Bitmap.createBitmap(boardCols * cellSize, boardRows * cellSize, Bitmap.Config.ARGB_8888);
	    Canvas boardCanvas = new Canvas(boardBitmap);    
	    boardCanvas.drawRect(0, 0, boardCols * cellSize, boardRows * cellSize, bgPaint);
	    
	    //vertical lines
	    for (int i = 0; i < boardCols; ++i) {
	    	// Each grid line sits topOffset pixels into its cell, the same offset used for dot
	    	// centers below.
	    	boardCanvas.drawLine(i * cellSize + topOffset, 0, i * cellSize + topOffset, boardRows * cellSize, gridPaint);
	    }

	    // horizontal lines
	    for (int i = 0; i < boardRows; ++i) {
	    	boardCanvas.drawLine(0, i * cellSize + topOffset, boardCols * cellSize, i * cellSize + topOffset, gridPaint);   
	    }
	    
		// Column 0 of each row is the id that names the game's moves table, and column 1 is its
		// display name. The arrays are sized to the row count, so cursor.getPosition() indexes
		// them directly.
		db = dbHelper.getWritableDatabase();
		
		Cursor cursor = db.query("namegames", null, "_id > 1", null, null, null, null);
		previews = new Drawable[cursor.getCount()];
        gameIds = new String[cursor.getCount()];
        names = new String[cursor.getCount()];
        firstNames = new String[cursor.getCount()];
        secondNames = new String[cursor.getCount()];
        firstColors = new int[cursor.getCount()];
    	secondColors = new int[cursor.getCount()];
        firstScores = new int[cursor.getCount()];
        secondScores = new int[cursor.getCount()];
        
        
        if(cursor.moveToFirst()) {
            do {
            	Canvas previewCanvas;
            	int player, moveX, moveY;
            	
            	// Moves alternate between the two players, starting with player 1; nextPlayer
            	// decides whose move each row is.
            	boolean nextPlayer = true;
            	
            	// Defaults kept only for a game with no moves; otherwise the first two move rows
            	// supply each player's name and color.
            	int secondColor = Color.RED;
            	int firstColor = Color.BLUE;
            	String secondString = "Second";
            	String firstString = "First";
            	
            	solver.clearBoard();
            	// A new bitmap for each game, seeded with the empty grid.
            	previewBitmap = Bitmap.createBitmap(boardBitmap.getWidth(), boardBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            	previewCanvas = new Canvas(previewBitmap);
            	previewCanvas.drawBitmap(boardBitmap, 0, 0, null);
            	
            	Cursor moveCursor = db.query("game"+cursor.getString(0), null, null, null, null, null, null);
        		if(moveCursor.moveToFirst()) {
        			int i = 0;
                    do {
                    	// The i == 1 test must come before the i == 0 test. The first row sets i
                    	// to 1, so in the reverse order that same row would also overwrite the
                    	// second player's name and color.
                    	if(i == 1) {
                    		secondString = moveCursor.getString(1);
                    		secondColor = moveCursor.getInt(2);
                    		i++;
                    	}
                    	if(i == 0) {
                    		firstString = moveCursor.getString(1);
                    		firstColor = moveCursor.getInt(2);
                    		i++;
                    	}
                		moveX = moveCursor.getInt(3);
                		moveY = moveCursor.getInt(4);
                		if(nextPlayer)
                			player = 1;
                		else
                			player =2;
                		// setColor also sets the alpha, so the fixed alphas must be applied after
                		// it; the path fill always ends at 136 and the stroke at 187.
                		dotPaint.setColor(moveCursor.getInt(2));
                		pathFillPaint.setColor(moveCursor.getInt(2));
                    	pathStrokePaint.setColor(moveCursor.getInt(2));
                    	pathFillPaint.setAlpha(136);
                    	pathStrokePaint.setAlpha(187);
                    	int x, y;
                    	// Portrait maps a cell index to moveX * cellSize + topOffset + 1; cell 3
                    	// with 15-pixel cells gives 53. Landscape turns the board: x comes from
                    	// moveY and y from 31 - moveX, so with 10-pixel cells, cell (0, 2) lands
                    	// at (26, 316).
                    	if(portrait) {
                    		x = moveX * cellSize + topOffset + 1;
                    		y = moveY * cellSize + topOffset + 1;
                    	} else {
                    		x = moveY * cellSize + topOffset + 1;
                    		y = (31 - moveX) * cellSize + topOffset + 1;
                    	}
                    	previewCanvas.drawCircle(x, y, dotRadius, dotPaint);
                    	
                		// tryMove is tried first and draws the closed path in the mover's color.
                		// If it fails, tryCapture is tried and draws the path in the opponent's
                		// color. If both fail, nothing is drawn.
                		if (moveCursor.getInt(5) != 0){
                		//if the current move does capture something
                			if (this.tryMove(moveX, moveY, player)) {	
                				if (!portrait) {
                					// Applies the same turn as the dots in landscape: each path
                					// point (px, py) becomes (py, 31 - px).
                					for(int k = 0; k < pathLength; k++) {
	                					int t = pathPoints[k][0];
		                	   			pathPoints[k][0] = pathPoints[k][1];
		                	   			pathPoints[k][1] = 31 - t;
		                			}
	    						}
	                			// Starting at the last point and drawing a line to every point
	                			// closes the loop; it is drawn filled first, then outlined.
	                			Path p = new Path();
	                			p.moveTo(pathPoints[pathLength-1][0] * cellSize + topOffset + 1, 
	                					pathPoints[pathLength-1][1] * cellSize + topOffset + 1);
	                			for (int k = 0; k < pathLength; ++k) {
	                				p.lineTo(pathPoints[k][0] * cellSize + topOffset + 1, 
	                					pathPoints[k][1] * cellSize + topOffset + 1);
	    	                	}
	                			previewCanvas.drawPath(p, pathFillPaint);
	                			previewCanvas.drawPath(p, pathStrokePaint);
	                		} else if (tryCapture( moveX, moveY, player)) {
	    	                	//draw the path in the other player's color
	    	                	if(nextPlayer){
	    	                		// nextPlayer is still true while player 1's move is handled,
	    	                		// because it flips only at the end of the row.
	    	                		pathStrokePaint.setColor(secondColor);
	                    			pathFillPaint.setColor(secondColor);
	                			} else {
	                				pathStrokePaint.setColor(firstColor);
	                    			pathFillPaint.setColor(firstColor);
	                			}
	    	                	pathFillPaint.setAlpha(136);
	    	                	pathStrokePaint.setAlpha(187);
	    	                	if (!portrait) {
	    	                		for(int k = 0; k < pathLength; k++) {
			                			int t = pathPoints[k][0];
				                	   	pathPoints[k][0] = pathPoints[k][1];
				                	   	pathPoints[k][1] = 31 - t;
				                	}
			    	            }
	    	                	Path p = new Path();
	    	                	p.moveTo(pathPoints[pathLength-1][0] * cellSize + topOffset + 1, 
	    	                			pathPoints[pathLength-1][1] * cellSize + topOffset + 1);
	    	                	for (int k = 0; k < pathLength; ++k) {
	    	                		p.lineTo(pathPoints[k][0] * cellSize + topOffset + 1, 
	    	                			pathPoints[k][1] * cellSize + topOffset + 1);
	    	                	}	                	 
	    	                	previewCanvas.drawPath(p, pathFillPaint);
	    	                	previewCanvas.drawPath(p, pathStrokePaint);
	                		}
	                    }
	                	else {
	                		// A move without a ring only marks its cell, so that later captures in
	                		// the replay can see it.
	                		solver.setCell(moveX, moveY, player);
	                	}
                		if(nextPlayer){
	        				nextPlayer = false;
	        			}
	        			else{
	        				nextPlayer = true;
	        			}
                    } while(moveCursor.moveToNext());
            	} else {
            		secondString = "Second";
            		secondColor = Color.RED;
            		firstString = "First";
            		firstColor = Color.BLUE;
            	}
        		if(moveCursor != null && !moveCursor.isClosed()) {
            		moveCursor.close();
            	}
        		// Stores a copy at the same size, so the entry keeps its own bitmap while
        		// previewBitmap is replaced for the next game.
        		previews[cursor.getPosition()] = new BitmapDrawable(Bitmap.createScaledBitmap(previewBitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), true));
        		gameIds[cursor.getPosition()] = cursor.getString(0);
        		names[cursor.getPosition()] = cursor.getString(1);
        		firstNames[cursor.getPosition()] = firstString;
        		secondNames[cursor.getPosition()] = secondString;
        		firstColors[cursor.getPosition()] = firstColor;
        		secondColors[cursor.getPosition()] = secondColor;
        		// After the replay, the first player's score is the solver's count of value 2 and
        		// the second player's is its count of value 1.
        		firstScores[cursor.getPosition()] = solver.countValue(2);
        		secondScores[cursor.getPosition()] = solver.countValue(1);
        		
        	} while(cursor.moveToNext());
        }
        if(cursor != null && !cursor.isClosed()) {
    		cursor.close();
    	}
        db.close();
    
	}
	/**
	 * When placeStone returns true, copies the solver's first pathLength path points into
	 * pathPoints for drawing. When it returns false, pathPoints and pathLength are left as they
	 * were.
	 */
	private boolean tryMove(int x, int y, int player) {
		if (solver.placeStone(x, y, player)) {
			pathLength = solver.getPathLength();
			int[][] tmpPathPoints = solver.getPath();
			for (int i = 0; i < pathLength; ++i) {
				pathPoints[i][0] = tmpPathPoints[i][0];
				pathPoints[i][1] = tmpPathPoints[i][1];
			}
			return true;
		}
		return false;
	}

	/**
	 * Works like tryMove but tests with tryFlood. On success replayFound runs before the path is
	 * read, so the copied path is the solver's path after that call.
	 */
	private boolean tryCapture(int x, int y, int player) {
		if (solver.tryFlood(x, y, player)) {
			solver.replayFound();
			pathLength = solver.getPathLength();
			int[][] tmpPathPoints = solver.getPath();
			for (int i = 0; i < pathLength; ++i) {
				pathPoints[i][0] = tmpPathPoints[i][0];
				pathPoints[i][1] = tmpPathPoints[i][1];
			}
			
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Every resume rebuilds the layout, database helper, loader thread, handler and paints, so
	    // each return to this screen reloads all previews.
	    setContentView(R.layout.load_game_view);
	    dbHelper = new GameDatabaseHelper(appContext);
	    showDialog(2);
	    loaderThread = new Thread(new PreviewLoadRunnable(this));
	    loading = true;
	    loadHandler = new LoadHandler(this);	
	    blurFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
	    
	    bgPaint = new Paint();
	    bgPaint.setColor(Color.WHITE);
	    bgPaint.setStyle(Style.FILL);
	    
	    gridPaint = new Paint();
	    // The alpha is set after setColor, because setColor replaces it along with the color.
	    gridPaint.setColor(0x4C1FAE);
	    gridPaint.setAlpha(133);
	    gridPaint.setStrokeWidth(1);
	    gridPaint.setStyle(Style.STROKE);
	    
	    dotPaint = new Paint();
	    dotPaint.setMaskFilter(blurFilter);
	    dotPaint.setStyle(Style.FILL);
	   
	    pathFillPaint = new Paint();
	    pathFillPaint.setMaskFilter(blurFilter);
	    pathFillPaint.setAlpha(53);
	    pathFillPaint.setStrokeWidth(3);
	    pathFillPaint.setStyle(Style.FILL);

	    pathStrokePaint = new Paint();
	    pathStrokePaint.setMaskFilter(blurFilter);
	    pathStrokePaint.setAlpha(133);
	    pathStrokePaint.setStrokeWidth(3);
	    pathStrokePaint.setStyle(Style.STROKE);
	    // Started once the fields that it reads are set
	    loaderThread.start();

	
		switcher = (ImageSwitcher) findViewById(R.id.switcher);
        switcher.setFactory(this);
        switcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        
        // Clicks on the preview reach onClick, but they match none of its cases.
        switcher.setOnClickListener(this);
        Typeface tfLoad = Typeface.createFromAsset(appContext.getAssets(), getResources().getString(R.string.user_font));
        
        nameView = (TextView) findViewById(R.id.textview_name);
        nameView.setTypeface(tfLoad);
        firstScoreView = (TextView) findViewById(R.id.textview_first_score);
        firstScoreView.setTypeface(tfLoad);
        secondScoreView = (TextView) findViewById(R.id.textview_second_score);
        secondScoreView.setTypeface(tfLoad);
        
        deleteButton = (ImageButton) findViewById(R.id.image_button_Delete);
        deleteButton.setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.image_button_Play);
        playButton.setOnClickListener(this);
        preButton = (Button) findViewById(R.id.button_Pre_Load);
        preButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.button_Next_Load);
        nextButton.setOnClickListener(this);
        
        
        // Every resume starts at the first entry.
        position = 0;
	}
}
