/*
 * Clears the score, sends the bytes of "14" on the game's output stream, removes dialog 58 and
 * resets the board.
 */
package net.dorbevan;

import android.content.DialogInterface;

// Send code 14 and reset the board
final class SendCode14Listener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	SendCode14Listener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.clearScore();
		final byte[] code = "14".getBytes();  
		// A failed write is only printed; the dialog is still removed and the board still reset.
		try {
			game.out.write(code);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		game.removeDialog(58);
		game.resetBoard();
	}
}
