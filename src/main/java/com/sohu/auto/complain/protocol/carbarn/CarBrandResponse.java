/*
 * Turns the brand script into a list of CarBrand objects, each holding its CarSeries, with each
 * series holding its CarModel entries. The stream path reads the GBK text, rewrites the leading
 * "var brandMods" assignment into a JSON object and parses it. The string path parses text that is
 * already in JSON form, such as what getResponseContent returns. Both paths append to the same
 * carBrands list, so an instance should parse only once.
 */
package com.sohu.auto.complain.protocol.carbarn;

import com.sohu.auto.complain.entitys.CarBrand;
import com.sohu.auto.complain.entitys.CarModel;
import com.sohu.auto.complain.entitys.CarSeries;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandResponse implements BaseHttpResponse {
	/**
	 * Brands are added in the order of the "brandMods" array, and each one is added only after all
	 * of its series have parsed.
	 */
	public List<CarBrand> carBrands = new ArrayList<CarBrand>();
	private InputStream inputStream;
	private int len;
	private String responseContent;

	public CarBrandResponse() {

	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getLength() {
		return len;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, InputStream inputStream, int len, INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		
		InputStreamReader insr = new InputStreamReader(inputStream, "GBK");
		BufferedReader br = new BufferedReader(insr);
		
		String temp;
		StringBuilder data = new StringBuilder();
		// readLine strips line breaks, so the lines are joined with nothing between them.
		while ((temp = br.readLine()) != null) {
			data.append(temp);
		}
		// Turn the JavaScript variable assignment into a JSON object
		data.append("}");
		String datastr = data.toString();
		// The closing brace added above completes the object. For example, "var brandMods =[{…}]"
		// becomes "{brandMods:[{…}]}", and org.json accepts the unquoted key.
		if (datastr.contains("var brandMods =")) {
			datastr =  datastr.replace("var brandMods =", "{brandMods:");
		} else if (datastr.contains("var brandMods=")) {
			datastr =  datastr.replace("var brandMods=", "{brandMods:");
		} else if(datastr.contains("var brandMods = ")){
			datastr =  datastr.replace("var brandMods = ", "{brandMods:");
		}

		// Keeps the rewritten text, which the string overload parses as is, without any rewrite.
		responseContent = datastr;
		
		ErrorResponse error = parseJsonObject(datastr);

		insr.close();
		return error;
	}

	

	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, String responseContent, int len, INetStateListener stateReceiver)
			throws IOException {
		// Expects text that is already valid JSON with a "brandMods" key, not the raw script.
		return parseJsonObject(responseContent);
	}

	/** Returns null once the whole list is read, or an error (so nothing is cached) if it is not. */
	private ErrorResponse parseJsonObject(String responseContent) {
		try {
			JSONObject jsonObject = new JSONObject(responseContent);
			JSONArray brandArray = jsonObject.getJSONArray("brandMods");
			int len = brandArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject modObject = brandArray.getJSONObject(i);
				CarBrand carbrand = new CarBrand();
				// 品牌
				carbrand.id = modObject.getString("i");
				carbrand.name = modObject.getString("n");

				// A brand without an "s" array, or a series without a "b" array, throws and aborts
				// the whole parse.
				JSONArray jsonSArray = modObject.getJSONArray("s");
				int lenk = jsonSArray.length();
				for (int k = 0; k < lenk; k++) {
					JSONObject kObject = jsonSArray.getJSONObject(k);
					CarSeries carseries = new CarSeries();
					carseries.name = kObject.getString("n");
					JSONArray bArray = kObject.getJSONArray("b");
					int lenb = bArray.length();
					for (int l = 0; l < lenb; l++) {
						JSONObject carmodObject = bArray.getJSONObject(l);
						CarModel carmodel = new CarModel();
						carmodel.id = carmodObject.getString("i");
						carmodel.name = carmodObject.getString("n");
						carseries.models.add(carmodel);
					}
					/** 车系 */
					carbrand.carSeries.add(carseries);
				}
				/** 品牌 */
				carBrands.add(carbrand);
			}

		} catch (JSONException e) {
			// The list keeps the brands finished before the failure; the brand being read when it
			// failed is never added.
			e.printStackTrace();
			return new ErrorResponse(ErrorResponse.ERROR_SERVER, "服务器返回的数据有误，请稍后重试");
		}
		return null;
	}
}
