// Stand-in for the analytics SDK's engagement callback (com.brasatec.android.sdk.listeners.EngageListener).
package com.brasatec.android.sdk.listeners;

import com.brasatec.android.sdk.Engagement;

public interface EngageListener<E extends Engagement> {

	void onCompleted(E engagement);

	void onError(Throwable t);
}
