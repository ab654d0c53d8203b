/*
 * Builds a GET request for a caller-supplied URI whose response body is read as image bytes by
 * BitmapQueryResponse.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class BitmapQueryRequest extends BaseHttpRequest {
    public BitmapQueryRequest(final String absoluteURI) {
        this.setAbsoluteURI(absoluteURI);
        this.setMethod(METHOD_GET);
    }

    public BaseHttpResponse createResponse() {
        return new BitmapQueryResponse();
    }
}
