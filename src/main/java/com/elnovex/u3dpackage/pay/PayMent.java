/*
 * Lazily created singleton: the first Activity passed is kept for good and later arguments are
 * ignored; initMM hands it, with the id and key, to MMBilling.init.
 */
package com.elnovex.u3dpackage.pay;

import android.app.Activity;

import mm.billing.MMBilling;

public class PayMent {
	private static PayMent instance;
	private Activity activity;

	private PayMent(Activity activity) {
		this.activity = activity;
	}

	public static PayMent getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayMent(activity);
		}
		return instance;
	}

	public void initMM(String appid, String appkey) {
		MMBilling.init(activity, appid, appkey);
	}
}
