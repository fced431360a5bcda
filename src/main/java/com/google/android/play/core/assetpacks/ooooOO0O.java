/*
 * A task that, when run, casts the owner's binder to PackService and calls notifySessionFailed
 * with values O0000OOo derives from the owner and the session id. It passes one more O0000OOo
 * value and an O0000O0o built from the owner and ooOOO000.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

import shared.support.internal.bridge.client.remote.DispatchTask;
import shared.support.internal.bridge.client.remote.PackService;

final class ooooOO0O extends DispatchTask {
    final O0000OOo ooOOO00o;
    final int OoOOO00;
    final shared.support.internal.bridge.client.tasks.TaskCallback ooOOO000;

    /**
     * The session id is stored as given and is converted by O0000OOo.OoOOO00 only when run
     * executes.
     */
    ooooOO0O(O0000OOo owner, shared.support.internal.bridge.client.tasks.TaskCallback dispatchCallback, int sessionId, shared.support.internal.bridge.client.tasks.TaskCallback callback) {
        super(dispatchCallback);
        this.ooOOO00o = owner;
        this.OoOOO00 = sessionId;
        this.ooOOO000 = callback;
    }

    @Override
    protected final void run() {
        // Only RemoteException is caught, so any other exception from the binder lookup or the
        // call leaves run without failing ooOOO000 here.
        try {
            ((PackService) O0000OOo.Ooooo(this.ooOOO00o).getBinder()).notifySessionFailed(
                    O0000OOo.OoOOO00(this.ooOOO00o),
                    O0000OOo.OoOOO00(this.OoOOO00),
                    O0000OOo.OoOOO00(),
                    new O0000O0o(this.ooOOO00o, this.ooOOO000));
        } catch (RemoteException e) {
            // A binder failure here is logged and fails ooOOO000, as in the syncPacks task.
            O0000OOo.ooOOO000().log(e, "notifySessionFailed");
            this.ooOOO000.onError(new RuntimeException(e));
        }
    }
}
