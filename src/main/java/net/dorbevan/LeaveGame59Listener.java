/*
 * On click, removes dialog 59 first, then clears the score and leaves through the game's back
 * action.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class LeaveGame59Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	LeaveGame59Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.removeDialog(59);
		game.clearScore();
		game.onBackPressed();
	}
}
