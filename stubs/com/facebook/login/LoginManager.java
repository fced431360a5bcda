// Stand-in for Facebook's com.facebook.login.LoginManager: no Facebook app or web login is reachable, so every login ends as one the user cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

	private static final int LOGIN_REQUEST_CODE = 64206;
	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;
	private CallbackManager callbackManager;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		if (!(callbackManager instanceof CallbackManager.CallbackManagerImpl)) {
			throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
		}
		this.callbackManager = callbackManager;
		this.callback = callback;
		((CallbackManager.CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
				(resultCode, data) -> onLoginResult(resultCode));
	}

	/**
	 * Unlike the real SDK, which opens a login screen, this stub shows nothing and always reports
	 * a cancelled login through the registered CallbackManager.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (activity == null) {
			throw new FacebookException("Cannot obtain activity context on the activity");
		}
		final CallbackManager manager = callbackManager;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (manager != null) {
				manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
			}
		});
	}

	public void logOut() {
		// No login ever completes here, so there is no token or profile to clear.
	}

	private boolean onLoginResult(int resultCode) {
		if (callback == null) {
			return true;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else {
			callback.onError(new FacebookException("Login result " + resultCode + " without a token"));
		}
		return true;
	}
}
