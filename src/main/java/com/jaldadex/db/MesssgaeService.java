/*
 * Declares what a message store offers: inserting, updating and deleting single messages, and
 * listing them all, by target or group, or one page at a time.
 */
package com.jaldadex.db;

import com.jaldadex.android.daomain.TalkMessage;

import java.util.List;

public interface MesssgaeService {
	public boolean insert(TalkMessage message);
	public List<TalkMessage> getAll();
	public List<TalkMessage> getGroupPage(int groupId, int page, int talkNum);
	public boolean delete(int messageId);
	public boolean update(TalkMessage message);
	public List<TalkMessage> getAllByID(int targetId);
	public List<TalkMessage> getPage(int targetId, int page, int talkNum);

}
