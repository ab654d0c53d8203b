/*
 * Applies an update reply to the Subject objects held by ComplainApplication instead of storing
 * data of its own. Each INFO entry adds its count to that subject's newCount and replaces its
 * lastid.
 */
package com.sohu.auto.complain.protocol.inbox;

import android.content.Context;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageResponse extends BaseJSONRsponse{

	private Context mContext;

	public UpdateMessageResponse(Context context){
		this.mContext = context;
	}
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray infoArray = bodyElement.getJSONArray("INFO");
			int len = infoArray.length();
			for(int i=0 ; i<len ; i++){
				JSONObject jsonObject = (JSONObject)infoArray.get(i);
				String cid = jsonObject.getString("cid");
				int lastid = jsonObject.getInt("lastid");
				int count = jsonObject.getInt("count");
				
				ComplainApplication application = (ComplainApplication)mContext.getApplicationContext();
				Subject subject = application.getSubjectByID(cid);
				// Entries whose cid the application does not know are skipped. Counts accumulate,
				// so newCount 2 plus count 3 gives 5.
				if(subject !=null){
					subject.newCount += count;
					subject.lastid = lastid;
				}
				
			}
			return true;
		} catch (JSONException e) {
			// Entries before the failing one have already been applied when false is returned.
			e.printStackTrace();
		}
		return false;
	}

}
