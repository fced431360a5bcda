/*
 * Holds no state or loading code; getType returns SlotLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class SlotLoader implements Loader {
	public Class getType() {
		return SlotLoader.class;
	}
}
