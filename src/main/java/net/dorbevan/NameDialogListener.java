package net.dorbevan;

import android.content.DialogInterface;

/** Name dialog response listener */
final class NameDialogListener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	NameDialogListener(ADotsGame game) {
		this.game = game;
	}
	
	/** Passes the entered name to the game */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The text is read at click time, so the latest edit is used.
		game.saveGame(game.nameEdit.getText().toString());
	}
}
