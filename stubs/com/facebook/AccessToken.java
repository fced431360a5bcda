// Stand-in for Facebook's com.facebook.AccessToken: nobody is signed in here, so there is no current token.
package com.facebook;

public final class AccessToken {

	private static final AccessToken currentAccessToken = null;

	private final String token;
	private final String userId;

	AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public String getUserId() {
		return userId;
	}
}
