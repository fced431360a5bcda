// Stand-in for Facebook's com.facebook.ProfileTracker: registers for profile changes, which never come while nobody signs in.
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

	private static final CopyOnWriteArrayList<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		trackers.addIfAbsent(this);
	}

	public void stopTracking() {
		trackers.remove(this);
	}
}
