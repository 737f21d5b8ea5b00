/*
 * Delete-dialog button whose click just cancels the dialog, leaving the load screen's list as it
 * is.
 */
package net.dorbevan;

import android.content.DialogInterface;

// No of the delete dialog: the saved game is kept
final class CancelDeleteListener implements DialogInterface.OnClickListener {

	private ADotsGameLoad ui;

	CancelDeleteListener(ADotsGameLoad in) {
		ui = in;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
