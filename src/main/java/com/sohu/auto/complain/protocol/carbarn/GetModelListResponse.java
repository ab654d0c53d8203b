/*
 * Parses the model list text into modelMap, which maps each model code to a picture URL. The
 * stream path (GBK text, lines joined and trimmed) and the cached-text path both call
 * parseModelList, which builds a fresh map each time. Both paths return null, so a malformed list
 * shows up as a sparse or empty map rather than as an error.
 */
package com.sohu.auto.complain.protocol.carbarn;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GetModelListResponse implements BaseHttpResponse {
	public HashMap<String, String> modelMap;
	private InputStream inputStream;
	private int len;
	private String responseContent;

	public GetModelListResponse() {

	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getLength() {
		return len;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, InputStream inputStream, int len, INetStateListener stateReceiver)
			throws IOException {
		this.inputStream = inputStream;
		this.len = len;

		InputStreamReader insr = new InputStreamReader(inputStream, "GBK");
		BufferedReader br = new BufferedReader(insr);

		String temp;
		StringBuilder data = new StringBuilder();
		while ((temp = br.readLine()) != null) {
			data.append(temp);
		}

		// The same trimmed text is both stored and parsed, so a later string-path parse sees
		// exactly this input.
		responseContent = data.toString().trim();

		parseModelList(data.toString().trim());

		insr.close();
		return null;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, String responseContent, int len, INetStateListener stateReceiver)
			throws IOException {
		parseModelList(responseContent);
		return null;
	}

	// Entries are separated by "|"; fields within an entry by ";" (code;...;picurl;...)
	private void parseModelList(String rs) {
		modelMap = new HashMap<String, String>();
		String code = "";
		String picurl = "";
		// Only text followed by a "|" is read, so a final entry with no trailing "|" is dropped.
		while (rs.indexOf("|") != -1) {
			String tmp = rs.substring(0, rs.indexOf("|"));
			code = "";
			picurl = "";
			// The first field is the code and the second is skipped. The third becomes picurl only
			// if another ";" follows it. For example, "A1;Foo;p/300/a_300.jpg;x|" gives code "A1".
			if (tmp.indexOf(";") != -1) {
				code = tmp.substring(0, tmp.indexOf(";"));
				tmp = tmp.substring(tmp.indexOf(";") + 1);
			}
			if (tmp.indexOf(";") != -1) {
				tmp = tmp.substring(tmp.indexOf(";") + 1);
			}
			if (tmp.indexOf(";") != -1) {
				picurl = tmp.substring(0, tmp.indexOf(";"));
				// Both markers must be present, so "p/300/a_300.jpg" becomes "p/150/a_150.jpg". A
				// path with "/LOGO/" and "/J_" swaps those for "/COMPRESS/" and "/C_" instead.
				if (picurl.contains("/300/") && picurl.contains("_300")) {
					picurl = picurl.replace("/300/", "/150/").replace("_300", "_150");
				} else if (picurl.contains("/LOGO/") && picurl.contains("/J_")) {
					picurl = picurl.replace("/LOGO/", "/COMPRESS/").replace("/J_", "/C_");
				}
			}
			// Entries with an empty code are skipped, and a repeated code keeps the picurl of its
			// last entry.
			if (code != null && !"".equals(code)) {
				modelMap.put(code, picurl);
			}
			rs = rs.substring(rs.indexOf("|") + 1);
		}
	}
}
