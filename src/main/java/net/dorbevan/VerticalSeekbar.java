/*
 * Draws and drives a vertical slider: a dark track, fixed text labels at both ends and a gradient
 * thumb whose vertical offset grows with the progress. onMeasure sets unitScale, the pixels per
 * progress unit. Both onDraw (progress to position) and onTouchEvent (position to progress) use
 * it, so touch handling depends on a measure pass having run. Touches set progressValue from the
 * finger's y, and clampAndApply keeps it within 0..maxProgress before passing it to
 * SeekBar.setProgress.
 */
package net.dorbevan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class VerticalSeekbar extends SeekBar {

	private int progressValue;
	private int maxProgress;
	private float unitScale;
	private int viewHeight;
	private int viewWidth;
	private float trackInset;
	private float cornerRadius;
	private GradientDrawable topRectangle;
	private Rect bounds;
	private Paint textPaint;

	private static final int trackColor = Color.rgb(0x31, 0x31, 0x31);
	private static final int blackColor = Color.BLACK;

	public VerticalSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attribute index 2 is the starting progress (default 0), index 1 the maximum (default
		// 100) and index 0 the width (default 40).
		TypedArray progressAttrs = context.obtainStyledAttributes(attrs, AttrIds.progressAttrs);
		progressValue = progressAttrs.getInteger(2, 0);
		maxProgress = progressAttrs.getInteger(1, 100);
		viewWidth = (int) progressAttrs.getDimension(0, 40f);

		// With the default width 40, the inset is 10, the corner radius 5 and the thumb 40 by 20;
		// these stay as set here even when onMeasure later changes viewWidth.
		trackInset = viewWidth/4f;
		cornerRadius = viewWidth/8f;

		bounds = new Rect(0, 0, viewWidth, viewWidth/2);

		int topColors[] = {0xffdddddd, 0xff969696, 0xff696969};

		topRectangle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, topColors);
		topRectangle.setShape(GradientDrawable.RECTANGLE);
		topRectangle.setStroke(1, blackColor);
		topRectangle.setGradientRadius(viewWidth/2);
		topRectangle.setBounds(bounds);
		topRectangle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		topRectangle.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

		textPaint = new Paint();
		textPaint.setTextSize(15f);
		textPaint.setStrokeWidth(1f);
		textPaint.setColor(trackColor);
		textPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Callers pass progressValue itself, so only the out-of-range cases need to reassign it; for
	 * example 130 with maxProgress 100 becomes 100, and -5 becomes 0.
	 */
	private synchronized void clampAndApply(int progress) {
		if ( progress < 0 )
			progressValue = 0;

		if ( progress > maxProgress )
			progressValue = maxProgress;

		setProgress(progressValue);
	}

	/**
	 * Unlike touch input, this path stores the value as given without clamping.
	 */
	public final void setProgressValue(int progress) {
		progressValue = progress;
		setProgress(progressValue);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Paint p = new Paint();

		p.setColor(trackColor);
		p.setStyle(Paint.Style.FILL);
		// With width 40 the track runs from x 25 to 35 and from y 10 to the height minus 10.
		canvas.drawRect(viewWidth-trackInset-cornerRadius, trackInset, viewWidth-cornerRadius, viewHeight-trackInset, p);

		textPaint.setTextSize(15f);
		canvas.drawText( "x", 0f, 14f, textPaint );
		canvas.drawText( "x", 0f, viewHeight-6, textPaint );
		textPaint.setTextSize(23f);
		canvas.drawText( "1", 10f, 18f, textPaint );
		canvas.drawText( "4", 10f, viewHeight-2, textPaint );

		float thumbPos = unitScale*progressValue;
		canvas.save();
		canvas.translate(0f, thumbPos);
		topRectangle.draw(canvas);
		canvas.restore();
	}

	@Override
	protected synchronized void onMeasure(int widthSpec, int heightSpec) {
		viewHeight = View.MeasureSpec.getSize(heightSpec);
		viewWidth = View.MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(viewWidth, viewHeight);

		// The travel is the height minus half the width: height 420, width 40 and max 100 give
		// (420-20)/100 = 4 pixels per unit.
		unitScale = (float)(viewHeight-viewWidth/2)/maxProgress;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch at y 200 with unitScale 4 gives progress 50.
				progressValue = (int) (event.getY()/unitScale);
				clampAndApply(progressValue);
				break;
			case MotionEvent.ACTION_MOVE:
				progressValue = (int) (event.getY()/unitScale);
				clampAndApply(progressValue);
				break;
			default:
				break;
		}

		// Returning true consumes every touch event, including those ignored by the switch.
		return true;
	}
}
