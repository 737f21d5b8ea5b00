/*
 * On click, clears the score before removing dialog 54, then leaves through the game's back
 * action; the button id is not used.
 */
package net.dorbevan;

import android.content.DialogInterface;

// Confirm leaving game
final class LeaveGame54Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	LeaveGame54Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.clearScore();
		game.removeDialog(54);
		game.onBackPressed();
	}
}
