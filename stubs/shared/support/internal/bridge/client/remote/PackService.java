// Stand-in for Play Core's internal asset-pack service binder interface (shared.support.internal.bridge.client.remote.PackService).
package shared.support.internal.bridge.client.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface whose two calls each take a package name and a callback.
 */
public interface PackService extends IInterface {

	void syncPacks(String packageName, List<Bundle> packs, IInterface callback) throws RemoteException;

	void notifySessionFailed(String packageName, Bundle session, Bundle options, IInterface callback) throws RemoteException;
}
