package net.dorbevan;

/**
 * Spins without pausing, posting an empty message each pass, until loadingGame turns false.
 */
final class GameLoopRunnable2 implements Runnable {

	private ADotsGame game;
	
	GameLoopRunnable2(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void run() {
		while(game.loadingGame) {
            game.drawBoard();
            game.loadingGame = false;
            
            // Post an empty message to the handler
            game.uiHandler.sendMessage(game.uiHandler.obtainMessage());
		}
	}
}
