/*
 * Runs ui.onLoaded() on the handler's thread for every message it receives, whatever the message
 * holds.
 */
package net.dorbevan;

import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
	private ADotsGameLoad ui;

	LoadHandler(ADotsGameLoad in) {
		ui = in;
	}

	@Override
	public final void handleMessage(Message msg) {
		ui.onLoaded();
	}

}
