// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

import android.content.Intent;

/**
 * This stub extends Exception directly; Play services derive it from UserRecoverableException.
 */
public class GooglePlayServicesRepairableException extends Exception {

	private final int connectionStatusCode;
	private final Intent intent;

	public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
		super(msg);
		this.connectionStatusCode = connectionStatusCode;
		this.intent = intent;
	}

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}

	public Intent getIntent() {
		return intent;
	}
}
