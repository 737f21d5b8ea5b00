/*
 * Keeps a reference to a game mode object; any click cancels the dialog whose button was pressed.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class ModeCancelListener implements DialogInterface.OnClickListener {

	private aDotsGameMode mode;
	
	ModeCancelListener(aDotsGameMode mode) {
		this.mode = mode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
