/*
 * Holds no state or loading code; getType returns FontLoader's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class FontLoader implements Loader {
	public Class getType() {
		return FontLoader.class;
	}
}
