package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat.ashx of the stand-in backend and its chat socket: messages between accounts and to groups
 * (Store.Message; group = the group's id), the conversation summaries, the friend list with
 * versions, the notifications inbox (the friend requests waiting in MembersArea, the group
 * invitations and join requests in GroupArea) and the answers to a friend request
 * (Members.ashx/Accept, Reject; a block is SpaceArea's).
 * The chat socket, on port 3333 of the backend's address (TalkActivity connects to
 * chat.server.example:3333): on accept a "> " greeting; the client sends "encode utf-8\n" and
 * "user &lt;token&gt;" (no newline; either order, maybe in one segment), answered by
 * "> Token changed: &lt;token&gt;" for a known token; then, every 3 s, "Chat/ReceiveFrom
 * user,start,limit,in,notRead" or "Chat/ReceiveGroup group,from,limit,in" (no newline), each
 * answered by a JSON array of TalkMessage rows, oldest first ([] when nothing is new). The "in"
 * flag (the app always sends false) is not used.
 * A message is pushed (PushArea) to each receiver whose chat socket is not polling that chat.
 * The messages sent to FEEDBACK (More → Feedback) are kept as the backend's feedback inbox.
 */
class ChatArea {

	public static final int PORT = 3333;
	/** Notification TYPE of a friend request, as Message_MessageActivity reads it. */
	static final int FRIEND_REQUEST = 4;
	/** The receiver id of the app's feedback chat (SoMoreActivity): no member, the feedback inbox. */
	static final int FEEDBACK = 800;

	private static final Pattern ENCODE = Pattern.compile("encode (\\S+)\n");
	private static final Pattern USER = Pattern.compile("user (\\S+)");
	private static final Pattern POLL = Pattern.compile("Chat/ReceiveFrom (-?\\d+),(-?\\d+),(-?\\d+),(true|false),(true|false)"
			+ "|Chat/ReceiveGroup (-?\\d+),(-?\\d+),(-?\\d+),(true|false)");

	private static final Map<Store, ChatArea> RUNNING = new ConcurrentHashMap<Store, ChatArea>();

	private final Store store;
	private final ServerSocket socket = new ServerSocket();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Thread accept = new Thread(this::accept, "chat-accept");
	/** Each account's friend lists by version (index); version 0 is the empty list. */
	private final Map<Integer, List<Map<Integer, String>>> versions = new HashMap<Integer, List<Map<Integer, String>>>();
	/** The notifications' ids, given when first listed (friend requests and group notifications). */
	private final Map<Object, Integer> noteIds = new IdentityHashMap<Object, Integer>();

	private ChatArea(Store store) throws IOException {
		this.store = store;
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1")), PORT));
		accept.setDaemon(true);
		accept.start();
	}

	static void register(Server s) throws IOException {
		RUNNING.put(s.store, new ChatArea(s.store));
		s.route("Chat.ashx/ReceiveNew", ChatArea::receiveNew);
		s.route("Chat.ashx/Send", r -> deliver(r, r.num("to", 0), 0));
		s.route("Chat.ashx/SendToGroup", r -> deliver(r, 0, r.num("groupid", 0)));
		s.route("Chat.ashx/Friends", ChatArea::friends);
		s.route("Chat.ashx/Notifications", ChatArea::notifications);
		s.route("Chat.ashx/DeleteNotifications", ChatArea::deleteNotification);
		s.route("Members.ashx/Accept", r -> answer(r, true));
		s.route("Members.ashx/Reject", r -> answer(r, false));
	}

	static void stop(Server s) {
		ChatArea c = RUNNING.remove(s.store);
		if (c != null) {
			try {
				c.socket.close();
				c.accept.join(2000);
			} catch (IOException | InterruptedException e) {
			}
			for (Client client : c.clients) {
				client.close();
			}
		}
	}

	/**
	 * lastid, count, token: the caller's conversations with a message the caller has not yet
	 * received in the chat (read), whose newest message is after lastid, newest first, at most
	 * count, as Private_message rows {ID, TARGETID, TARGETNAME, CAPTION, CONTENTTYPE, TIME,
	 * COUNT}: the newest message of each and how many of the other's messages the caller has not
	 * read. The same until the chat reads them, as Home and PrivateMessage both ask on a refresh.
	 * Group messages are not conversations. -1 without an account.
	 */
	static String receiveNew(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		int lastId = r.num("lastid", 0);
		int count = r.num("count", 50);
		Map<Integer, Store.Message> newest = new LinkedHashMap<Integer, Store.Message>();
		Map<Integer, Integer> unread = new LinkedHashMap<Integer, Integer>();
		List<Store.Message> all = r.store.messages();
		synchronized (r.store) {
			for (int i = all.size() - 1; i >= 0; i--) {
				Store.Message m = all.get(i);
				if (m.group != 0 || m.from != a.id && m.to != a.id) {
					continue;
				}
				int peer = m.from == a.id ? m.to : m.from;
				if (!newest.containsKey(peer)) {
					newest.put(peer, m);
					unread.put(peer, 0);
				}
				if (m.to == a.id && !m.read) {
					unread.put(peer, unread.get(peer) + 1);
				}
			}
		}
		StringBuilder sb = new StringBuilder("[");
		int n = 0;
		for (Map.Entry<Integer, Store.Message> e : newest.entrySet()) {
			Store.Message m = e.getValue();
			if (n >= count || m.id <= lastId || unread.get(e.getKey()) == 0) {
				continue;
			}
			sb.append(n++ > 0 ? "," : "").append("{\"ID\":").append(m.id)
					.append(",\"TARGETID\":").append(e.getKey())
					.append(",\"TARGETNAME\":").append(Server.q(FeedsArea.nickname(r.store, e.getKey())))
					.append(",\"CAPTION\":").append(Server.q(m.text))
					.append(",\"CONTENTTYPE\":").append(m.contentType)
					.append(",\"TIME\":").append(m.time)
					.append(",\"COUNT\":").append(unread.get(e.getKey())).append('}');
		}
		return sb.append(']').toString();
	}

	/**
	 * Chat.ashx/Send (caption, description, file, to, token) and SendToGroup (the same with
	 * groupid): the new message's id; 0 when there is nothing to send, the file is neither a
	 * picture nor AMR, the receiver is neither FEEDBACK nor another account, has blocked the
	 * sender or lets no such sender message (mayMessage), or the sender is no member of the
	 * group; -1 without an account. A file is stored where the app's
	 * Utils.getIamge_url / getTalkAmr_url look for it (CONTENTID = the message's id).
	 */
	static String deliver(Server.Request r, int to, int group) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		String text = r.str("description").trim().length() > 0 ? r.str("description") : r.str("caption");
		byte[] data = null;
		try {
			data = r.str("file").trim().length() > 0 ? Base64.getMimeDecoder().decode(r.str("file").trim()) : null;
		} catch (IllegalArgumentException e) {
			return "0";
		}
		int type = data == null ? Store.Post.TEXT : FeedsArea.fileType(data);
		if (type < 0 || data == null && text.trim().length() == 0) {
			return "0";
		}
		List<Integer> receivers = new ArrayList<Integer>();
		String where;
		Store.Message m;
		synchronized (r.store) {
			if (group == 0) {
				if (to != FEEDBACK) {
					Store.Account receiver = r.store.account(to);
					if (receiver == null || to == a.id || SpaceArea.blocked(r.store, to, a.id) || !mayMessage(r.store, a, receiver)) {
						return "0";
					}
					receivers.add(to);
				}
				where = "";
			} else {
				GroupArea.Group g = GroupArea.live(r.store, group);
				if (g == null || !GroupArea.isMember(g.role(a.id))) {
					return "0";
				}
				for (Map.Entry<Integer, Integer> e : g.roles.entrySet()) {
					if (e.getKey() != a.id && GroupArea.isMember(e.getValue())) {
						receivers.add(e.getKey());
					}
				}
				where = " in " + g.name;
			}
			m = r.store.addMessage(a.id, to, text, type);
			m.group = group;
		}
		if (type == Store.Post.PHOTO) {
			for (String size : new String[] { "square", "scale", "wap", "web" }) {
				r.store.putFile("/app/images/" + a.id + "/" + m.id + "/" + size, data);
			}
		} else if (type == Store.Post.VOICE) {
			r.store.putFile("/app/audios/chat/" + a.id + "/" + m.id + ".amr", data);
		}
		String shown = text.trim().length() > 0 ? text : type == Store.Post.PHOTO ? "[Photo]" : "[Voice]";
		for (int receiver : receivers) {
			if (!inChat(r.store, receiver, group == 0 ? "Chat:" + a.id : "Group:" + group)) {
				PushArea.push(r.store, receiver, group == 0 ? PushArea.CHAT : PushArea.GROUP_CHAT,
						PushArea.json(group == 0 ? "Chat" : "Group", group == 0 ? a.id : group,
								a.nickname + where + ": " + shown, "New message from " + a.nickname + where));
			}
		}
		return String.valueOf(m.id);
	}

	/**
	 * Whether the receiver's "who may message me" (messageAllow, as SettingNewsActivity sends it:
	 * 0 anyone, 1 friends only, 2 friends and their friends, 3 no one) lets the sender in.
	 */
	static boolean mayMessage(Store store, Store.Account from, Store.Account to) {
		int relation = MembersArea.relation(store, from, to);
		switch (to.messageAllow) {
		case "1":
			return relation == 2;
		case "2":
			return relation >= 1;
		case "3":
			return false;
		default:
			return true;
		}
	}

	/** Whether one of the account's chat connections polls that chat ("Chat:&lt;member&gt;" or "Group:&lt;group&gt;"). */
	static boolean inChat(Store store, int account, String with) {
		ChatArea c = RUNNING.get(store);
		for (Client client : c == null ? new ArrayList<Client>() : c.clients) {
			Store.Account owner = client.account;
			if (owner != null && owner.id == account && with.equals(client.with)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * version, token: {Version, Data} with the friends changed since that version of the
	 * caller's list (D 0, the whole row) and those gone since (D 1); an unknown version gets the
	 * whole list. A new version is made when the list differs from the newest. -1 without an
	 * account.
	 */
	static String friends(Server.Request r) {
		Store.Account a = r.account();
		ChatArea c = RUNNING.get(r.store);
		if (a == null || c == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder();
		synchronized (r.store) {
			Map<Integer, String> now = new LinkedHashMap<Integer, String>();
			for (int id : r.store.friendsOf(a.id)) {
				Store.Account f = r.store.account(id);
				now.put(id, "{\"ID\":" + id + ",\"NICKNAME\":" + Server.q(f.nickname) + ",\"X\":" + f.x + ",\"Y\":" + f.y
						+ ",\"ACCURACY\":" + (int) f.accuracy + ",\"LOCATION\":" + Server.q(f.location)
						+ ",\"TIME\":" + (f.lastSignin > 0 ? f.lastSignin : f.created) + ",\"D\":0}");
			}
			List<Map<Integer, String>> list = c.versions.computeIfAbsent(a.id, k -> new ArrayList<Map<Integer, String>>());
			if (list.isEmpty()) {
				list.add(new HashMap<Integer, String>());
			}
			if (!now.equals(list.get(list.size() - 1))) {
				list.add(now);
			}
			int v = r.num("version", 0);
			Map<Integer, String> had = list.get(v > 0 && v < list.size() ? v : 0);
			for (Map.Entry<Integer, String> e : now.entrySet()) {
				if (!e.getValue().equals(had.get(e.getKey()))) {
					sb.append(sb.length() > 0 ? "," : "").append(e.getValue());
				}
			}
			for (int id : had.keySet()) {
				if (!now.containsKey(id)) {
					sb.append(sb.length() > 0 ? "," : "").append("{\"ID\":").append(id).append(",\"D\":1}");
				}
			}
			return "{\"Version\":" + (list.size() - 1) + ",\"Data\":[" + sb + "]}";
		}
	}

	/**
	 * token: the caller's notifications, newest first, as Notifi rows {ID, TYPE, FROM, FROMNAME,
	 * INVITE, INVITENAME, MESSAGE (HTML), STATUS, TIME}: friend requests (TYPE 4, INVITE = the
	 * asking member), group invitations (5) and requests to join the caller's group (25), INVITE =
	 * the group. -1 without an account.
	 */
	static String notifications(Server.Request r) {
		Store.Account a = r.account();
		ChatArea c = RUNNING.get(r.store);
		if (a == null || c == null) {
			return "-1";
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		synchronized (r.store) {
			for (MembersArea.FriendRequest q : MembersArea.pendingFor(r.store, a.id)) {
				String name = FeedsArea.nickname(r.store, q.from);
				rows.add(new Object[] { q.time, c.noteId(q), FRIEND_REQUEST, q.from, name, q.from, name,
						"<b>" + html(name) + "</b> asks to be your friend" + said(q.message) });
			}
			for (GroupArea.Notification n : GroupArea.notificationsOf(r.store, a.id)) {
				String what = n.type == GroupArea.INVITATION ? " invites you to the group " : " asks to join your group ";
				rows.add(new Object[] { n.time, c.noteId(n), n.type, n.from, n.fromName, n.group, n.groupName,
						"<b>" + html(n.fromName) + "</b>" + what + "<b>" + html(n.groupName) + "</b>" + said(n.message) });
			}
		}
		rows.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
		StringBuilder sb = new StringBuilder("[");
		for (Object[] o : rows) {
			sb.append(sb.length() > 1 ? "," : "").append("{\"ID\":").append(o[1]).append(",\"TYPE\":").append(o[2])
					.append(",\"FROM\":").append(o[3]).append(",\"FROMNAME\":").append(Server.q((String) o[4]))
					.append(",\"INVITE\":").append(o[5]).append(",\"INVITENAME\":").append(Server.q((String) o[6]))
					.append(",\"MESSAGE\":").append(Server.q((String) o[7])).append(",\"STATUS\":0,\"TIME\":")
					.append(o[0]).append('}');
		}
		return sb.append(']').toString();
	}

	private int noteId(Object note) {
		Integer id = noteIds.get(note);
		if (id == null) {
			noteIds.put(note, id = noteIds.size() + 1);
		}
		return id;
	}

	private static String said(String message) {
		return message == null || message.trim().length() == 0 ? "" : ": " + html(message);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * ids (one notification's id), token: drops that notification of the caller unanswered (a
	 * friend request goes; an invitation or join request leaves the group role as it is).
	 */
	static String deleteNotification(Server.Request r) {
		Store.Account a = r.account();
		ChatArea c = RUNNING.get(r.store);
		int id = r.num("ids", 0);
		if (a == null || c == null) {
			return "false";
		}
		synchronized (r.store) {
			for (MembersArea.FriendRequest q : MembersArea.pendingFor(r.store, a.id)) {
				if (c.noteIds.get(q) != null && c.noteIds.get(q) == id) {
					return "" + MembersArea.removeRequest(r.store, q.from, a.id);
				}
			}
			return "" + GroupArea.notificationsOf(r.store, a.id).removeIf(n -> c.noteIds.get(n) != null && c.noteIds.get(n) == id);
		}
	}

	/**
	 * Members.ashx/Accept and Reject: id (the asking member), message, token: answers that
	 * member's friend request; accepted, the two are friends and the asker is told by a push.
	 * "true", or "false" when there was no such request.
	 */
	static String answer(Server.Request r, boolean accept) {
		Store.Account a = r.account();
		int from = r.num("id", 0);
		synchronized (r.store) {
			if (a == null || !MembersArea.removeRequest(r.store, from, a.id)) {
				return "false";
			}
			if (accept) {
				r.store.addFriends(a.id, from);
			}
		}
		if (accept) {
			String text = a.nickname + " accepted your friend request";
			PushArea.push(r.store, from, PushArea.FRIEND_REQUEST, PushArea.json("Friend", a.id, text, text));
		}
		return "true";
	}

	// ---- the chat socket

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

	/** The rows of one poll, oldest first; the caller's received messages among them are read now. */
	private String poll(Store.Account me, Matcher m, Client client) {
		boolean group = m.group(1) == null;
		int target = Integer.parseInt(m.group(group ? 6 : 1));
		int after = Integer.parseInt(m.group(group ? 7 : 2));
		int limit = Integer.parseInt(m.group(group ? 8 : 3));
		boolean notRead = !group && Boolean.parseBoolean(m.group(5));
		client.with = (group ? "Group:" : "Chat:") + target;
		StringBuilder sb = new StringBuilder("[");
		int n = 0;
		synchronized (store) {
			GroupArea.Group g = group ? GroupArea.live(store, target) : null;
			if (group && (g == null || !GroupArea.isMember(g.role(me.id)))) {
				return "[]";
			}
			for (Store.Message s : store.messages()) {
				boolean mine = group ? s.group == target && s.from != me.id
						: s.group == 0 && s.from == target && s.to == me.id && !(notRead && s.read);
				if (!mine || s.id <= after || n >= (limit > 0 ? limit : 10)) {
					continue;
				}
				sb.append(n++ > 0 ? "," : "").append("{\"ID\":").append(s.id).append(",\"FROM\":").append(s.from)
						.append(",\"TO\":").append(s.to).append(",\"GROUPID\":").append(s.group)
						.append(",\"TARGETID\":").append(s.from)
						.append(",\"TARGETNAME\":").append(Server.q(FeedsArea.nickname(store, s.from)))
						.append(",\"DESCRIPTION\":").append(Server.q(s.text))
						.append(",\"CONTENTID\":").append(s.id).append(",\"CONTENTOWNER\":").append(s.from)
						.append(",\"CONTENTTYPE\":").append(s.contentType).append(",\"TIME\":").append(s.time)
						.append(",\"READ\":").append(s.read ? 1 : 0).append('}');
				if (s.to == me.id) {
					s.read = true;
				}
			}
		}
		return sb.append(']').toString();
	}

	/** One connected TalkActivity: its account once logged in, and the chat it polls. */
	private class Client extends Thread {
		final Socket sock;
		volatile Store.Account account;
		volatile String with = "";

		Client(Socket sock) {
			this.sock = sock;
			setDaemon(true);
		}

		@Override
		public void run() {
			write("> lorrorex chat\n");
			StringBuilder in = new StringBuilder();
			byte[] buf = new byte[4096];
			try {
				InputStream is = sock.getInputStream();
				int n;
				while ((n = is.read(buf)) > 0) {
					in.append(new String(buf, 0, n, StandardCharsets.UTF_8));
					Matcher m;
					while ((m = ENCODE.matcher(in)).find()) {
						String reply = "> encoding " + m.group(1) + "\n";
						in.delete(m.start(), m.end());
						write(reply);
					}
					if (account == null && (m = USER.matcher(in)).find()) {
						String token = m.group(1);
						in.delete(0, m.end());
						account = store.accountByToken(token);
						write(account == null ? "> unknown user\n" : "> Token changed: " + token + "\n");
					}
					while (account != null && (m = POLL.matcher(in)).find()) {
						String reply = poll(account, m, this);
						in.delete(0, m.end());
						write(reply);
					}
				}
			} catch (IOException e) {
			}
			close();
		}

		synchronized void write(String text) {
			try {
				OutputStream os = sock.getOutputStream();
				os.write(text.getBytes(StandardCharsets.UTF_8));
				os.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}
}
