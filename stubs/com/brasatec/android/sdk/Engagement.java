// Stand-in for the analytics SDK's engagement request (com.brasatec.android.sdk.Engagement) and its response.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public class Engagement extends Event<Engagement> {

	private int statusCode;
	private JSONObject json;
	private String error;

	public Engagement(String decisionPoint) {
		super(decisionPoint);
	}

	void setResponse(int statusCode, JSONObject json, String error) {
		this.statusCode = statusCode;
		this.json = json;
		this.error = error;
	}

	public boolean isSuccessful() {
		return statusCode >= 200 && statusCode < 300 && error == null;
	}

	public JSONObject getJson() {
		return json;
	}
}
