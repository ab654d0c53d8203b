package com.sohu.auto.complain.service;

/**
 * 刷新消息
 *
 */
public interface INoticeMessage {
	/**
	 * Called after new messages for a channel are merged and stored.
	 */
	public void noticeNewMessage(int type); // 2 = 重要通知 3=搜狐车讯 4=养车贴士
}
