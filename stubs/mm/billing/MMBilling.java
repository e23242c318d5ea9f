// Stand-in for the MM billing SDK, which is not rebuilt here: it takes the app's MM id and key, and nothing is paid.
package mm.billing;

import android.content.Context;

public class MMBilling {
	public static String appid, appkey;

	public static void init(Context context, String appid, String appkey) {
		MMBilling.appid = appid;
		MMBilling.appkey = appkey;
	}
}
