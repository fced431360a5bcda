/*
 * Holds no state or loading code; getType returns DownloadProgress's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class DownloadProgress implements Loader {
	public Class getType() {
		return DownloadProgress.class;
	}
}
