/*
 * Sends a feedback submission. The constructor picks the endpoint and stores the user's text,
 * contact, name and type, and getPostParams later turns them into form fields together with
 * client, OS, screen, device and network details. The Activity is kept so its ComplainApplication
 * can supply the screen size and connectivity when the parameters are built. The JSON body is left
 * empty and the reply is parsed by SuggestResponse.
 */
package com.sohu.auto.complain.protocol.suggest;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestRequest extends BaseJSONRequest{
	
	private Activity mContext;
	private String mContent;
	private String mContact;
	private String name;
	private int mType;

    public SuggestRequest(Activity activity, String content,String contact,String name, int type){
    	
    	// A session with a non-null user name uses the bare URL; otherwise the device IMEI is
    	// added to the query as deviceID.
    	if(ClientSession.getInstance().getUserName() != null){
    		setAbsoluteURI("http://app.service.example/column/feedback.at");
    	}else{
    		setAbsoluteURI("http://app.service.example/column/feedback.at?deviceID=" + ClientSession.getInstance().IMEI);
    	}
    	
    	// requestId stays the bare URL in both cases.
    	requestId = "http://app.service.example/column/feedback.at";
        this.mContext = activity;
        this.mContent = content;
        this.mContact = contact;
        this.name = name;
        this.mType = type;
    }

	@Override
	protected void fillBody(JSONObject bodyObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new SuggestResponse();
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
        // Parameters are rebuilt on each call, so they reflect the network state at that moment.
        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        mParams.add(new BasicNameValuePair("type", String.valueOf(mType)));//1
        mParams.add(new BasicNameValuePair("content",mContent));//2
        mParams.add(new BasicNameValuePair("clientname","Complain_Android"));//3
        mParams.add(new BasicNameValuePair("version","2.6"));//4
        mParams.add(new BasicNameValuePair("platform","android"));//5
        mParams.add(new BasicNameValuePair("sysversion",  android.os.Build.VERSION.RELEASE));//6
        ComplainApplication complainApplication = (ComplainApplication)mContext.getApplication();
        // Screen is width, upper-case X, then height: 720 and 1280 give "720X1280".
        mParams.add(new BasicNameValuePair("screen", complainApplication.widthPixels + "X" + complainApplication.heightPixels));//7
        mParams.add(new BasicNameValuePair("username",name));//8
        mParams.add(new BasicNameValuePair("deviceId",ClientSession.getInstance().IMEI));//9
        mParams.add(new BasicNameValuePair("phoneModel", android.os.Build.MODEL));//10
        ConnectivityManager  connMang = complainApplication.getConnectivityManager();
        NetworkInfo netInfo = connMang.getActiveNetworkInfo();
        // The network field is added only when there is an active network with a non-empty type
        // name, so it can be absent from the form.
        if (netInfo != null)
        {
           String typeName = netInfo.getTypeName();
           if(typeName!=null && ! typeName.equals(""))
        	   mParams.add(new BasicNameValuePair("network",typeName));//11
        }
        mParams.add(new BasicNameValuePair("contact",mContact));//12
                 
        return mParams;
    }
}
