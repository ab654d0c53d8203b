/*
 * Posts a reply to a comment, sending complaintId, commentId and content as form parameters.
 * createResponse returns ComplainCommenResponse, so any JSON body counts as success in the same
 * way as a new comment.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReplyCommenRequest extends BaseHttpRequest{
	private String content;
	private String complaintId;
	private String commentId;

	/**
	 * Argument order is complaintId, commentId, content, which differs from the field declaration
	 * order.
	 */
	public ReplyCommenRequest(String complaintId,String commentId,String content){
		this.complaintId = complaintId;
		this.content = content;
		this.commentId = commentId;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/commentReplyServer.ac");
		setMethod(METHOD_POST);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new ComplainCommenResponse();
	}
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content",content));
		params.add(new BasicNameValuePair("complaintId",complaintId));
		params.add(new BasicNameValuePair("commentId",commentId));
		return params;
	}
	@Override
	public String[][] getExtraHeaders() {
		// Same Keep-Alive and UTF-8 Charset headers as the other form-parameter requests.
		String[][] aryHeaders = new String[][] { { "Connection", "Keep-Alive" },{"Charset","UTF-8"} };
		return aryHeaders;
	}
}
