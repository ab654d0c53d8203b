/*
 * Posts a paged query for the complaint list, optionally filtered by brandId, modelId and
 * mainProId, and parses the result with ComplainListResponse. Constructor arguments are kept in
 * fields and turned into form parameters by getPostParams. That method leaves out any filter that
 * is null, and leaves out lastid when it equals -1.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplainListRequest extends BaseHttpRequest {
	/**
	 * The default of 10 is always overwritten, since every constructor assigns pagesize.
	 */
	private int pagesize = 10;
	private int lastid;

	private String brandId;
	private String modelId;
	private String mainProId;

	public ComplainListRequest(int pagesize,int lastid){
		this.lastid = -1;
		this.pagesize = pagesize;
		this.lastid = lastid;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/complaintsListServer.ac");
		setMethod(METHOD_POST);
	}
	
	/**
	 * Starts with lastid at -1, so this request is sent without a lastid parameter.
	 */
	public ComplainListRequest(int pagesize) {
		this.lastid = -1;
		this.pagesize = pagesize;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/complaintsListServer.ac");
		setMethod(METHOD_POST);
	}

	/**
	 * In this constructor and the next, lastid comes only from the argument, so passing -1 omits
	 * it from the form.
	 */
	public ComplainListRequest(String brandId, String modelId, int pagesize,
			int lastid) {
		this.pagesize = pagesize;
		this.lastid = lastid;
		this.brandId = brandId;
		this.modelId = modelId;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/complaintsListServer.ac");
		setMethod(METHOD_POST);
	}

	public ComplainListRequest(String brandId, String modelId,
			String mainProId, int pagesize, int lastid) {
		this.pagesize = pagesize;
		this.lastid = lastid;
		this.brandId = brandId;
		this.modelId = modelId;
		this.mainProId = mainProId;
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/complaintsListServer.ac");
		setMethod(METHOD_POST);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ComplainListResponse();
	}
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", String.valueOf(this.pagesize)));
		// Null filters are skipped entirely rather than sent as empty values.
		if(brandId!=null){
			params.add(new BasicNameValuePair("brandId",this.brandId));
		}
		if(modelId!=null){
			params.add(new BasicNameValuePair("modelId",this.modelId));
		}
		if(mainProId!=null){
			params.add(new BasicNameValuePair("mainProId",this.mainProId));
		}
		// -1 is the sentinel for omitting the parameter; any other value, including 0, is sent as
		// its decimal string, e.g. "0".
		if(lastid!=-1){
			params.add(new BasicNameValuePair("lastid",String.valueOf(this.lastid)));
		}
		return params;
	}
	@Override
	public String[][] getExtraHeaders() {
		String[][] aryHeaders = new String[][] { { "Connection", "Keep-Alive" },{"Charset","UTF-8"} };
		return aryHeaders;
	}
}
