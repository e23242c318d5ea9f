/*
 * Builds the update-check form from the app label and the version code as decimal text; Utils.init
 * must run first, or objLaiyouxi is null.
 */
package com.elnovex.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	public static Map<String, String> upDataMap() {
		Map<String, String> map = new HashMap<>();
		map.put("app_name", Utils.objLaiyouxi.getApp_Name());
		map.put("app_verCode", String.valueOf(Utils.objLaiyouxi.getApp_verCode()));
		return map;
	}
}
