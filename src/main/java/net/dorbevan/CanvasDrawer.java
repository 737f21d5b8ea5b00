/*
 * Declares a single drawing step that paints one frame onto the canvas it is given.
 */
package net.dorbevan;

import android.graphics.Canvas;

interface CanvasDrawer {
	public abstract void draw(Canvas canvas);
}
