// Stand-in for AppsFlyer's com.appsflyer.attribution.AppsFlyerRequestListener: result of one event request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

	void onSuccess();

	void onError(int code, String message);
}
