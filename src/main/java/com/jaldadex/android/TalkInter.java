/*
 * Contract for a chat screen: send one message map and page through history.
 */
package com.jaldadex.android;

import java.util.Map;

public interface TalkInter {
	public void send(Map<String, String> message);

	public void readHistory(int page, int size, int max_id, boolean forward);

	public void readHistory(int id, int page, int size, boolean refresh,
			boolean add);
}
