/*
 * Turns the update reply JSON into an OBJUpdata; missing keys become empty strings, and malformed
 * text throws JSONException.
 */
package com.elnovex.parser;

import com.elnovex.obj.OBJUpdata;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

	public static OBJUpdata getOBJUpdata(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		return new OBJUpdata(obj.optString("upstate"), obj.optString("des"),
				obj.optString("url"), obj.optString("md5code"));
	}
}
