/*
 * First calls close on the game's db, then clears the score, sends "98" on the output stream,
 * removes dialog 53 and goes back.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class SubmitForfeitListener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	SubmitForfeitListener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		game.db.close();
		game.clearScore();
		final byte[] codeForfeit = "98".getBytes();  
		// A failed write is only printed, so dialog 53 is still removed and the back action still
		// runs.
		try {
			game.out.write(codeForfeit);
		} catch(Exception e) {
			e.printStackTrace();
		}
		game.removeDialog(53);
		game.onBackPressed();
	}
}
