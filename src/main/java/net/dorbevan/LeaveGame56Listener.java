/*
 * On click, clears the score, removes dialog 56 and then leaves the game through its back action.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class LeaveGame56Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	LeaveGame56Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.clearScore();
		game.removeDialog(56);
		game.onBackPressed();
	}
}
