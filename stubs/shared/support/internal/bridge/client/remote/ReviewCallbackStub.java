// Stand-in for Play Core's internal review callback binder stub (shared.support.internal.bridge.client.remote.ReviewCallbackStub).
package shared.support.internal.bridge.client.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

public abstract class ReviewCallbackStub extends Binder {

	protected ReviewCallbackStub() {
		super();
	}

	public abstract void onResult(Bundle bundle) throws RemoteException;
}
