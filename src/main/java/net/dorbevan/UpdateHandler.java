package net.dorbevan;

import android.os.Handler;
import android.os.Message;

// Updates the game's views on every message
final class UpdateHandler extends Handler {

	private ADotsGame game;
	
	UpdateHandler(ADotsGame game) {
		this.game = game;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// The message content is ignored; any message triggers setupViews().
		game.setupViews();
	}
}
