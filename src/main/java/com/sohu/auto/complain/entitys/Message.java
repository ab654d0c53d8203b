package com.sohu.auto.complain.entitys;

/**
 * isNew is stored as an integer, and MessageDB.updateMessage sets it to 0.
 */
public class Message {
	/** 消息ID */
	public int id;
	/** 当前消息是否为新消息（收到但没读过的消息） */
	public int isNew;
	/** 当前消息对应的URL */
	public String url;
	/** 当前消息的标题 */
	public String title;
	/** 消息作者 */
	public String author;
	/** 消息产生日期 */
	public String pubdate;
	/** 消息内容 */
	public String content;
	/** 当前消息的标题图片 */
	public String picurl;
}
