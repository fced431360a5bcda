/*
 * Drives a Facebook login for one activity and reports the outcome to an EventSink. The
 * constructor registers a login callback with the shared LoginManager. applyConfig stores the sink
 * and starts the login, and the host activity must pass its results into handleActivityResult so
 * that callback fires. On success the sink receives the user id, the profile name and id are
 * loaded into fields, and the static fetchAvatar looks up the picture URL and saves it in
 * PlayerPrefs. refresh logs the user out.
 */
package com.valtavik.godlike.slot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valtavik.godlike.slot.state.touch.EventSink;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginHandler extends PlatformHolder {

  /**
   * Routes activity results to the login callback registered in the constructor; it is created
   * once and never replaced.
   */
  private final CallbackManager callbackManager;

  /**
   * Set by applyConfig; login results that arrive while it is null are not reported to anyone.
   */
  private EventSink callback;

  /**
   * Filled by loadProfile, either at once or later when the profile tracker fires; null until
   * then.
   */
  String userName = null;
  String userId = null;

  private ProfileTracker profileTracker;

  /**
   * Held weakly so this handler does not keep the activity reachable; applyConfig reads it when
   * starting the login.
   */
  private WeakReference<Activity> activityRef;

  public FacebookLoginHandler(Activity targetActivity) {
    activityRef = new WeakReference<>(targetActivity);
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        System.out.println("faceBookRegisterCallback  onSuccess");
        AccessToken accessToken = loginResult.getAccessToken();
        String facebookId = accessToken.getUserId();
        System.out.println("FacebookId:" + facebookId);
        if (callback != null) {
          // Code 0 marks success and carries the Facebook user id, while cancel and error call
          // endEvent with -1 and -2 instead.
          callback.beginEvent(0, facebookId);
        }
        loadProfile(accessToken);
        // Runs asynchronously, so the avatar URL is stored through PlayerPrefs some time after
        // beginEvent has already been sent.
        FacebookLoginHandler.fetchAvatar(facebookId, new FacebookLoginHandler.AvatarCallback() {
          @Override
          public void onError(String message) {
            Log.v("fb",message);
          }

          @Override
          public void onSuccess(String avatarUrl) {
            Log.v("fb",avatarUrl);
            PlayerPrefs.instance.setUserHeadPortraitUrl(avatarUrl);
            PlayerPrefs.instance.setPlayerInfoHeadPortraitId(0);
          }
        });
      }

      @Override
      public void onCancel() {
        System.out.println("faceBookRegisterCallback  onCancel");
        if (callback != null) {
          callback.endEvent(-1, null);
        }
      }

      @Override
      public void onError(FacebookException exception) {
        System.out.println("faceBookRegisterCallback  onError  " + exception.toString());
        if (callback != null) {
          callback.endEvent(-2, exception.toString());
        }
      }

    });
  }

  /**
   * Must be called from the activity's onActivityResult; without it the callback registered in the
   * constructor never receives the login outcome.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Uses the current profile if the SDK already has one. Otherwise a one-shot tracker waits for it
   * and stops itself after the first change, even when the new profile is null.
   */
  private void loadProfile(AccessToken accessToken) {
    Profile profile = Profile.getCurrentProfile();
    if (profile == null) {
      profileTracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(
            Profile oldProfile,
            Profile newProfile
        ) {
          if (newProfile != null) {
            userName = newProfile.getName();
            userId = newProfile.getId();
            System.out.println( newProfile );
            System.out.println( newProfile.getPictureUri() );
            System.out.println("GetProfileName change : " + userName + " " + userId + "  "+newProfile.getPictureUri()+"  "+newProfile.getLinkUri());
          }
          profileTracker.stopTracking();
        }
      };
      profileTracker.startTracking();
    } else {
      userName = profile.getName();
      userId = profile.getId();
      System.out.println("GetProfileName : " + userName + " " + userId + "  "+profile.getPictureUri()+"  "+profile.getLinkUri());
    }
  }

  @Override
  public void applyConfig(EventSink callback) {
    // The sink is stored before the login starts so the registered callback can report to it.
    this.callback = callback;
    //login
    LoginManager.getInstance().logInWithReadPermissions(this.activityRef.get(),
        Arrays.asList("gaming_user_picture,email"));
  }

  @Override
  public void refresh() {
    // Only clears the SDK login state; userName, userId and the stored avatar are not touched
    // here.
    LoginManager.getInstance().logOut();
  }

  /**
   * Requests the user's picture from the Graph API with the current access token and reports
   * either a URL or an error message to callback. A null or empty id returns without calling
   * callback at all.
   */
  public static void fetchAvatar(String facebookId,
                                 FacebookLoginHandler.AvatarCallback callback) {
    Log.i("fb", "准备获取用户头像");
    if (facebookId == null || facebookId.length() == 0) {
      return;
    }
    Bundle params = new Bundle();
    // With redirect off, the picture endpoint answers with JSON holding data.url instead of the
    // image itself, and the parsing below relies on that shape.
    params.putBoolean("redirect", false);
    params.putString("height", "120");
    params.putString("type", "normal");
    params.putString("width", "120");

    GraphRequest request = new GraphRequest(
        AccessToken.getCurrentAccessToken(),
        "/" + facebookId + "/picture",
        params,
        HttpMethod.GET,
        new GraphRequest.Callback() {
          public void onCompleted(GraphResponse response) {
            // Each failure path calls onError once and returns, so onSuccess runs only after
            // data.url has been read.
            if (response == null) {
              callback.onError("facebook failed");
              return;
            }
            if (response.getError() != null) {
              FacebookRequestError error = response.getError();
              callback.onError("facebook failed：" + error.getErrorMessage());
              return;
            }
            JSONObject rawJsonObject = response.getJSONObject();
            if (rawJsonObject == null) {
              callback.onError("facebook failed");
              return;
            }
            Log.i("fb", "facebook直接返回的头像信息是" + rawJsonObject.toString());
            String avatarUrl = "";
            try {
              avatarUrl = rawJsonObject.getJSONObject("data").getString("url");
              Log.i("fb", "用户头像获取完毕 avatarUrl:" + avatarUrl);
            } catch (Exception e) {
              callback.onError("facebook failed" + e.getStackTrace().toString());
              return;
            }
            callback.onSuccess(avatarUrl);
          }
        }
    );
    Log.i("fb","version:"+request.getVersion());
    // Returns at once; the callback runs when the response arrives.
    request.executeAsync();
  }

  public interface AvatarCallback{
    void onError(String message);
    void onSuccess(String avatarUrl);
  }
}
