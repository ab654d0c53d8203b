/*
 * Builds a GET request for recommended articles, with the id as cid, a fixed platform=android and
 * the numeric productCatalog in the query. Replies go to RecommandArticleListResponse.
 */
package com.sohu.auto.complain.protocol.more;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommandArticleListRequest extends BaseJSONRequest{

	public RecommandArticleListRequest(String id, int productCatalog){
		setMethod(METHOD_GET);
        setAbsoluteURI("http://app.service.example/admin/recommendArticle/freebackRecommendArticles.at?cid="+id+"&platform=android&productCatalog="+productCatalog);
        // requestId drops the query, so it stays the same whatever id or catalog is passed.
        requestId = "http://app.service.example/admin/recommendArticle/freebackRecommendArticles.at";
	}
	@Override
	protected void fillBody(JSONObject bodyObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new RecommandArticleListResponse();
	}

}
