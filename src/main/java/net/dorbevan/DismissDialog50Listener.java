/*
 * Dialog button handler that removes the game's dialog with id 50; the clicked dialog and the
 * button id are not used.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class DismissDialog50Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	DismissDialog50Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
    	game.removeDialog(50);
	}
}
