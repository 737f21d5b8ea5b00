/*
 * Confirms leaving the game: removes dialog 60, then clears the score, then leaves through the
 * game's back action, in that order.
 */
package net.dorbevan;

import android.content.DialogInterface;

// Confirms leaving the game
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	ExitConfirmListener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.removeDialog(60);
		game.clearScore();
		game.onBackPressed();
	}
}
