/*
 * GETs the model list file and caches it under the bare URL. getCacheByRule allows the cached copy
 * to be reused while it is at most 30 days old.
 */
package com.sohu.auto.complain.protocol.carbarn;

import com.sohu.auto.complain.protocol.ProtocolDef;
import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetModelListRequest extends BaseHttpRequest {
	public GetModelListRequest() {
		setMethod(METHOD_GET);
		// (int)(Math.random() * 10) yields a digit from 0 to 9, giving a URI such as
		// "…model_list_pub.dat?7". The fetched URI varies while cacheData keeps the bare URL as
		// its key.
		setAbsoluteURI(ProtocolDef.URL_GETMODELLIST + "?" + (int)(Math.random() * 10));
		setCacheMethod(2);
		cacheData = new CacheData();
		cacheData.url = ProtocolDef.URL_GETMODELLIST;
		cacheData.request = ProtocolDef.URL_GETMODELLIST;
	}

	@Override
	public BaseHttpResponse createResponse() {
		GetModelListResponse response = new GetModelListResponse();
		return response;
	}
	
	@Override
	public int needCacheResponse() {
		return 2;
	}

	// Cached model list is used for up to 30 days
	@Override
	public boolean getCacheByRule(CacheData data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:SS");
		Date nowDate = new Date(System.currentTimeMillis());
		try {
			Date oldDate = sdf.parse(data.createDate);

			long dayDiff = DateUtil.differDay(oldDate, nowDate);
			// Ages of 0 to 30 accept the cached copy. An older copy, or a createDate that cannot
			// be parsed, returns false.
			if (dayDiff <= 30) {
				return true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}
}
