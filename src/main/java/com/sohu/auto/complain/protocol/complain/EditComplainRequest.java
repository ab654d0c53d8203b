/*
 * Submits a complaint as a hand-built multipart/form-data POST body. The constructor copies
 * seventeen Complain fields into the name/value table strs. fillOutputStream writes one part per
 * row, then an optional mobilepic part, and getExtraHeaders supplies the matching Content-Type
 * with the same boundary. The reply is parsed by EditComplainResponse for the new id.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EditComplainRequest extends BaseHttpRequest{
    private Complain complain;
    public EditComplainRequest(Complain com){
        complain = com;
        setAbsoluteURI("http://tousu.auto.sohu.com/mobile/recieveComplaintServer.ac");
        setMethod(METHOD_POST);
        // strs is allocated by its field initializer, which runs before this constructor body, so
        // the array exists here; row order sets the order of the parts in the body.
        strs[0][0]="type";
        strs[0][1]=complain.type;
        strs[1][0]="complaint.sohuPassport";
        strs[1][1]=complain.sohuPassport;
        strs[2][0]="complaint.brandId";
        strs[2][1]=complain.brandId;
        strs[3][0]="complaint.modelId";
        strs[3][1]=complain.modelId;
        strs[4][0]="complaint.buyTime";
        strs[4][1]=complain.buyTime;
        strs[5][0]="complaint.buySite";
        strs[5][1]=complain.buySite;
        strs[6][0]="complaint.modelNo";
        strs[6][1]=complain.modelNo;
        strs[7][0]="complaint.title";
        strs[7][1]=complain.title;
        strs[8][0]="complaint.detail";
        strs[8][1]=complain.detail;
        strs[9][0]="timeStamp";
        strs[9][1]="";
        strs[10][0]="isIphone";
        strs[10][1]=complain.isIphone;
        strs[11][0]="complaint.createName";
        strs[11][1]=complain.createName;
        strs[12][0]="complaint.sex";
        // Only sex is converted with String.valueOf; the other values are stored as they are, and
        // a null one makes getBytes throw in fillOutputStream.
        strs[12][1]=String.valueOf(complain.sex);
        strs[13][0]="complaint.mobileTelephone";
        strs[13][1]=complain.mobileTelephone;
        strs[14][0]="complaint.provinceId";
        strs[14][1]=complain.provinceId;
        strs[15][0]="complaint.cityId";
        strs[15][1]=complain.cityId;
        strs[16][0]="minorProId";
        strs[16][1]=complain.minorProId;
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new EditComplainResponse();
    }

    /**
     * Seventeen rows of form field name and value; the size must match the rows assigned in the
     * constructor.
     */
    private String[][] strs = new String[17][2]; 
    private final String end = "\r\n";
    private final String twoHyphens = "--";
    private final String boundary =  "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
    @Override
    public void fillOutputStream(ControlRunnable currentThread,
    		OutputStream output,
    		INetStateListener stateReceiver)
    				throws IOException
    				{
    DataOutputStream ds = new DataOutputStream(output);
    
    for(int i = 0; i <strs.length; i ++){
    	ds.writeBytes(twoHyphens + boundary + end);
    	// Part headers and values are encoded as GBK, matching getEncoding and getCharset;
    	// boundary lines use writeBytes, which keeps only the low byte of each char.
    	ds.write(("Content-Disposition: form-data; " + "name=\""+strs[i][0]+"\"").getBytes("GBK"));
        ds.writeBytes(end);
        ds.writeBytes(end);
        ds.write((strs[i][1]).getBytes("GBK"));
        ds.writeBytes(end);
    }
    
    // Picture URLs are sent as one comma-separated field
    if(complain.cPicList!=null&&complain.cPicList.size()>0){
    	String picUrl="";
    	for(int n=0;n<complain.cPicList.size();n++){
    		// Each URL is followed by a comma, so pictures a and b are sent as "a,b," with a
    		// trailing comma.
    		picUrl=picUrl+complain.cPicList.get(n)+",";
    	}
    	ds.writeBytes(twoHyphens + boundary + end);
    	ds.write(("Content-Disposition: form-data; " + "name=\"mobilepic\"").getBytes("GBK"));
        ds.writeBytes(end);
        ds.writeBytes(end);
        ds.write((picUrl).getBytes("GBK"));
        ds.writeBytes(end);
    }
    
    // The boundary followed by two hyphens closes the multipart body.
    ds.writeBytes(twoHyphens + boundary +twoHyphens+end);
    
    ds.flush();
    // Closing ds also closes the output stream passed in, so nothing can be written to it
    // afterwards.
    ds.close();
    }
    
    @Override
    public String[][] getExtraHeaders() {
        // This boundary must equal the one written in fillOutputStream, or the server cannot split
        // the parts.
        String[][] aryHeaders = new String[][] { { "Connection", "Keep-Alive" }, {"Charset","GBK"},{"Content-Type","multipart/form-data;boundary=" + boundary} };
        return aryHeaders;
    }
    
    public String getEncoding(){
        return "GBK";
    }
    
    public String getCharset(){
        return "GBK";
    }
}
