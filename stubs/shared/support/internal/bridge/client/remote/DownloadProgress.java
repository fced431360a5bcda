// Stand-in for Play Core's internal call tracker (shared.support.internal.bridge.client.remote.DownloadProgress): records why a remote call ended.
package shared.support.internal.bridge.client.remote;

import android.util.Log;

public class DownloadProgress {

	private final String tag;

	public DownloadProgress(String tag) {
		this.tag = tag;
	}

	public void fail(String call) {
		Log.i(tag, "call ended: " + call);
	}
}
