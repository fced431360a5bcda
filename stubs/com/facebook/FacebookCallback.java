// Stand-in for Facebook's com.facebook.FacebookCallback: the outcome of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
