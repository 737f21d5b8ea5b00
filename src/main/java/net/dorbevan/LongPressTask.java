/*
 * Fires on the timer's own thread once a press has been held long enough. All of the work is
 * posted to the view, so the selection flags, the renderer call and the stored point are set on
 * the UI thread, in that order.
 */
package net.dorbevan;

import java.util.TimerTask;

/**
 * Marks the view as selecting and passes the touch as pending, so only the preview moves.
 */
final class LongPressTask extends TimerTask {

	private aDotsGameView view;
	/**
	 * Screen coordinates of the original press, kept for the delayed callback.
	 */
	private float startX, startY;
	
	public LongPressTask(aDotsGameView view, float startX, float startY) {
		this.view = view;
		this.startX = startX;
		this.startY = startY;
	}
	
	@Override
	public final void run() {
		// The renderer may show a toast, which needs the main thread's looper.
		view.post(new Runnable() {
			public void run() {
				view.selecting = true;
				view.moved = true;
				view.renderThread.onTouch(startX, startY, view.selecting);
				
				view.touchX = startX;
				view.touchY = startY;
			}
		});
	}
}
