/*
 * Holds the app info snapshot built by init, and offers an MD5 file digest and a network-error
 * alert.
 */
package com.elnovex.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.elnovex.obj.OBJLaiyouxi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Utils {
	public static OBJLaiyouxi objLaiyouxi;

	public static void init(Activity activity) {
		objLaiyouxi = new OBJLaiyouxi(activity);
	}

	public static String getMD5ForFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				md5.update(buf, 0, n);
			}
			// %032x keeps leading zeros, so the digest is always 32 hex digits; sign 1 keeps the
			// number positive.
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (Exception e) {
			// Any failure, such as a missing file, yields an empty string.
			return "";
		}
	}

	public static void dialog_NetError(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("网络错误")
				.setMessage("网络连接失败").setPositiveButton("确定", null).show();
	}
}
