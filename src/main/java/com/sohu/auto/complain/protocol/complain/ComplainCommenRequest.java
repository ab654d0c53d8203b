/*
 * Posts a comment with content, id and sohuUser as form parameters and parses the reply with
 * ComplainCommenResponse, which accepts any JSON body.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplainCommenRequest extends BaseHttpRequest{
	private String id;
	private String content;
	private String sohuUser;
	public ComplainCommenRequest(String id,String content,String sohuUser){
		this.id = id;
		this.content = content;
		this.sohuUser = sohuUser;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/recieveCommenServert.ac");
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
		params.add(new BasicNameValuePair("id",id));
		params.add(new BasicNameValuePair("sohuUser", sohuUser));
		return params;
	}
	@Override
	public String[][] getExtraHeaders() {
		// Every call sends Keep-Alive and a UTF-8 Charset header; the other form-parameter
		// requests in this package send the same pair.
		String[][] aryHeaders = new String[][] { { "Connection", "Keep-Alive" },{"Charset","UTF-8"} };
		return aryHeaders;
	}

}
