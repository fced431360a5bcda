// Stand-in for Facebook's com.facebook.GraphRequest: without a signed-in user every request answers with an error, and nothing goes over the network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private final String version;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
		this.version = FacebookSdk.getGraphApiVersion();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Unlike the real SDK, which sends the request over HTTP and returns a task, this stub sends
	 * nothing, returns nothing and always posts an error response.
	 */
	public void executeAsync() {
		final GraphResponse response;
		if (accessToken == null) {
			response = new GraphResponse(null, new FacebookRequestError(104, "An access token is required to request " + graphPath));
		} else {
			response = new GraphResponse(null, new FacebookRequestError(-1, "The Graph API cannot be reached from this device"));
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
		}
	}
}
