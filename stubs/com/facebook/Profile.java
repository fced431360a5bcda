// Stand-in for Facebook's com.facebook.Profile: the signed-in user's public profile (none while signed out).
package com.facebook;

import android.net.Uri;

public final class Profile {

	private static final Profile currentProfile = null;

	private final String id;
	private final String name;
	private final Uri linkUri;
	private final Uri pictureUri;

	Profile(String id, String name, Uri linkUri, Uri pictureUri) {
		this.id = id;
		this.name = name;
		this.linkUri = linkUri;
		this.pictureUri = pictureUri;
	}

	/**
	 * Always null in this stub; the real SDK returns the signed-in user's cached profile.
	 */
	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return linkUri;
	}

	public Uri getPictureUri() {
		return pictureUri;
	}

	@Override
	public String toString() {
		return "Profile{id=" + id + ", name=" + name + "}";
	}
}
