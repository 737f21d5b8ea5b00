package net.dorbevan;

/**
 * Each array lists framework attribute ids in the order its comment gives.
 */
public final class AttrIds {
	
	// Attributes: width, height, radius
	public static final int[] circleAttrs = new int[] { 
			android.R.attr.layout_width,
			android.R.attr.layout_height,
    		android.R.attr.radius };

	// Attributes: width, max, progress
	public static final int[] progressAttrs = new int[] {
			android.R.attr.layout_width,
			android.R.attr.max,
			android.R.attr.progress };
}
