/*
 * Drawing the board happens on whichever thread runs this; the handler message is the only signal
 * that reaches the UI side.
 */
package net.dorbevan;

/**
 * Draws the board from the move log, ends the load and posts an empty message, on which the UI
 * handler sets up the views.
 */
final class BoardLoadRunnable implements Runnable {

	private ADotsGame game;
	
	BoardLoadRunnable(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void run() {
		// Runs at most once, because the body clears loadingGame.
		while(game.loadingGame) {
            game.drawBoard();
            game.loadingGame = false;
            
            // Post an empty message to the handler
            game.uiHandler.sendMessage(game.uiHandler.obtainMessage());
		}
	}
}
