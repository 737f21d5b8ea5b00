package net.dorbevan;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.widget.Toast;

/**
 * Thread that locks the surface and draws each frame through a CanvasDrawer while running is true.
 * It also holds the board state, turns touches into dots and logs each move.
 */
public final class RenderThread extends Thread {

	/** Is the thread alive? Set false to kill the thread */
	private volatile boolean running;
	
	/** Set once a grid has been loaded */
	private boolean needsRedraw;
	
	/** Reference to the application context */
	private Context context;
	
	/** Cached reference to application resources */
	private Resources resources;
	
	/** SurfaceHolder for this SurfaceView used to lock the canvas for each frame render */
	private SurfaceHolder surfaceHolder;
	
	/** Background bitmap drawn at the viewport origin */
	Bitmap backBuffer;
	
	/** Board bitmap holding the dots and rings, drawn at the pan offset */
	Bitmap overlayBitmap;
	
	/** Pan offset of the board */
	float offsetX, offsetY;
	
	/** Scale factor of the rendered board image from the current zoom level */
	float scale;
	
	/** Scale and pivot currently applied to the canvas, and the pivot to use for the next scale */
	private float lastScale, pivotX, pivotY, focusX, focusY;
	
	/** Flag indicating the user has touched the board or not, and if a first touch awaits a second one */
	private boolean pendingTouch, awaitingSecondTap, ringsEnabled;
	
	/** Board position of the previewed point */
	float hoverX, hoverY;
	
	/** Coordinates of the last placed dot */
	float lastDotX, lastDotY;

	/** Stroke paints for the preview circle and the lines of each player */
	Paint ringPaintOne, ringPaintTwo, linePaintOne, linePaintTwo;

	/** Used for filling translucent colored circles (ie. dots) and rings on the board */
	private Paint fillPaintOne, fillPaintTwo, trailPaintOne, trailPaintTwo;
	
	/** Paint for the circle around the last placed dot */
	Paint cursorPaint;
	
	/** The radius of a new dot (or endpoint of a line) placed on the board, for example on touch */
	float dotRadius = 5f;
	
	/** Offset to pad the board image from its top-left edge of the viewport */
	private float gridOffset = 50f;
	
	/** Width and height of a square cell on the game board "grid" */
	private float cellSize = 20f;
	
	/** Flag indicating whether or not the touch preview should be rendered */
	public boolean hoverVisible = false;
	
	/** The player names and colors */
	private String playerOneName, playerTwoName;
	private int playerOneColor, playerTwoColor;
    
    /** Board cells: 0 empty, 1 player one, 2 player two */
    private int[][] grid;
    
    /** Helper object for determining various aspects of the game board state */
    private BoardSolver board;
    
    /** Cells of the last ring found */
    private int[][] chainCells = new int[1000][2];
    
    /** True while it is player one's turn */
    boolean playerOneTurn;
    
    /** Number of cells stored in chainCells */
    private int chainLength;

    /** Selected game mode */
    private int gameMode;
    
    /** False when the board is drawn rotated */
    private boolean normalOrientation = true;
    
    /** Flag indicating if an extra turn is allowed after a ring is made */
    private boolean allowExtraTurn = false;
    
    /** Flag indicating whether or not the game has been paused */
    private boolean paused = false;
    
    /** Convenience pointer to the board drawer */
    private CanvasDrawer drawer;
    
    /** Filters to draw translucent and glowing or transparent lines */
    private MaskFilter glowFilter, softFilter;
    
    /** SQLite helper and database used to log the moves */
    private GameDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    
    /** True when this side plays first: a network game takes touches while playerOneTurn equals it */
    private boolean localFirst;
    
    /** Grid cell of the last touch */
    private int cursorRow, cursorCol;

    /**
     * Opens a writable database straight away. Call release() to close it and free the bitmaps.
     */
    public RenderThread(SurfaceHolder surfaceHolder, Context context) {
		// Save references to the surface holder and application context.
		super();
		board = new BoardSolver();
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		running = false;
		needsRedraw = false;
		resources = this.context.getResources();
		
		// Panning and zooming variables default to zero and no scaling
		offsetX = 0f;
		offsetY = 0f;
		scale = 1f;
		lastScale = 1f;
		pivotX = 0f;
		pivotY = 0f;
		
		pendingTouch = false;
		awaitingSecondTap = false;
		ringsEnabled = false;
		
		// Coordinates of the touch preview, off the board at first
		hoverX = -10f;
		hoverY = -10f;
		
		// Grid row and column for touched cell
		cursorRow = -1;
		cursorCol = -1;
		
		// Last placed dot
		lastDotX = -10f;
		lastDotY = -10f;

		// Initialize the grid to empty
		grid = new int[32][39];
		// The grid is 32 rows by 39 columns. These bounds are repeated as literals throughout this
		// class, and the rotated mapping uses 31, the last row.
		for(int x = 0; x < 32; x++)
			for(int y = 0; y < 39; y++)
				grid[x][y] = 0;
		
		// Player one moves first
		playerOneTurn = true;
		
        // Setup blur filters
        glowFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);
        softFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
        
        cursorPaint = new Paint();
        cursorPaint.setColor(resources.getColor(R.color.fiolet));
        cursorPaint.setMaskFilter(softFilter);
        cursorPaint.setAlpha(0x88);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setStyle(Paint.Style.STROKE);
        
        drawer = new BoardDrawer(this);
        
		dbHelper = new GameDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
			
        // 1x1 placeholders, so draw() and release() have bitmaps to use before setupBoard()
        // replaces them.
        backBuffer = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        overlayBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	}
    
	/**
	 * Call this only after the render loop has stopped, because both bitmap fields are null
	 * afterwards.
	 */
	public final void release() {
		database.close();
		
        overlayBitmap.recycle();
        overlayBitmap = null;
        
        backBuffer.recycle();
        backBuffer = null;
	}
	
    /**
     * Handles a touch on the board: the first touch previews a point, a second touch on the same point places a dot.
     * 
     * @param evtX Horizontal position of the touch event on screen
     * @param evtY Vertical position of the touch event on screen
     * @param pending When true, only the preview is updated
     */
	public final void onTouch(float evtX, float evtY, boolean pending) {
		
		// Ignore the touch unless the current player may move
		if(!(gameMode == 1 || (gameMode == 2 && playerOneTurn) || (playerOneTurn == localFirst && !paused))) {
			
			// Only a paused game, or the opponent's turn in mode 3, shows a message. Other refused
			// touches are dropped silently.
			if(paused) // Game has been paused
				Toast.makeText(context, resources.getString(R.string.game_paused), Toast.LENGTH_SHORT).show();
			else if(gameMode == 3 && playerOneTurn != localFirst)
				Toast.makeText(context, resources.getString(R.string.opponent_turn), Toast.LENGTH_SHORT).show();
				
			return;
		}
		
		// Undo the canvas zoom around the pivot, remove the pan and grid offset, then round to the
		// nearest cell. Example: lastScale 2, pivot 100, offset 0, gridOffset 50, cellSize 20,
		// evtX 190 gives (190-100)/2+100 = 145, then (145-50)/20 = 4.75, which rounds to 5.
		final int xOfs = Math.round((((evtX - pivotX) / (lastScale) + pivotX - offsetX) - gridOffset) / cellSize);
		final int yOfs = Math.round((((evtY - pivotY) / (lastScale) + pivotY - offsetY) - gridOffset) / cellSize);
		
		if(normalOrientation) {
			cursorRow = xOfs;
			cursorCol = yOfs;
		} else {
			// On the rotated board, screen y counts rows from the bottom, so yOfs 0 becomes row
			// 31.
			cursorRow = 31 - yOfs;
			cursorCol = xOfs;
		}
		
		// A touch outside the grid or on an occupied cell leaves the preview and the second-tap
		// state unchanged.
		if(cursorRow < 0 || cursorCol < 0 || cursorRow >= 32 || cursorCol >= 39)
			return; // Out of bounds, return immediately
		if(grid[cursorRow][cursorCol] != 0)
			return; // Cell already occupied, ignore touch
		
		// Board position of the touched point
		final float startX = xOfs * cellSize + gridOffset;
		final float startY = yOfs * cellSize + gridOffset;
		
		// A dot is placed only by a non-pending touch that arrives after a preview already exists.
		final boolean processNow = (awaitingSecondTap && !pending);
		
		// A first touch, or a pending one such as the timer's, only moves the preview and arms the
		// second tap.
		if(!processNow) {
			hoverX = startX;
			hoverY = startY;
			hoverVisible = true;
			awaitingSecondTap = true;
			return;
		}
		
		// Exact float equality holds here because both sides come from the same integer-cell
		// formula.
		if(startX == hoverX && startY == hoverY) {
			// Only place a dot if the user touches it a 2nd time in the same place
			placeDot(cursorRow, cursorCol);
		} else {
			// A touch on a different cell moves the preview and stays armed, so the next touch
			// there places the dot.
			hoverX = startX;
			hoverY = startY;
			hoverVisible = true;
		}
	}
	
	/**
	 * Draws the dot into overlayBitmap and marks the grid with 1 or 2. It then tries a ring, then
	 * a capture, logs the move and passes the turn. Call setPlayers() first, because the paints
	 * are null until then.
	 */
	public final void placeDot(final int row, final int col) {

		hoverVisible = false;
		
		final String name;
		final int color;
		final Paint fillPaint, linePaint, trailPaint;
		if(playerOneTurn) {
			fillPaint = fillPaintOne;
			linePaint = linePaintOne;
			trailPaint = trailPaintOne;
			name = playerOneName;
			color = playerOneColor;
		} else {
			fillPaint = fillPaintTwo;
			linePaint = linePaintTwo;
			trailPaint = trailPaintTwo;
			name = playerTwoName;
			color = playerTwoColor;
		}
		
		final float dotX, dotY;
		if(normalOrientation) {
			// Example: row 3, col 4, cellSize 20, gridOffset 50 gives (110, 130).
			dotX = row * cellSize + gridOffset;
			dotY = col * cellSize + gridOffset;
		} else {
			// Inverse of the rotated touch mapping: row 31 is drawn at y = gridOffset.
			dotX = col * cellSize + gridOffset;
			dotY = (31 - row) * cellSize + gridOffset;
		}
		
		final Canvas pathsCanvas = new Canvas(overlayBitmap);
		pathsCanvas.drawCircle(dotX, dotY, dotRadius, fillPaint);
		
		lastDotX = dotX;
		lastDotY = dotY;
		awaitingSecondTap = false;
		
		// Must be set before applyPlacement(), which reads the player value back from this cell.
		if(playerOneTurn)
			grid[row][col] = 1;
		else
			grid[row][col] = 2;
		
		int ring = 0;
		
		// The new dot closed a ring
		if(applyPlacement(row, col)) {
			
			// Map the path cells to the rotated board
			if(!normalOrientation) {
				// Maps path cells to screen axes the same way as dots: (r, c) becomes (c, 31 - r),
				// so (31, 5) becomes (5, 0).
				for(int q = 0; q < chainLength; q++) {
					final int tmp = chainCells[q][0];
					chainCells[q][0] = chainCells[q][1];
					chainCells[q][1] = 31 - tmp;
				}
			}
			
			// Convert path into lines and draw it filled, then outlined
			Path path = new Path();
			// Starting at the last cell lets the loop's final line close the outline. This needs
			// chainLength of at least 1.
			path.moveTo(chainCells[chainLength - 1][0] * cellSize + gridOffset, chainCells[chainLength - 1][1] * cellSize + gridOffset);
			for(int q = 0; q < chainLength; q++)
				path.lineTo(chainCells[q][0] * cellSize + gridOffset, chainCells[q][1] * cellSize + gridOffset);
			// Translucent fill first, then the outline stroked on top.
			pathsCanvas.drawPath(path, trailPaint);
			pathsCanvas.drawPath(path, linePaint);
			
			// This flip is undone by the unconditional flip at the end, so the same player moves
			// again.
			if(allowExtraTurn)
				playerOneTurn = !playerOneTurn;
			
			ring = 1;
		} else if(applyCapture(row, col)) {

			// Draw the found ring in the opponent's colors
			final Paint opponentLinePaint;
			final Paint opponentTrailPaint;
			if(!playerOneTurn) {
				opponentLinePaint = linePaintOne;
				opponentTrailPaint = trailPaintOne;
			} else {
				opponentLinePaint = linePaintTwo;
				opponentTrailPaint = trailPaintTwo;
			}
			
			if(!normalOrientation) {
				for(int q = 0; q < chainLength; q++) {
					final int tmp = chainCells[q][0];
					chainCells[q][0] = chainCells[q][1];
					chainCells[q][1] = 31 - tmp;
				}
			}
			
			Path path = new Path();
			path.moveTo(chainCells[chainLength - 1][0] * cellSize + gridOffset, chainCells[chainLength - 1][1] * cellSize + gridOffset);
			for(int q = 0; q < chainLength; q++)
				path.lineTo(chainCells[q][0] * cellSize + gridOffset, chainCells[q][1] * cellSize + gridOffset);
			pathsCanvas.drawPath(path, opponentTrailPaint);
			pathsCanvas.drawPath(path, opponentLinePaint);
			
			// Unlike a closed ring, a capture never grants an extra turn.
			ring = 1;
		}
		
		// One row per move. pointx and pointy hold the grid row and column, independent of
		// orientation.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("color", color);
		values.put("pointx", row);
		values.put("pointy", col);
		if(ring == 1)
			values.put("ring", 1);
		else
			values.put("ring", 0);
		database.insert("goestemp", null, values);
		
		// The turn flips only after logging, so the row records the mover's name and color.
		playerOneTurn = !playerOneTurn;
	}
	
	/**
	 * backBuffer is width wide and height high. needsRedraw is cleared here and set again only
	 * by loadGrid().
	 */
	public final void setupBoard(int height, int width, boolean portrait, float radius, float offset, float cellSize, Bitmap boardBitmap, boolean extraTurn, float lastDotX, float lastDotY) {
		
		needsRedraw = false;
		normalOrientation = portrait;
		allowExtraTurn = extraTurn;
		backBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		overlayBitmap = boardBitmap.copy(boardBitmap.getConfig(), true);
		dotRadius = radius;
		gridOffset = offset;
		this.cellSize = cellSize;
		this.lastDotX = lastDotX;
		this.lastDotY = lastDotY;
	}
	
	public final void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * Builds four paints per player. Must run before any dot is placed or a preview is drawn.
	 * first chooses who moves first.
	 */
	public final void setPlayers(boolean first, String playerOne, String playerTwo, int colorOne, int colorTwo, int gameMode, boolean localFirst) {

        // Initialize the paints used to render each player's dots and rings
        playerOneName = playerOne;
        playerOneColor = colorOne;
        
        // The glow paint draws the preview circle. Line and trail paints draw dots and ring
        // outlines.
        ringPaintOne = new Paint();
        ringPaintOne.setColor(playerOneColor);
        ringPaintOne.setMaskFilter(glowFilter);
        ringPaintOne.setAlpha(0xbb);
        ringPaintOne.setStyle(Paint.Style.STROKE);
        
        fillPaintOne = new Paint();
        fillPaintOne.setColor(playerOneColor);
        fillPaintOne.setMaskFilter(softFilter);
		fillPaintOne.setStyle(Paint.Style.FILL);
        
        linePaintOne = new Paint();
        linePaintOne.setColor(playerOneColor);
        linePaintOne.setMaskFilter(softFilter);
        linePaintOne.setAlpha(0xbb);
        linePaintOne.setStrokeWidth(3f);
        linePaintOne.setStyle(Paint.Style.STROKE);
        
        trailPaintOne = new Paint();
        trailPaintOne.setColor(playerOneColor);
        trailPaintOne.setMaskFilter(softFilter);
        trailPaintOne.setAlpha(0x88);
        trailPaintOne.setStrokeWidth(3f);
        trailPaintOne.setStyle(Paint.Style.FILL);

        playerTwoName = playerTwo;
        playerTwoColor = colorTwo;
        
        ringPaintTwo = new Paint();
        ringPaintTwo.setColor(playerTwoColor);
        ringPaintTwo.setMaskFilter(glowFilter);
        ringPaintTwo.setAlpha(0xbb);
        ringPaintTwo.setStyle(Paint.Style.STROKE);
        
        fillPaintTwo = new Paint();
        fillPaintTwo.setColor(playerTwoColor);
        fillPaintTwo.setMaskFilter(softFilter);
		fillPaintTwo.setStyle(Paint.Style.FILL);
        
        linePaintTwo = new Paint();
        linePaintTwo.setColor(playerTwoColor);
        linePaintTwo.setMaskFilter(softFilter);
        linePaintTwo.setAlpha(0xbb);
        linePaintTwo.setStrokeWidth(3f);
        linePaintTwo.setStyle(Paint.Style.STROKE);
		
        trailPaintTwo = new Paint();
        trailPaintTwo.setColor(playerTwoColor);
        trailPaintTwo.setMaskFilter(softFilter);
        trailPaintTwo.setAlpha(0x88);
        trailPaintTwo.setStrokeWidth(3f);
        trailPaintTwo.setStyle(Paint.Style.FILL);
		
		this.playerOneTurn = first;
		
		this.gameMode = gameMode;
		this.localFirst = localFirst;
	}
	
	/**
	 * gridset must be at least 32 by 39. Its values are copied into grid before the solver is
	 * loaded.
	 */
	public final void loadGrid(final int[][] gridset) {
		for(int q = 0; q < 32; q++) {
			for(int w = 0; w < 39; w++)
				grid[q][w] = gridset[q][w];
		}
		board.loadBoard(grid);
		needsRedraw = true;
    }
	
    /**
	 * Checks whether the new dot closes a ring; if so copies the updated board and the ring's cells.
	 *
	 * @param x0 Horizontal position of the last cell
	 * @param y0 Vertical position of the last cell
	 * @return True if an enclosing path was found, false otherwise
     */
    private boolean applyPlacement(int x0, int y0) {
        
		// The player value that placeDot() has just written.
		final int type = grid[x0][y0];
		
		if(board.placeStone(x0, y0, type)) {
			
			// Path found, grab point set and the new board state
            int[][] updatedBoard = board.getBoard();

            for(int q = 0; q < 32; q++) {
            	for(int w = 0; w < 39; w++)
            		grid[q][w] = updatedBoard[q][w];
            }
            
			// chainCells has room for 1000 cells.
			chainLength = board.getPathLength();
			
			final int[][] path = board.getPath();
			for(int w = 0; w < chainLength; w++) {
				chainCells[w][0] = path[w][0];
				chainCells[w][1] = path[w][1];
			}
			
	    	return true;
        }
    	
    	return false;
    }

    /**
	 * Checks for a ring around the new dot; if one is found applies it and copies the updated board and the ring's cells.
	 * 
	 * @param x0 Horizontal position of the end cell
	 * @param y0 Vertical position of the end cell
	 * @return True if an enclosing path was found, false otherwise
     */
    private boolean applyCapture(int x0, int y0) {
            
		final int type = grid[x0][y0];
		
		// replayFound() must run before getBoard(), so the copied board includes the capture.
		if(board.tryFlood(x0, y0, type)) {
        		
    		// Path found, apply it and copy the updated board
    		board.replayFound();
    		int[][] updatedBoard = board.getBoard();
    		
    		for(int q = 0; q < 32; q++) {
    			for(int w = 0; w < 39; w++)
    				grid[q][w] = updatedBoard[q][w];
    		}
    		
			chainLength = board.getPathLength();
			
			final int[][] path = board.getPath();
			for(int w = 0; w < chainLength; w++) {
				chainCells[w][0] = path[w][0];
				chainCells[w][1] = path[w][1];
			}
    		
	    	return true;
        }
    	
    	return false;
    }
    
    /**
     * Only stored. run() uses it as the pivot the next time the scale changes.
     */
    public final void setFocus(float focusX, float focusY) {
		this.focusX = focusX;
		this.focusY = focusY;
	}
    
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    public final void setOffset(final float x, final float y) {
        offsetX = x;
        offsetY = y;
    }
    
    /**
     * Counts cells holding the value player.
     */
    public final int getTerritory(int player) {
    	return board.countValue(player);
    }
    
    public final boolean isPlayerOneTurn() {
    	return playerOneTurn;
    }
    
    /**
     * Places at the last touched cell without the second-tap check, if that cell is on the board
     * and empty. True when a dot was placed.
     */
    public final boolean placeAtCursor() {
    	if(cursorRow < 0 || cursorCol < 0 || cursorRow >= 32 || cursorCol >= 39 || grid[cursorRow][cursorCol] != 0)
    		return false;
    	placeDot(cursorRow, cursorCol);
    	return true;
    }
    
    /**
     * A failed draw skips only that frame, and a locked canvas is still posted in the finally
     * block.
     */
    @Override
    public final void run() {
		Canvas pathsBoardCanvas;
		while(running) {
			pathsBoardCanvas = null;
			
			try {
				pathsBoardCanvas = surfaceHolder.lockCanvas();
				synchronized(surfaceHolder) {
					// Each locked canvas starts unscaled, so the zoom is applied to every frame.
					pathsBoardCanvas.scale(lastScale, lastScale, pivotX, pivotY);
					drawer.draw(pathsBoardCanvas);
				}
			} catch(Exception e) {
				// Skip this frame
			} finally {
				if(pathsBoardCanvas != null) {
					
					surfaceHolder.unlockCanvasAndPost(pathsBoardCanvas);
					
					// lastScale and pivotX/pivotY are what onTouch() uses to map touches back and
					// the next frame is drawn with, so they change together.
					final float newScale = scale;
					final float newpivotX = focusX;
					final float newpivotY = focusY;
					if(lastScale != newScale) {
						lastScale = newScale;
						pivotX = newpivotX;
						pivotY = newpivotY;
					}
				}
			}
		}
	}
}
