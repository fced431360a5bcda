// Stand-in for Play Core's com.google.android.play.core.review.ReviewException: why a review request failed.
package com.google.android.play.core.review;

public class ReviewException extends RuntimeException {

	public ReviewException(String message) {
		super(message);
	}
}
