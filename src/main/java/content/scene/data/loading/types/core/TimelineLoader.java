/*
 * Holds no state or loading code; getType returns TimelineLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class TimelineLoader implements Loader {
	public Class getType() {
		return TimelineLoader.class;
	}
}
