package net.dorbevan;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	private ADotsGameLoad ui;
	
	DialogClickListener(ADotsGameLoad in) {
		ui = in;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Every button opens the entry at ui.position, whichever was pressed.
		ADotsGameLoad.showEntryFor(ui, ui.position);
	}
}
