// Stand-in for a Play Core review internal (com.google.android.play.core.review.ooOOoO00): holds the service connection of a review request.
package com.google.android.play.core.review;

import shared.support.internal.bridge.client.remote.SpineActor;

final class ooOOoO00 {

	SpineActor Ooooo;
}
