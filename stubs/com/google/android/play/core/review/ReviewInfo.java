// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the handle for one review flow.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public abstract class ReviewInfo {

	abstract PendingIntent pendingIntent();
}
