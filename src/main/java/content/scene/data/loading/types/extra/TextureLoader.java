/*
 * Holds no state or loading code; getType returns TextureLoader's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class TextureLoader implements Loader {
	public Class getType() {
		return TextureLoader.class;
	}
}
