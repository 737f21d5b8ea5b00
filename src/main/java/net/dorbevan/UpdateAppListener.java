/*
 * Update-dialog button that clears the score and backs out of the game before launching the store
 * page, so the board is already closing when the store opens.
 */
package net.dorbevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Leaves the game and opens the app's store page
final class UpdateAppListener implements DialogInterface.OnClickListener {

	private ADotsGame game;
	
	UpdateAppListener(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Leaves the game first, then opens the store page for this package with a VIEW intent.
		game.clearScore();
		// Dialog 56 is the dialog that carries this button.
		game.removeDialog(56);
		game.onBackPressed();
		final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=" + game.getPackageName()));
		game.startActivity(intent);
	}
}
