/*
 * Plain GET request with no parameters for the share description text, whose reply is parsed by
 * ShareContentResponse.
 */
package com.sohu.auto.complain.protocol.more;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class ShareContentRequest extends BaseHttpRequest{

    public ShareContentRequest() {
        setMethod(METHOD_GET);
        setAbsoluteURI("http://app.service.example/mobile/background/getShareDescription.at");
    }

    @Override
    public BaseHttpResponse createResponse() {

        return new ShareContentResponse();
    }

}
