/*
 * Turns each object in the reply's LIST array into a Recommand by copying ten upper-case keyed
 * fields as strings, and collects them in the public recommands list.
 */
package com.sohu.auto.complain.protocol.more;

import com.sohu.auto.complain.entitys.Recommand;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandArticleListResponse extends BaseJSONRsponse{
	
	public List<Recommand> recommands = new ArrayList<Recommand>();

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray listJsonArray = bodyElement.getJSONArray("LIST");
			if(listJsonArray !=null){
				int len = listJsonArray.length();
				for (int i=0; i<len;i++){
					Recommand recommand = new Recommand();
					// getString requires every key, so one missing key in any entry throws and
					// ends the loop.
					JSONObject infoObject = listJsonArray.getJSONObject(i);
					recommand.id = infoObject.getString("ID");
					recommand.title = infoObject.getString("TITLE");
					recommand.imageUrl = infoObject.getString("IMAGE_URL");
					recommand.downloadUrl = infoObject.getString("DOWNLOAD_URL");
					recommand.descript = infoObject.getString("DESCRIPT");
					recommand.size = infoObject.getString("SIZE");
					recommand.creatorID = infoObject.getString("CREATOR_ID");
					recommand.creatorName = infoObject.getString("CREATOR_NAME");
					recommand.creatorDate = infoObject.getString("CREATOR_DATE");
					recommand.columnID = infoObject.getString("COLUMN_ID");
					
					recommands.add(recommand);
				}
				return true;
			}
		} catch (JSONException e) {
			// false is returned here, yet entries parsed before the bad one remain in recommands.
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
