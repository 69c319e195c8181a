package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The push socket of the stand-in backend, on port 5555 of the backend's address (the app's
 * PushService connects to push.example:5555). On accept it sends a "> " greeting; the client
 * then sends "encode utf-8\n" and "user &lt;token&gt; &lt;app&gt;" (no newline; the two may come in
 * either order or in one segment), each answered by a "> " status line, which the client
 * ignores. A push is one JSON object written alone (the client parses one object per read), so
 * writes to a client are spaced apart.
 * Other areas push with push(store, accountId, kind, json) when something happens to a user.
 */
public class PushArea {

	public static final int PORT = 5555;

	/** Push kinds: the bits of the account's notifications preference (SettingPushActivity). */
	public static final int CHAT = 2, REVIEW = 256, GAME = 131072, NOTIFICATION = 67108864,
			FRIEND_REQUEST = 134217728, GROUP_INVITE = 268435456, GROUP_CHAT = 536870912;

	private static final Pattern ENCODE = Pattern.compile("encode (\\S+)\n");
	private static final Pattern USER = Pattern.compile("user (\\S+) \\S");
	/** Pause after each write to one client, so that the next one arrives as its own read. */
	private static final long GAP_MS = 150;

	private static final Map<Store, PushArea> RUNNING = new ConcurrentHashMap<Store, PushArea>();

	private final Store store;
	private final ServerSocket socket = new ServerSocket();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Thread accept = new Thread(this::accept, "push-accept");

	private PushArea(Store store) throws IOException {
		this.store = store;
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1")), PORT));
		accept.setDaemon(true);
		accept.start();
	}

	static void register(Server s) throws IOException {
		RUNNING.put(s.store, new PushArea(s.store));
	}

	static void stop(Server s) {
		PushArea p = RUNNING.remove(s.store);
		if (p != null) {
			try {
				p.socket.close();
				// the port is free once the accept thread has left accept()
				p.accept.join(2000);
			} catch (IOException | InterruptedException e) {
			}
			for (Client c : p.clients) {
				c.close();
			}
		}
	}

	/**
	 * A push object as PushService reads it: activity (Chat, Group, Friend, Notification or
	 * Content), activityparams (the member, group or content id), alert (the dialog's text),
	 * notify (the status-bar ticker), with sound and vibration.
	 */
	public static String json(String activity, Object activityparams, String alert, String notify) {
		return "{\"activity\":" + Server.q(activity) + ",\"activityparams\":" + Server.q(String.valueOf(activityparams))
				+ ",\"alert\":" + Server.q(alert) + ",\"notify\":" + Server.q(notify)
				+ ",\"sound\":\"default\",\"vibrator\":true}";
	}

	/**
	 * Sends the push to every connection whose token belongs to the account, unless the account
	 * has turned that kind off in its notifications preference (kind 0 is always sent).
	 * Returns the number of connections it was sent to.
	 */
	public static int push(Store store, int accountId, int kind, String json) {
		PushArea p = RUNNING.get(store);
		Store.Account a = store.account(accountId);
		if (p == null || a == null || (kind != 0 && (bits(a) & kind) == 0)) {
			return 0;
		}
		int sent = 0;
		for (Client c : p.clients) {
			Store.Account owner = store.accountByToken(c.token);
			if (owner != null && owner.id == accountId) {
				c.write(json);
				sent++;
			}
		}
		return sent;
	}

	private static int bits(Store.Account a) {
		try {
			return Integer.parseInt(a.notifications.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Client c = new Client(socket.accept());
				clients.add(c);
				c.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One connected PushService: reads its commands, writes status lines and pushes in order. */
	private class Client extends Thread {
		final Socket sock;
		volatile String token;
		private final ExecutorService out = Executors.newSingleThreadExecutor();

		Client(Socket sock) {
			this.sock = sock;
			setDaemon(true);
		}

		@Override
		public void run() {
			write("> lorrorex push\n");
			StringBuilder in = new StringBuilder();
			byte[] buf = new byte[4096];
			try {
				InputStream is = sock.getInputStream();
				int n;
				while ((n = is.read(buf)) > 0) {
					in.append(new String(buf, 0, n, StandardCharsets.UTF_8));
					Matcher m;
					while ((m = ENCODE.matcher(in)).find()) {
						write("> encoding " + m.group(1) + "\n");
						in.delete(m.start(), m.end());
					}
					if ((m = USER.matcher(in)).find()) {
						token = m.group(1);
						write("> user " + (store.accountByToken(token) == null ? "unknown" : "ok") + "\n");
						in.setLength(0);
					}
				}
			} catch (IOException e) {
			}
			close();
		}

		void write(String text) {
			final byte[] data = text.getBytes(StandardCharsets.UTF_8);
			try {
				out.execute(() -> {
					try {
						OutputStream os = sock.getOutputStream();
						os.write(data);
						os.flush();
						Thread.sleep(GAP_MS);
					} catch (IOException | InterruptedException e) {
						close();
					}
				});
			} catch (RuntimeException e) {
				// closed
			}
		}

		void close() {
			clients.remove(this);
			out.shutdownNow();
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}
}
