package net.dorbevan;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the background at the origin, the board at the pan offset, the optional preview, then the
 * last-dot marker.
 */
final class BoardDrawer implements CanvasDrawer {

	private RenderThread renderer;
	
	BoardDrawer(RenderThread thread) {
		renderer = thread;
	}
	
	@Override
	public final void draw(Canvas canvas) {
		
		// Layer order matters: each later draw covers the earlier ones.
		canvas.drawBitmap(renderer.backBuffer, 0, 0, null);
		canvas.drawBitmap(renderer.overlayBitmap, renderer.offsetX, renderer.offsetY, null);
		
		// Chose which player color to use for rendering the preview
		if(renderer.hoverVisible) {

			final Paint ringPaint;
			final Paint linePaint;
			
			// The preview uses the colors of the player who would place the dot.
			if(renderer.playerOneTurn) {
				ringPaint = renderer.ringPaintOne;
				linePaint = renderer.linePaintOne;
			} else {
				ringPaint = renderer.ringPaintTwo;
				linePaint = renderer.linePaintTwo;
			}
			
 			// Draw a vertical and a horizontal line across the board through the previewed point
			canvas.drawLine(renderer.hoverX + renderer.offsetX, renderer.offsetY, renderer.hoverX + renderer.offsetX, renderer.offsetY + renderer.overlayBitmap.getHeight(), linePaint);
			canvas.drawLine(renderer.offsetX, renderer.hoverY + renderer.offsetY, renderer.offsetX + renderer.overlayBitmap.getWidth(), renderer.hoverY + renderer.offsetY, linePaint);
			
			// Draw a circle/dot preview to see exactly where a dot would go if the same touch is entered again
			canvas.drawCircle(renderer.hoverX + renderer.offsetX, renderer.hoverY + renderer.offsetY, renderer.dotRadius, ringPaint);
		}
		
		// Draw a circle around the last placed dot
		canvas.drawCircle(renderer.lastDotX + renderer.offsetX, renderer.lastDotY + renderer.offsetY, renderer.dotRadius * 2f, renderer.cursorPaint);
	}
}
