/*
 * Turns touches into taps, drag-selection, one-finger panning and two-finger pinch zoom, and
 * forwards the results to a RenderThread for drawing. surfaceChanged sets the game size and the
 * offset bounds that panning and zooming depend on. Scale stays between 1 and 4, and offsets are
 * kept inside bounds derived from surface size, game size, focus point and scale. ACTION_DOWN
 * schedules a 1500 ms LongPressTask, which movement of 4 pixels or more cancels. surfaceDestroyed
 * stops and joins the render thread and cancels the timer.
 */
package net.dorbevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

public class aDotsGameView extends SurfaceView implements SurfaceHolder.Callback {
	// holder and view related stuff
	private SurfaceHolder holder;
	public RenderThread renderThread;
	private Context context;
	private Resources resources;
	private boolean portrait = true;
	
	// indicate target cell selected
	boolean selecting;
	
	// for scrollableness
	boolean multiTouch;
	boolean moved;
	private int touchState;
	private float downX[];    // where fingers put down indexed by finger
	private float downY[];
	/**
	 * Position last acted on per finger; it only advances once the 4-pixel threshold is passed, so
	 * small moves add up instead of being lost.
	 */
	private float lastX[];
	private float lastY[];
	private float tempX[];
	private float tempY[];
	private float centerX;    // what part of screen in center
	private float centerY;
	public float scale;       // how zoomed in
	private float offsetX;    // how shifted
	private float offsetY;
	/**
	 * Offsets must stay within [min, max]. At scale 1, max is 0 and min is surface minus game
	 * size, e.g. width 480 and gameWidth 720 give [-240, 0]; at scale 2 with centerX 240 this
	 * widens to [-360, 120].
	 */
	private float maxOffsetX;
	private float minOffsetX;
	private float maxOffsetY;
	private float minOffsetY;
	private float gameHeight;
	private float gameWidth;
	
	// timer to trigger long press
	private LongPressTask pressTask;
	float touchX;
	float touchY;
	/**
	 * One Timer per view; once surfaceDestroyed cancels it, any further schedule call on it throws
	 * IllegalStateException.
	 */
	private Timer timer = new Timer();
	/**
	 * Both flags are reset at the start of every touch event and decide the return value of
	 * onTouchEvent.
	 */
	private boolean tapped;
	private boolean released = false;
	
	/**
	 * Ratio between the surface's reference side and 480 pixels, used to size the game area.
	 */
	private float baseScale;
	private float surfaceHeight;
	private float surfaceWidth;
	private int shortSide;
	private int longSide;
	
	public aDotsGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// a reference to context
		this.context = context;
		// register our interest in hearing about changes to our surface
		holder = getHolder();
		holder.addCallback(this);
		
		// get resources
		resources = this.context.getResources();
		
		// create a thread
		renderThread = new RenderThread(holder, context);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		selecting = false;
		moved = false;
		
		touchState = 0;
		downX = new float[2];
		downY = new float[2];
		lastX = new float[2];
		lastY = new float[2];
		tempX = new float[2];
		tempY = new float[2];
		
		scale = 1.0f;
		offsetX = 0.0f;
		offsetY = 0.0f;
	}

	/**
	 * Either axis alone can trigger it, e.g. (10,10) to (13,14) counts because dy is 4.
	 */
	private static boolean movedFarEnough(float ax, float ay, float bx, float by) {
		return Math.abs(bx - ax) >= 4.0f || Math.abs(by - ay) >= 4.0f;
	}

	/**
	 * Screen deltas are divided by scale to get game deltas. Each axis moves only if its new value
	 * stays inside bounds; otherwise that axis stays put rather than being clamped. For example,
	 * at scale 2 a 20 px drag gives dx 10, so offsetX -5 with max 0 would not move.
	 */
	private void panBy(float ax, float ay, float bx, float by) {
		float dx = (bx - ax) / scale;
		float dy = (by - ay) / scale;
		boolean scrolled = false;

		if (offsetX + dx <= maxOffsetX && offsetX + dx >= minOffsetX) {
			offsetX += dx;
			scrolled = true;
		}

		if (offsetY + dy <= maxOffsetY && offsetY + dy >= minOffsetY) {
			offsetY += dy;
			scrolled = true;
		}
		
		if (scrolled) {
			renderThread.setOffset(offsetX, offsetY);
		}
	}

	public final int getScore(int player) {
		return renderThread.getTerritory(player);
	}

	/**
	 * Resets the zoom focus to the surface center, recomputes the bounds for the new scale and
	 * clamps the offsets into them. passScale must not be zero because the bounds divide by it.
	 */
	public final void setScale(float passScale) {
		scale = passScale;
		
		centerX = surfaceWidth / 2.0f;
		centerY = surfaceHeight / 2.0f;
		renderThread.setFocus(centerX, centerY);
		
		maxOffsetX = (-centerX / scale) + centerX;
		minOffsetX = ((surfaceWidth - centerX) / scale) + centerX - gameWidth;
		maxOffsetY = (-centerY / scale) + centerY;
		minOffsetY = ((surfaceHeight - centerY) / scale) + centerY - gameHeight;
		{
			boolean scrolled = false;
			if (offsetX > maxOffsetX) {
				offsetX = maxOffsetX;
				scrolled = true;
			}
			if (offsetX < minOffsetX) {
				offsetX = minOffsetX;
				scrolled = true;
			}
			if (offsetY > maxOffsetY) {
				offsetY = maxOffsetY;
				scrolled = true;
			}
			if (offsetY < minOffsetY) {
				offsetY = minOffsetY;
				scrolled = true;
			}
			if (scrolled) {
				renderThread.setOffset(offsetX, offsetY);
			}
		}
		
		renderThread.scale = scale;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning true keeps the back key from being handled further while this view has focus.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// consume back key
			return true;
		default:
			// do nothing
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tapped = false;
		released = false;
		
		// handle motion events
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				multiTouch = false;
				selecting = false;
				moved = false;
				// A fresh task is needed for each press because a TimerTask cannot be scheduled
				// again once it has been scheduled or cancelled.
				pressTask = new LongPressTask(this, event.getX(), event.getY());
				timer.schedule(pressTask, 1500);
				downX[0] = event.getX();
				downY[0] = event.getY();
				lastX[0] = event.getX();
				lastY[0] = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				pressTask.cancel();
				// purge drops the cancelled task from the timer's queue.
				timer.purge();
				if (selecting == true) {
					  released = true;
				}
				selecting = false;
				
				// It counts as a tap only when the finger lifts within 4 px of where it went down
				// and nothing set moved in between. selecting is already false here, so onTouch
				// receives false.
				if (!movedFarEnough(downX[0], downY[0], event.getX(), event.getY()) && !moved) {
					touchX = event.getX();
					touchY = event.getY();
					
					renderThread.onTouch(touchX, touchY, selecting);
					
					tapped = true;
				}
				
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				multiTouch = true;
				moved = true;
				pressTask.cancel();
				timer.purge();
				for (int i = 0; i < 2; ++i) {
					downX[i] = event.getX(i);
					downY[i] = event.getY(i);
					lastX[i] = event.getX(i);
					lastY[i] = event.getY(i);
				}
				// The midpoint (x0+x1)/2 is turned from screen space into focus space. For
				// example, at scale 2 with centerX 240 and fingers at 100 and 300, the midpoint
				// 200 gives (200-240)/2+240 = 220.
				centerX = ((downX[0] - ((downX[0] - downX[1]) / 2.0f) - centerX) / scale) + centerX;
				centerY = ((downY[0] - ((downY[0] - downY[1]) / 2.0f) - centerY) / scale) + centerY;
				renderThread.setFocus(centerX, centerY);
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				// moved stays true, so lifting the remaining finger is not taken as a tap.
				moved = true;
				multiTouch = false;
				break;
			// Takes the same two-finger setup as the case above, except that the long-press task
			// is not cancelled here.
			case MotionEvent.ACTION_POINTER_1_DOWN:
				multiTouch = true;
				moved = true;
				for (int i = 0; i < 2; ++i) {
					downX[i] = event.getX(i);
					downY[i] = event.getY(i);
					lastX[i] = event.getX(i);
					lastY[i] = event.getY(i);
				}
				centerX = ((downX[0] - ((downX[0] - downX[1]) / 2.0f) - centerX) / scale) + centerX;
				centerY = ((downY[0] - ((downY[0] - downY[1]) / 2.0f) - centerY) / scale) + centerY;
				renderThread.setFocus(centerX, centerY);
				break;
			case MotionEvent.ACTION_POINTER_1_UP:
				moved = true;
				multiTouch = false;
				if (selecting == true) {
					  released = true;
				}
				selecting = false;
				// The remaining finger's last position moves into slot 0, so later single-finger
				// moves are measured from it.
				lastX[0] = lastX[1];
				lastY[0] = lastY[1];
				break;
			case MotionEvent.ACTION_MOVE:
				if (!multiTouch) {
					if (movedFarEnough(lastX[0], lastY[0], event.getX(), event.getY())) {
						moved = true;
						pressTask.cancel();
						timer.purge();
						// While selecting, a drag sends positions to the renderer instead of
						// panning.
						if (selecting == true) {
							  touchX = event.getX();
							  touchY = event.getY();
							  renderThread.onTouch(touchX, touchY, selecting);
						}
						else {
							panBy(lastX[0], lastY[0], event.getX(), event.getY());
						}
							
						lastX[0] = event.getX();
						lastY[0] = event.getY();
					}
				}
				else {
					if (movedFarEnough(lastX[0], lastY[0], event.getX(), event.getY()) || movedFarEnough(lastX[1], lastY[1], event.getX(1), event.getY(1))) {
						if (selecting == true) {
							// With two fingers while selecting, the second finger pans and the
							// first keeps feeding the selection.
							panBy(lastX[1], lastY[1], event.getX(1), event.getY(1));
							touchX = event.getX();
							touchY = event.getY();
							renderThread.onTouch(touchX, touchY, selecting);
						}
						else {
							float nowX1 = event.getX(0);
							float nowY1 = event.getY(0);
							float nowX2 = event.getX(1);
							float nowY2 = event.getY(1);
							float spreadX = Math.abs(nowX1 - nowX2);
							float lastSpreadX = Math.abs(lastX[0] - lastX[1]);
							float spreadY = Math.abs(nowY1 - nowY2);
							float lastSpreadY = Math.abs(lastY[0] - lastY[1]);
							// Zooming needs both fingers at least 50 px apart on both axes, now
							// and before, so the spread ratios never divide by a tiny difference.
							if (spreadX >= 50 && lastSpreadX >= 50 && spreadY >= 50 && lastSpreadY >= 50) {
								if (nowX1 != nowX2 && lastX[0] != lastX[1] &&
									nowY1 != nowY2 && lastY[0] != lastY[1]) {
									// Each ratio compares the current spread to the previous one.
									// delta is their average only when both grow or both shrink;
									// otherwise it stays 1 and nothing happens. For example, X
									// going 100 to 120 and Y going 80 to 88 gives 1.2 and 1.1, so
									// delta is 1.15.
									float dx = (nowX1 - nowX2) / (lastX[0] - lastX[1]);
									float dy = (nowY1 - nowY2) / (lastY[0] - lastY[1]);
									float delta = 1.0f;
									if (dx >= 1.0f && dy >= 1.0f) {
										delta = (dx + dy) / 2;
									}
									if (dx <= 1.0f && dy <= 1.0f) {
										delta = (dx + dy) / 2;
									}
									if (delta != 1.0f) {
										// Skipped when already at the limit in the direction of
										// change. Otherwise scale is clamped to [1, 4], e.g. 3.8
										// times 1.15 becomes 4.0.
										if ((scale != 1.0f && delta < 1.0f) || (scale != 4.0f && delta > 1.0f)) {
											boolean scrolled = false;
											if (delta < 1.0f) {
												if (scale * delta > 1.0f) {
													scale *= delta;
												}
												else {
													scale = 1.0f;
												}
											}
											else {
												if (scale * delta < 4.0f) {
													scale *= delta;
												}
												else {
													scale = 4.0f;
												}
											}
											
											maxOffsetX = (-centerX / scale) + centerX;
											minOffsetX = ((surfaceWidth - centerX) / scale) + centerX - gameWidth;
											maxOffsetY = (-centerY / scale) + centerY;
											minOffsetY = ((surfaceHeight - centerY) / scale) + centerY - gameHeight;
											// Offsets are only clamped when zooming out, because a
											// larger scale widens the allowed range and cannot
											// push the current offset outside it.
											if (delta < 1.0f) {
												if (offsetX > maxOffsetX) {
													offsetX = maxOffsetX;
													scrolled = true;
												}
												if (offsetX < minOffsetX) {
													offsetX = minOffsetX;
													scrolled = true;
												}
												if (offsetY > maxOffsetY) {
													offsetY = maxOffsetY;
													scrolled = true;
												}
												if (offsetY < minOffsetY) {
													offsetY = minOffsetY;
													scrolled = true;
												}
												if (scrolled) {
													renderThread.setOffset(offsetX, offsetY);
												}
											}
											renderThread.scale = scale;
										}
									}
								}
							}
						}

						// Both fingers' last positions advance together once either one passes the
						// threshold.
						for (int i = 0; i < 2; ++i) {
							lastX[i] = event.getX(i);
							lastY[i] = event.getY(i);
						}
					}
				}
				break;
			default:
				// do nothing
		}
		
		// Short-circuiting means super.onTouchEvent runs only after a tap, during multi-touch or
		// on a selection release; in every other case the event is consumed here.
		return (!tapped && !multiTouch && !released) || super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The game area is 720 by 860 units, oriented by the "orien" preference and scaled so that
		// the short surface side maps to 480. For example, portrait width 720 gives baseScale 1.5,
		// a game size of 1080 by 1290, and a starting offsetX of -180.
		baseScale = 1.0f;
		surfaceHeight = height;
		surfaceWidth = width;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String orien = prefs.getString("orien", "port");
		if (orien.equals("port")) {
			portrait = true;
			longSide = 860;
			shortSide = 720;
			if (surfaceWidth > 480.0f) {
				baseScale = surfaceWidth / 480.0f;
				gameHeight = longSide * baseScale;
				gameWidth = shortSide * baseScale;
			}
			else {
				// This branch divides by the inverse ratio, so both branches amount to side *
				// width / 480; width 320 gives gameWidth 480.
				baseScale = 480.0f / surfaceWidth;
				gameHeight = longSide / baseScale;
				gameWidth = shortSide / baseScale;
			}
		}
		else {
			portrait = false;
			longSide = 720;
			shortSide = 860;
			if (surfaceHeight > 480.0f) {
				baseScale = surfaceHeight / 480.0f;
				gameHeight = longSide * baseScale;
				gameWidth = shortSide * baseScale;
			}
			else {
				baseScale = 480.0f / surfaceHeight;
				gameHeight = longSide / baseScale;
				gameWidth = shortSide / baseScale;
			}
		}
		maxOffsetX = 0.0f;
		maxOffsetY = 0.0f;
		minOffsetX = surfaceWidth - gameWidth;
		minOffsetY = surfaceHeight - gameHeight;
		centerX = surfaceWidth / 2.0f;
		centerY = surfaceHeight / 2.0f;
		// Half of the allowed range, which centers the game area on the surface.
		offsetX = minOffsetX / 2.0f;
		offsetY = minOffsetY / 2.0f;
		renderThread.setOffset(offsetX, offsetY);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		renderThread.setRunning(false);
		// The next resume builds a new view with its own timer
		timer.cancel();
		
		// join blocks until the render thread ends; an interruption is swallowed and the join
		// retried, so release is reached only after the thread has finished.
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException ex) {
			}
		}
		
		renderThread.release();
	}
	
}
