/*
 * A binder callback for a review request. On a result, it passes OOoOO0 to the owner's SpineActor
 * when one is set. It then always fails the completer with a fixed label and never reads the
 * bundle.
 */
package com.google.android.play.core.review;

import shared.support.internal.bridge.client.remote.SpineActor;
import shared.support.internal.bridge.client.remote.DownloadProgress;
import shared.support.internal.bridge.client.remote.ReviewCallbackStub;
import shared.support.internal.bridge.client.tasks.TaskCallback;

import android.os.Bundle;
import android.os.RemoteException;

class oooOoo extends ReviewCallbackStub {
    final ooOOoO00 OoOOO00;
    final DownloadProgress Ooooo;
    final TaskCallback OOoOO0;

    oooOoo(ooOOoO00 owner, DownloadProgress completer, TaskCallback callback) {
        super();
        this.OoOOO00 = owner;
        this.Ooooo = completer;
        this.OOoOO0 = callback;
    }

    @Override
    public void onResult(Bundle bundle) throws RemoteException {
        // The field is read once into a local, so the null check and the apply call use the same
        // reference.
        SpineActor spineActor = this.OoOOO00.Ooooo;
        if (spineActor != null) {
            spineActor.apply(this.OOoOO0);
        }
        this.Ooooo.fail("onGetLaunchReviewFlowInfo");
    }
}
