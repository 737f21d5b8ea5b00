/*
 * Time-up dialog button that keeps the same game running with no further countdown.
 */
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
		// The game goes on untimed, and timeView is hidden and stays hidden.
		game.playUntimed();
		game.removeEndGameDialog();
		game.timeView.setVisibility(View.INVISIBLE);
	}
}
