/*
 * Holds no state or loading code; getType returns SoundLoader's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class SoundLoader implements Loader {
	public Class getType() {
		return SoundLoader.class;
	}
}
