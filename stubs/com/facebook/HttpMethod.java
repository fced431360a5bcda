// Stand-in for Facebook's com.facebook.HttpMethod.
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
