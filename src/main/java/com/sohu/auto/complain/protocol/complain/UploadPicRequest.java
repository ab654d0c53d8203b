/*
 * Uploads one local image file as a multipart/form-data POST with a single complaintPics part. The
 * constructor stores the file path and hands the progress listener to the base request.
 * fillOutputStream streams the file bytes between the part header and the closing boundary, and
 * getExtraHeaders advertises the same boundary. The reply is parsed by UploadPicResponse for the
 * stored picture location.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.CustomMultiPartEntity;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UploadPicRequest extends BaseHttpRequest{
	private String pic;
	public UploadPicRequest(String pic,CustomMultiPartEntity.ProgressListener progressListener){
		this.pic = pic;
		setProgressListener(progressListener);
		setAbsoluteURI("http://tousu.auto.sohu.com/mobile/androidUploadPic.ac");
		setMethod(METHOD_POST);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UploadPicResponse();
	}
	
	private final String end = "\r\n";
    private final String twoHyphens = "--";
    private final String boundary =  "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
    @Override
	public void fillOutputStream(ControlRunnable currentThread,
			OutputStream output,
			INetStateListener stateReceiver)
			throws IOException {
	    DataOutputStream ds = new DataOutputStream(output);
	    ds.writeBytes(twoHyphens + boundary + end);
	    // Every upload uses the same fixed filename and a generic image Content-Type, whatever the
	    // real file is.
	    ds.writeBytes("Content-Disposition: form-data; name=\"complaintPics\"; filename=\"Blue hills.jpg\"" + end);
        ds.writeBytes("Content-Type: image/*" + end);
        ds.writeBytes(end);
       
        // The file is opened only after the part header has been written, so a missing path throws
        // FileNotFoundException with a partial body already sent.
        FileInputStream fStream = new FileInputStream(pic);
        
        // Copies in 1 KB chunks; the finally block closes the file even if writing to the output
        // fails.
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int length = -1;
        try {
            while((length = fStream.read(buffer)) != -1)
            {
                 ds.write(buffer, 0, length);
            }
        } finally {
            fStream.close();
        }
        // CRLF ends the file data before the closing boundary.
        ds.writeBytes(end);
        ds.writeBytes(twoHyphens + boundary + twoHyphens +end);
        
        
        ds.flush();
        ds.close();
        
	}
    @Override
    public String[][] getExtraHeaders() {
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
