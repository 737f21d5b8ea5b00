/*
 * Dialog button handler that removes the game's dialog with id 55 on any click, whichever button
 * was pressed.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class CloseDialog55Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	CloseDialog55Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.removeDialog(55);
	}
}
