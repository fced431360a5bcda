// Stand-in for Firebase's com.google.firebase.FirebaseApp: no google-services configuration ships here, so no app is initialised.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

	private FirebaseApp() {
	}

	public static List<FirebaseApp> getApps(Context context) {
		return Collections.emptyList();
	}
}
