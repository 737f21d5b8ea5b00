package net.dorbevan;

final class GameLoopRunnable implements Runnable {
	private ADotsGameLoad ui;
	
	GameLoopRunnable(ADotsGameLoad in) {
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
