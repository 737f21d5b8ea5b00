/*
 * Draws a button as a rounded gradient rectangle with a filled colour dot in its middle, covered
 * by a second, translucent gradient while the button is not enabled. The constructor reads sizes
 * from styled attributes and builds both rectangles once. setPointColor changes the dot colour and
 * the enabled state and asks for a redraw, and onDraw paints from those fields. onMeasure takes
 * the size the parent gives, which moves the dot centre, while the rectangles keep the bounds
 * built from the attributes.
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
import android.view.View;
import android.widget.Button;

public class SetPointButton extends Button {

	private int height;
	private int width;
	private int color;
	private float cornerRadius;
	private boolean enabledState;
	private Rect bounds;
	private GradientDrawable nRectangle;
	private GradientDrawable dRectangle;
	private static final int defaultBorderColor = Color.rgb(0x31, 0x31, 0x31);
	private static final int blackColor = Color.BLACK;
	private static final int nColors[] = {0xffdddddd, 0xffaaaaaa, 0xff969696};
	private static final int dColors[] = {0xaa969696, 0xaa696969, 0xaa323232};

	public SetPointButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		color = Color.BLUE;

		// Attribute index 1 gives the height and index 0 the width, both 50 when absent; index 2
		// gives the corner radius, default 0.1.
		TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.circleAttrs);
		height = (int) attributes.getDimension(1, 50f);
		width = (int) attributes.getDimension(0, 50f);
		cornerRadius = attributes.getDimension(2, 0.1f);
		// The button starts disabled, so the shading rectangle is drawn until setPointColor
		// enables it.
		enabledState = false;
		setEnabled(enabledState);

		bounds = new Rect(0, 0, width, height);

		nRectangle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
		nRectangle.setShape(GradientDrawable.RECTANGLE);
		nRectangle.setStroke(1, blackColor);
		nRectangle.setGradientRadius(25);
		nRectangle.setBounds(bounds);
		nRectangle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// All eight radii are the same, giving four equal rounded corners.
		nRectangle.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

    	dRectangle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, dColors);
    	dRectangle.setShape(GradientDrawable.RECTANGLE);
    	dRectangle.setStroke(1, blackColor);
    	dRectangle.setGradientRadius(25);
    	dRectangle.setBounds(bounds);
    	dRectangle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	dRectangle.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
	}


	public final void setPointColor(int newColor, boolean enabled) {
		enabledState = enabled;
		setEnabled(enabledState);
		color = newColor;
		// invalidate makes onDraw run again with the new colour and state.
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Paint p = new Paint();

		nRectangle.draw(canvas);

		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		// The dot has a fixed radius of 10 and is centred on the measured size, for example at
		// (40, 25) for an 80 by 50 view.
		canvas.drawCircle(width/2, height/2, 10f, p);

		// Shade the button when it is disabled
		if ( !enabledState )
			dRectangle.draw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthSpec, int heightSpec) {
		height = View.MeasureSpec.getSize(heightSpec);
		width = View.MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(width, height);
	}
}
