/*
 * Forwards every message this handler receives to the game's handleServerMessage, unchanged and
 * without filtering by message type.
 */
package net.dorbevan;

import android.os.Handler;
import android.os.Message;

// Passes each message to the game
final class MessageHandler extends Handler {

	private ADotsGame game;
	
	MessageHandler(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void handleMessage(Message message) {
		game.handleServerMessage(message);
	}
}
