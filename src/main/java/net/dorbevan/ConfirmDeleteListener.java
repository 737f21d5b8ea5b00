/*
 * Delete-dialog button that removes the saved game at the load screen's current position, read
 * when the button is clicked.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private ADotsGameLoad ui;
	
	ConfirmDeleteListener(ADotsGameLoad in) {
		ui = in;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Yes of the delete dialog: deletes the entry at ui.position.
		ui.deleteGame(ui.position);
	}
}
