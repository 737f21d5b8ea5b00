/*
 * Runs for the life of a network game, looping while game.online. A read timeout counts as silence
 * rather than an error, while end of stream or any other I/O failure stops the loop; the thread
 * never touches views itself.
 */
package net.dorbevan;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Reader of the network game: sends the local player's name, then passes every line from the
 * server to the game's handler as a message with what 3 and the line under "meseg".
 */
final class NetReaderThread implements Runnable {

	private ADotsGame game;

	NetReaderThread(ADotsGame game) {
		this.game = game;
	}

	@Override
	public final void run() {
		try {
			// getBytes uses the platform default charset and adds no line ending.
			game.out.write(game.firstName.getBytes());
			while (game.online) {
				String line;
				try {
					line = game.reader.readLine();
				} catch (SocketTimeoutException e) {
					// The socket gives up after 2 seconds of silence; keep waiting.
					continue;
				}
				if (line == null) {
					break;
				}
				Message message = game.gameHandler.obtainMessage(3);
				Bundle data = new Bundle();
				data.putString("meseg", line);
				message.setData(data);
				game.gameHandler.sendMessage(message);
			}
		} catch (IOException e) {
			// The socket was closed when the game ended
		}
	}
}
