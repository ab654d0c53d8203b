/*
 * Parses the column message list reply into Subject objects, one per LIST entry, each holding its
 * cid and the Message items from its INFO array. Results accumulate in the public subjects list,
 * which callers read after parsing.
 */
package com.sohu.auto.complain.protocol.inbox;

import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends BaseJSONRsponse{
	
	public List<Subject> subjects = new ArrayList<Subject>();

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray listJsonArray = bodyElement.getJSONArray("LIST");
			if(listJsonArray !=null){
				int len = listJsonArray.length();
				for (int i=0; i<len;i++){
					JSONObject infoObject = listJsonArray.getJSONObject(i);
					Subject subject = new Subject();
					subject.cid = infoObject.getString("cid");
					JSONArray jsonArray = infoObject.getJSONArray("INFO");
					if(jsonArray !=null ){
						List<Message> messageList = new ArrayList<Message>();
						int jlen = jsonArray.length();
						for (int j=0; j<jlen;j++){
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							Message message = new Message();
							message.id = jsonObject.getInt("id");
							message.url = jsonObject.getString("url");
							message.title = jsonObject.getString("title");
							message.author = jsonObject.getString("author");
							message.pubdate = jsonObject.getString("pubdate");
							// Every parsed message is flagged new, and nothing here clears the
							// flag.
							message.isNew = 1;
							messageList.add(message);
						}
						// lastid takes the id of the first INFO entry, not the largest: for ids
						// [42, 40] it becomes 42. An empty INFO leaves lastid at its default.
						if(!messageList.isEmpty()){
							subject.lastid = messageList.get(0).id;
						}
						subject.messageList = messageList;
					}
					subjects.add(subject);
				}
				return true;
			}
		} catch (JSONException e) {
			// A missing key or wrong type stops parsing here, but subjects already added stay in
			// the list.
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
