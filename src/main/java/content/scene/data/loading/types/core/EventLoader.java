/*
 * Holds no state or loading code; getType returns EventLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class EventLoader implements Loader {
	public Class getType() {
		return EventLoader.class;
	}
}
