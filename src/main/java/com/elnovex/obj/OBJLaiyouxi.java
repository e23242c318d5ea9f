/*
 * Captures, once at construction, the screen size in pixels, the app's label, version name and
 * code, and three sdk_mm entries from the application meta-data, then serves them through getters;
 * later changes such as rotation are not reflected.
 */
package com.elnovex.obj;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class OBJLaiyouxi {
	private int phone_widthPixels, phone_heightPixels, app_verCode, sdk_mmHas;
	private String app_Name, app_verName, sdk_mmAppid, sdk_mmAppkey;

	public OBJLaiyouxi(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		phone_widthPixels = dm.widthPixels;
		phone_heightPixels = dm.heightPixels;
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			app_Name = pm.getApplicationLabel(info.applicationInfo).toString();
			app_verName = info.versionName;
			app_verCode = info.versionCode;
			// Without a meta-data block an empty Bundle is used, so sdk_mmHas becomes 0.
			Bundle meta = info.applicationInfo.metaData != null ? info.applicationInfo.metaData : new Bundle();
			sdk_mmHas = meta.getInt("sdk_mmHas");
			// get plus String.valueOf also accepts numeric meta-data values, which Android stores
			// as Integer; a missing key becomes the text "null".
			sdk_mmAppid = String.valueOf(meta.get("sdk_mmAppid"));
			sdk_mmAppkey = String.valueOf(meta.get("sdk_mmAppkey"));
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the running app's own package is rethrown unchecked, ending the
			// constructor.
			throw new IllegalStateException(e);
		}
	}

	public int getPhone_widthPixels() {
		return phone_widthPixels;
	}

	public int getPhone_heightPixels() {
		return phone_heightPixels;
	}

	public String getApp_Name() {
		return app_Name;
	}

	public String getApp_verName() {
		return app_verName;
	}

	public int getApp_verCode() {
		return app_verCode;
	}

	public int getSdk_mmHas() {
		return sdk_mmHas;
	}

	public String getSdk_mmAppid() {
		return sdk_mmAppid;
	}

	public String getSdk_mmAppkey() {
		return sdk_mmAppkey;
	}
}
