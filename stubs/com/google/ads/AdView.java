/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt. It takes its place in
 * the game layout, loads nothing and shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Would fetch an ad; the stand-in has no service to ask. */
	public void loadAd(AdRequest request) {
	}

	/** Called when the screen pauses; nothing is running to pause. */
	public void a() {
	}
}
