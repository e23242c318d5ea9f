/*
 * Computed once at class load; the trailing slash lets file names be appended directly.
 */
package com.elnovex.utils;

import android.os.Environment;

public class MyConstant {
	public static final String SDPATH_APP = Environment.getExternalStorageDirectory() + "/elnovex/";
}
