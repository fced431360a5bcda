/*
 * Holds no state or loading code; getType returns ColorLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class ColorLoader implements Loader {
	public Class getType() {
		return ColorLoader.class;
	}
}
