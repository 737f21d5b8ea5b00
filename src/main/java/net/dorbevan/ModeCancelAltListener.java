/*
 * Keeps a reference to a game mode object and, on click, cancels the clicked dialog, which also
 * fires its cancel listener.
 */
package net.dorbevan;

import android.content.DialogInterface;

final class ModeCancelAltListener implements DialogInterface.OnClickListener {

	private aDotsGameMode mode;
	
	ModeCancelAltListener(aDotsGameMode mode) {
		this.mode = mode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
	}
}
