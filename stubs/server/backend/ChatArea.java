package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat.ashx of the stand-in backend: messages between accounts (Store.Message).
 */
class ChatArea {

	static void register(Server s) {
		s.route("Chat.ashx/ReceiveNew", ChatArea::receiveNew);
	}

	/**
	 * lastid, count, token: the caller's conversations whose newest message is after lastid,
	 * newest first, at most count, as Private_message rows {ID, TARGETID, TARGETNAME, CAPTION,
	 * CONTENTTYPE, TIME, COUNT}: the newest message of each and how many of the other's messages
	 * the caller has not read. -1 without an account.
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
				if (m.from != a.id && m.to != a.id) {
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
			if (n >= count || m.id <= lastId) {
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
}
