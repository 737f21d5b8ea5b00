/*
 * Clears the score, sends the bytes of "15" on the game's output stream, removes dialog 58 and
 * leaves through the back action.
 */
package net.dorbevan;

import android.content.DialogInterface;

// Send code 15 and leave the game
final class SendCode15Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	SendCode15Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.clearScore();
		final byte[] code = "15".getBytes();  
		// A failed write is only printed, so the dialog is still removed and leaving still
		// happens.
		try {
			game.out.write(code);
		} catch(Exception e) {
			e.printStackTrace();
		}
		game.removeDialog(58);
		game.onBackPressed();
	}
}
