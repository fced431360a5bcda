/*
 * A task that, when run, casts the owner's binder to PackService and calls syncPacks with values
 * O0000OOo derives from the owner and the packs map, plus an O00000o0 built from the owner and
 * ooOOO000. If the call throws RemoteException, the error is logged under "syncPacks" and ooOOO000
 * fails.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

import java.util.Map;

import shared.support.internal.bridge.client.remote.DispatchTask;
import shared.support.internal.bridge.client.remote.PackService;

final class oooOoo extends DispatchTask {
    final O0000OOo ooOOO00o;
    final Map OoOOO00;
    final shared.support.internal.bridge.client.tasks.TaskCallback ooOOO000;

    /**
     * dispatchCallback goes only to the superclass, while callback is the one this task fails on a
     * binder error.
     */
    oooOoo(O0000OOo owner, shared.support.internal.bridge.client.tasks.TaskCallback dispatchCallback, Map packs, shared.support.internal.bridge.client.tasks.TaskCallback callback) {
        super(dispatchCallback);
        this.ooOOO00o = owner;
        this.OoOOO00 = packs;
        this.ooOOO000 = callback;
    }

    @Override
    protected final void run() {
        try {
            ((PackService) O0000OOo.Ooooo(this.ooOOO00o).getBinder())
                    .syncPacks(O0000OOo.OoOOO00(this.ooOOO00o), O0000OOo.OOoOO0(this.OoOOO00), new O00000o0(this.ooOOO00o, this.ooOOO000));
        } catch (RemoteException e) {
            O0000OOo.ooOOO000().log(e, "syncPacks");
            // The checked RemoteException is wrapped so that the callback receives an unchecked
            // exception.
            this.ooOOO000.onError(new RuntimeException(e));
        }
    }
}
