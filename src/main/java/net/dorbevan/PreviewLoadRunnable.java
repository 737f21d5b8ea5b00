/*
 * Builds the saved-game previews away from the load handler, then ends loading and posts an empty
 * message to that handler.
 */
package net.dorbevan;

final class PreviewLoadRunnable implements Runnable {
	private ADotsGameLoad ui;
	
	PreviewLoadRunnable(ADotsGameLoad in) {
		ui = in;
	}

	@Override
	public final void run() {
		// loop while loading
		while (ui.loading) {
			ui.buildPreviews();
			ui.stopLoading();
			
			// send a message to the frontend
			ui.loadHandler.sendMessage(ui.loadHandler.obtainMessage());
		}
	}
}
