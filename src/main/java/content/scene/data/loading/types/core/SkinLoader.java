/*
 * Holds no state or loading code; getType returns SkinLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class SkinLoader implements Loader {
	public Class getType() {
		return SkinLoader.class;
	}
}
