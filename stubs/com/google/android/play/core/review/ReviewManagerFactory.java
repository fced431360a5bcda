// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory: there is no Play Store here, so review requests fail.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

	private ReviewManagerFactory() {
	}

	public static ReviewManager create(Context context) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				// This stub always fails; the real manager asks the Play Store for a review flow.
				return Task.forException(new ReviewException("Play Store app is not installed for " + appContext.getPackageName()));
			}

			@Override
			public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
				if (reviewInfo == null) {
					return Task.forException(new ReviewException("no review flow was requested"));
				}
				return Task.forResult(null);
			}
		};
	}
}
