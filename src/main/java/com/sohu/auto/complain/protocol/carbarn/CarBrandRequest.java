/*
 * GETs the brand, series and model script at URL_CARMODEL and caches the reply under that same
 * URL. getCacheByRule allows the cached copy to be reused while it is at most two days old.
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

public class CarBrandRequest extends BaseHttpRequest {
	public CarBrandRequest() {
		setMethod(METHOD_GET);
		setAbsoluteURI(ProtocolDef.URL_CARMODEL);
		setCacheMethod(2);
		cacheData = new CacheData();
		cacheData.url = ProtocolDef.URL_CARMODEL;
		cacheData.request = ProtocolDef.URL_CARMODEL;
	}

	@Override
	public BaseHttpResponse createResponse() {
		CarBrandResponse response = new CarBrandResponse();
		return response;
	}

	@Override
	public int needCacheResponse() {
		return 2;
	}

	// Cached brand data is used for up to 2 days
	@Override
	public boolean getCacheByRule(CacheData data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:SS");
		Date nowDate = new Date(System.currentTimeMillis());
		try {
			Date oldDate = sdf.parse(data.createDate);

			// A dayDiff of 0, 1 or 2 accepts the cached copy, while 3 or more falls through to
			// false.
			long dayDiff = DateUtil.differDay(oldDate, nowDate);
			if (dayDiff <= 2) {
				return true;
			}

		} catch (ParseException e) {
			// A createDate that cannot be parsed also returns false, so it is treated the same as
			// a stale copy.
			e.printStackTrace();
		}

		return false;
	}

}
