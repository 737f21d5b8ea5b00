package net.dorbevan;

import android.content.DialogInterface;
import android.view.View;

final class PlayUntimedListener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	PlayUntimedListener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Resets the score, then hides timeView, which stays hidden.
		game.removedScore();
		game.gAlertShown();
		game.timeView.setVisibility(View.INVISIBLE);
	}
}
