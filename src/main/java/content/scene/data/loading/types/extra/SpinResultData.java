/*
 * Holds no state or loading code; getType returns SpinResultData's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class SpinResultData implements Loader {
	public Class getType() {
		return SpinResultData.class;
	}
}
