/*
 * Stand-in for the game server (a game's server is not rebuilt). It pairs players in the order
 * they connect, seats each pair once both have sent their names (11 and the other's name to the
 * first, 12 and the first's name to the second), passes every move and code to the opponent as a
 * line, and tells the opponent with 31 and a text when a player leaves (21, 15, 97, 98) or drops.
 * Start it with: java stubs/gameserver/GameServer.java [port, 777 by default]
 */
package gameserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public final class GameServer implements Runnable {

	/** The app reads the server's lines as cp1251. */
	private static final Charset LINES = Charset.forName("cp1251");

	private final ServerSocket server;
	private Player waiting;

	public GameServer(int port) throws IOException {
		server = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 777).run();
	}

	/** Accepts players until close(). */
	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Player player;
				synchronized (this) {
					player = new Player(socket);
					if (waiting == null) {
						waiting = player;
					} else {
						waiting.opponent = player;
						player.opponent = waiting;
						waiting = null;
						seat(player);
					}
				}
				Thread thread = new Thread(player);
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	/** Seats a pair once both names are known; the one that waited moves first. */
	private void seat(Player player) {
		Player other = player.opponent;
		if (other != null && player.name != null && other.name != null) {
			Player first = other.first ? other : player, second = first.opponent;
			first.send("11" + second.name);
			second.send("12" + first.name);
		}
	}

	/** A player has gone: the opponent is told, and neither hears of the other again. */
	private synchronized void leave(Player player) {
		if (waiting == player) {
			waiting = null;
		}
		Player other = player.opponent;
		if (other != null) {
			other.send("31" + player.name + " has left the game");
			other.opponent = null;
			player.opponent = null;
		}
	}

	private final class Player implements Runnable {
		private final Socket socket;
		private final boolean first;
		private String name;
		private Player opponent;

		Player(Socket socket) {
			this.socket = socket;
			first = waiting == null;
		}

		synchronized void send(String line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes(LINES));
				out.flush();
			} catch (IOException e) {
				// The connection is gone; its reader ends it
			}
		}

		/** The app writes each code unterminated: a move is 13xxyy, the time 37 and its digits. */
		private void relay(String codes) {
			while (codes.length() >= 2) {
				String code = codes.substring(0, 2);
				int end = code.equals("13") ? Math.min(6, codes.length()) : 2;
				while (code.equals("37") && end < codes.length() && Character.isDigit(codes.charAt(end))) {
					end++;
				}
				String message = codes.substring(0, end);
				codes = codes.substring(end);
				if ("21 15 97 98".contains(code)) {
					leave(this);
				} else {
					synchronized (GameServer.this) {
						if (opponent != null) {
							opponent.send(message);
						}
					}
				}
			}
		}

		@Override
		public void run() {
			byte[] buffer = new byte[512];
			try {
				InputStream in = socket.getInputStream();
				for (int read; (read = in.read(buffer)) > 0;) {
					String text = new String(buffer, 0, read);
					if (name == null) {
						synchronized (GameServer.this) {
							name = text;
							seat(this);
						}
					} else {
						relay(text);
					}
				}
			} catch (IOException e) {
				// Dropped
			}
			leave(this);
			try {
				socket.close();
			} catch (IOException e) {
				// Already closed
			}
		}
	}
}
