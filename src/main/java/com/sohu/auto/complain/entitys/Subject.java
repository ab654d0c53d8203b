/*
 * Message group keyed by cid, filled and stored by MessageDB.
 */
package com.sohu.auto.complain.entitys;

import java.util.List;

public class Subject {
	public String cid;
	public int newCount;
	public List<Message> messageList;
	// 最新一条消息的ID
	public int lastid;
}
